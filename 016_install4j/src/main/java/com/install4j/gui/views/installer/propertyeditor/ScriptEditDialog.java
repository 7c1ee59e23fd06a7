package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.code.compiler.CompilationException;
import com.welneria.code.editor.CodeEditor;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.install4j.build.script.ScriptDescriptor;
import com.install4j.config.beans.library.ArchiveLibrary;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.codeeditor.script.ScriptCodeEditor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The edit dialog of a script: a Java code editor with the variables that the script can use above
 * it. On OK the script is compiled; a script that does not compile keeps the dialog open.
 */
public abstract class ScriptEditDialog extends CodeEditDialog {
    private boolean initialized;
    private JLabel variablesLabel;
    private ScriptDescriptor scriptDescriptor;
    private final List<String> completionTags = new ArrayList<String>();

    protected ScriptEditDialog(BaseFrame ownerFrame, InstallerContext2 installerView) {
        super(ownerFrame, installerView);
    }

    protected ScriptEditDialog(BaseDialog ownerDialog, InstallerContext2 installerView) {
        super(ownerDialog, installerView);
    }

    /**
     * A script dialog needs a window to belong to.
     */
    protected static void checkParentWindow(Window parent) {
        if (parent == null) {
            throw new IllegalStateException("A script editor needs a parent window");
        }
    }

    /**
     * Builds the dialog once; subclasses call it again after their own fields are set.
     */
    @Override
    protected void initDialog() {
        if (!initialized) {
            initialized = true;
            super.initDialog();
        }
    }

    /**
     * Compiles the script; a CompilationException tells what is wrong with it.
     */
    protected abstract void verifyScript(String content) throws CompilationException, IOException;

    protected String getScriptName() {
        return getProperty() == null ? "script" : getProperty().getName();
    }

    @Override
    protected CodeEditor createCodeEditor() {
        return new ScriptCodeEditor();
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Script";
    }

    @Override
    protected void createControls() {
        super.createControls();
        variablesLabel = new JLabel();
    }

    @Override
    protected JComponent createEditorComponent(CodeEditor editor) {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(variablesLabel, BorderLayout.NORTH);
        panel.add(editor, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the variables of the script (as html) and keeps the descriptor and the variable names
     * for completion.
     */
    protected void setupCompletion(ScriptDescriptor descriptor, List tags, String html) {
        this.scriptDescriptor = descriptor;
        completionTags.clear();
        for (Object tag : tags) {
            completionTags.add(String.valueOf(tag));
        }
        variablesLabel.setText(html);
    }

    public ScriptDescriptor getScriptDescriptor() {
        return scriptDescriptor;
    }

    public List<String> getCompletionTags() {
        return completionTags;
    }

    protected void appendVariable(StringBuilder buffer, Class type, String name, List tagsToAdd) {
        if (buffer.length() > "<html>".length()) {
            buffer.append("<br>");
        }
        buffer.append("<b>").append(name).append("</b>: ").append(type.getName());
        tagsToAdd.add(name);
    }

    protected void appendExceptionType(StringBuilder buffer, Class exceptionType) {
        if (exceptionType != null) {
            buffer.append("<br>May throw <b>").append(exceptionType.getName()).append("</b>");
        }
        buffer.append("</html>");
    }

    /**
     * The archives of the project's libraries, which scripts are compiled against.
     */
    protected Collection<File> getLibraries() {
        List<File> libraries = new ArrayList<File>();
        InstallerContext2 view = getInstallerView();
        if (view == null || view.getProject() == null) {
            return libraries;
        }
        for (Object library : view.getProject().getInstallerConfig().getLibraries().getAll()) {
            if (library instanceof ArchiveLibrary) {
                libraries.add(new File(((ArchiveLibrary) library).resolvePath(".")));
            }
        }
        return libraries;
    }

    @Override
    protected void save() {
        try {
            verifyScript(getEditorText());
            super.save();
        } catch (CompilationException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "The script does not compile", JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "The script could not be compiled", JOptionPane.ERROR_MESSAGE);
        }
    }
}
