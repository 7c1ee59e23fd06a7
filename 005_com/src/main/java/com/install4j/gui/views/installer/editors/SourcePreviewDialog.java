/*
 * Extends the code editor dialog with two tabs. Source holds a SourceEditorPanel as the editor,
 * and Preview renders the editor text in an HtmlTextPane. The preview is refreshed only when tab
 * index 1 is selected, so it shows the text as of the switch. setProperty always returns to the
 * Source tab, so each newly loaded property opens on the source.
 */
package com.install4j.gui.views.installer.editors;

import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.install4j.gui.views.installer.code.html.SourceEditorPanel;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.runtime.util.HtmlTextPane;
import com.jidesoft.grid.Property;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SourcePreviewDialog extends CodeEditorDialog {
    private JTabbedPane tabbedPane;
    private JScrollPane previewScroll;
    private HtmlTextPane previewPane;

    /**
     * The owner rule matches CodeEditorDialog.create: BaseFrame owners use the frame constructor,
     * and every other window is cast to BaseDialog2.
     */
    public static SourcePreviewDialog create(BeanConfigPanel beansTab) {
        Window ownerWindow = beansTab.getOwnerWindow();
        if (ownerWindow instanceof BaseFrame) {
            return new SourcePreviewDialog((BaseFrame) ownerWindow, beansTab);
        } else {
            return new SourcePreviewDialog((BaseDialog2) ownerWindow, beansTab);
        }
    }

    protected SourcePreviewDialog(BaseFrame owner, BeanConfigPanel beansTab) {
        super(owner, beansTab);
    }

    protected SourcePreviewDialog(BaseDialog2 owner, BeanConfigPanel beansTab) {
        super(owner, beansTab);
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        tabbedPane.setSelectedIndex(0);
    }

    @Override
    protected BaseCodeEditor createEditor() {
        // The editor context is this dialog, from getEditorContext, and the bundle is the one
        // CodeEditorDialog reports.
        return new SourceEditorPanel(getParentFrame(), getEditorContext(), getBundleName());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // These are created after super.initComponents; createEditorComponent and initListeners
        // use them, so both must run after this method.
        tabbedPane = new JTabbedPane();
        previewPane = new HtmlTextPane();
        previewScroll = new JScrollPane(previewPane);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Index 1 is Preview because createEditorComponent adds Source first; reordering
                // the tabs would break this check.
                if (tabbedPane.getSelectedIndex() == 1) {
                    previewPane.updateText(getCodeEditor().getText());
                }
            }
        });
    }

    @Override
    protected JComponent createEditorComponent(BaseCodeEditor baseCodeEditor) {
        // Returns the tab pane instead of the bare editor, so createContentPane places the whole
        // pane in the editor row.
        tabbedPane.addTab("Source", baseCodeEditor);
        tabbedPane.addTab("Preview", previewScroll);
        return tabbedPane;
    }
}
