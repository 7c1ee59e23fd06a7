/*
 * Code edit dialog for HTML text, with a second tab showing the rendered result. createControls
 * builds the tabbed pane and preview pane. createEditorComponent places the HTML code editor on
 * the first tab and the preview on the second, and setupListeners attaches the refresh listener.
 * Both of those depend on createControls having run first, since they use the tabbed pane it
 * creates.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.code.editor.CodeEditor;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.install4j.gui.views.common.PropertyAware;
import com.install4j.gui.views.installer.codeeditor.html.HtmlCodeEditor;
import com.install4j.runtime.util.HtmlTextPane;
import com.jidesoft.grid.Property;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SourcePreviewEditDialog extends CodeEditDialog {
    private JTabbedPane tabbedPane;
    private JScrollPane previewScrollPane;
    private HtmlTextPane previewPane;

    public static SourcePreviewEditDialog create(PropertyAware view) {
        java.awt.Window parent = AbstractEditDialog.getWindow(view);
        if (parent instanceof BaseFrame) {
            return new SourcePreviewEditDialog((BaseFrame) parent, view);
        } else {
            return new SourcePreviewEditDialog((BaseDialog) parent, view);
        }
    }

    protected SourcePreviewEditDialog(BaseFrame ownerFrame, PropertyAware view) {
        super(ownerFrame, view);
    }

    protected SourcePreviewEditDialog(BaseDialog ownerDialog, PropertyAware view) {
        super(ownerDialog, view);
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        // Each new property opens on the Source tab, so a preview left over from an earlier
        // property is not shown first.
        tabbedPane.setSelectedIndex(0);
    }

    @Override
    protected CodeEditor createCodeEditor() {
        return new HtmlCodeEditor(this.getStaticSource(), this.getEditorSettings(), getHelpTopic());
    }

    @Override
    protected void createControls() {
        super.createControls();
        tabbedPane = new JTabbedPane();
        previewPane = new HtmlTextPane();
        previewScrollPane = new JScrollPane(previewPane);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // the preview is refreshed whenever its tab is selected
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                // Index 1 is the Preview tab; the text is read from the editor at the moment of
                // switching, so source edits show up on the next switch to the preview.
                if(tabbedPane.getSelectedIndex() == 1) {
                    previewPane.updateText(getCodeEditor().getText());
                }
            }
        });
    }

    @Override
    protected JComponent createEditorComponent(CodeEditor editor) {
        // Source must be added first, since the listener treats index 1 as the preview.
        tabbedPane.addTab("Source", editor);
        tabbedPane.addTab("Preview", previewScrollPane);
        return tabbedPane;
    }
}
