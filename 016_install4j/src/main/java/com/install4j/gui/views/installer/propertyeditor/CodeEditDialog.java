package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.code.editor.CodeEditor;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.install4j.gui.views.common.PropertyAware;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An edit dialog for a text property in a code editor, with the name of the property above it.
 */
public abstract class CodeEditDialog extends AbstractEditDialog {
    private CodeEditor codeEditor;
    private JLabel editorLabel;

    protected CodeEditDialog(BaseFrame ownerFrame, PropertyAware view) {
        super(ownerFrame, view);
    }

    protected CodeEditDialog(BaseDialog ownerDialog, PropertyAware view) {
        super(ownerDialog, view);
    }

    protected CodeEditor createCodeEditor() {
        return new CodeEditor();
    }

    /**
     * The component that shows the editor; subclasses may put it into tabs.
     */
    protected JComponent createEditorComponent(CodeEditor editor) {
        return editor;
    }

    public CodeEditor getCodeEditor() {
        return codeEditor;
    }

    /**
     * The code that the edited text is compiled or rendered with, e.g. the project's static code.
     */
    protected String getStaticSource() {
        return "";
    }

    /**
     * Settings of the code editor; null for the defaults.
     */
    protected Object getEditorSettings() {
        return null;
    }

    public void setEditorLabel(String text) {
        editorLabel.setText(text);
    }

    public void setEditorText(String text) {
        codeEditor.setText(text == null ? "" : text);
    }

    public String getEditorText() {
        return codeEditor.getText();
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        if (codeEditor != null) {
            setEditorText(value == null ? null : value.toString());
        }
    }

    @Override
    public Object getValue() {
        return codeEditor == null ? super.getValue() : getEditorText();
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Text";
    }

    @Override
    protected String getDialogKey() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getDefaultWidth() {
        return 700;
    }

    @Override
    protected int getDefaultHeight() {
        return 500;
    }

    @Override
    protected void createControls() {
        super.createControls();
        codeEditor = createCodeEditor();
        editorLabel = new JLabel();
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(editorLabel, BorderLayout.NORTH);
        panel.add(createEditorComponent(codeEditor), BorderLayout.CENTER);
        return panel;
    }
}
