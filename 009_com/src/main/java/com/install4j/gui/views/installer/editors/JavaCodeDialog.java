/*
 * Specializes the text edit dialog for Java expressions and scripts. It has a monospaced,
 * indenting text area without runtime variable hints, a header with an icon, instructions and an
 * HTML preview of the names in scope, and a Test button that compiles the text. setProperty takes
 * the ScriptEditorContext from the property and builds the preview from the beans tab's script
 * target and install mode plus the context's parameters and return type. Test compiles through
 * ScriptCompiler with a class loader built from the project class path and reports success,
 * compile errors or IO errors. previewLabel and testButton are created in createButtons and then
 * used by the layout and listener hooks.
 */
package com.install4j.gui.views.installer.editors;

import com.welrovan.errors.InstallException;
import com.install4j.Dialogs;
import com.install4j.config.InstallMode;
import com.welneria.framework.gui.ErrorDialog;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.install4j.gui.views.installer.textedit.IndentingTextArea;
import com.install4j.media.script.ScriptCompiler;
import com.install4j.media.script.ScriptTarget;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.ui.swing.widgets.WrappingLabel;
import com.ui.swing.widgets.text.EditorTextArea;
import com.jidesoft.grid.Property;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaCodeDialog extends TextEditDialog {
    public static final Icon JAVA_ICON = Dialogs.loadIcon("java_code_48.png");
    public static final Icon TEST_ICON = Dialogs.loadIcon("script_test_16.png");

    private static final String JAVA_BUNDLE_NAME = "install4j.steps.installer.dialogs.javaCode";
    private static final Dimension JAVA_EDITOR_SIZE = new Dimension(600, 300);

    private static final String HINT_TEXT = "Please enter either an expression or a sequence of java commands\nwith a return statement of the required type as the last line of the script.";

    private JLabel previewLabel;
    private JButton testButton;
    private ScriptEditorContext context;
    private ErrorDialog errorDialog;

    /**
     * Chooses the constructor by the kind of window enclosing the beans tab, in the same way as
     * TextEditDialog.createFor.
     */
    public static JavaCodeDialog createJavaCodeDialog(BeanSelectionView beansTab) {
        Window window = findWindow(beansTab);
        if (window instanceof DialogWindow) {
            return new JavaCodeDialog((DialogWindow) window, beansTab);
        } else {
            return new JavaCodeDialog((FrameWindow) window, beansTab);
        }
    }

    protected JavaCodeDialog(DialogWindow dialogWindow, BeanSelectionView beansTab) {
        super(dialogWindow, beansTab);
    }

    protected JavaCodeDialog(FrameWindow frameWindow, BeanSelectionView beansTab) {
        super(frameWindow, beansTab);
    }

    @Override
    public void setProperty(Property property) {
        // The super call sets the property label. The cast below requires the property's editor
        // context to be a ScriptEditorContext.
        super.setProperty(property);
        context = (ScriptEditorContext) property.getEditorContext();
        // For example, an install-mode action with one String parameter named x and return type
        // Boolean gives the lines "com.install4j.api.context.InstallerContext context",
        // "com.install4j.api.actions.InstallAction action", "java.lang.String x", a blank line and
        // "The expected return type is java.lang.Boolean", with names in bold.
        StringBuilder sb = new StringBuilder("<html>");
        appendContextInfo(sb);
        appendTargetInfo(sb);
        appendParameterInfo(sb);
        appendReturnInfo(sb);
        previewLabel.setText(sb.toString());
    }

    /**
     * The dialog also listens to its Test button; every other event goes to the base dialog's
     * handler.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == testButton) {
            runTest();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getBundleName() {
        return JAVA_BUNDLE_NAME;
    }


    @Override
    protected EditorTextArea createTextArea() {
        return new IndentingTextArea();
    }


    @Override
    protected boolean isRuntimeVariablesEnabled() {
        return false;
    }

    private void runTest() {
        String script = getText();
        // Whitespace-only text counts as empty and gets a message with the hint instead of a
        // compile.
        if (script.trim().length() == 0) {
            Dialogs.showMessage(this, "An empty script cannot be tested." + "\n\n" + HINT_TEXT, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        BeanSelectionView beansTab = getBeansTab();
        try {
            Class returnType = context.getReturnType();
            ScriptParameter[] parameters = context.getParameters();
            ScriptCompiler compiler = ScriptCompiler.getInstance();
            // Before each test, the compiler instance gets a new class loader built from the
            // project settings' class path, so classes on that path can be resolved.
            compiler.setClassLoader(beansTab.getParentView().getMainView().getModel().getSettings().getClassPath().createClassLoader());
            // Only whether createScript throws matters here; its return value is not used.
            compiler.createScript(
                    script,
                    null, null,
                    beansTab.getBeanContext(),
                    null, null, beansTab.getMode(),
                    returnType,
                    parameters,
                    getFrame().getProject().getConfiguration().getScriptOptions(true));
            Dialogs.showMessage(this, "The script compiles successfully.", JOptionPane.INFORMATION_MESSAGE);
        } catch (InstallException e) {
            // Compile failures arrive as InstallException, and their message is shown in the error
            // dialog.
            showError(e.getMessage());
        } catch (IOException e) {
            // IO failures are printed to the error stream and shown in a plain message box.
            e.printStackTrace();
            Dialogs.showMessage(this, "An IO Error occurred when compiling the script:" + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showError(String errorMessage) {
        // The error dialog is built on the first compile error and reused afterwards; later errors
        // only replace the message.
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(this);
            errorDialog.setHeaderText("The script does not compile sucessfully, the error message is:");
            // The hint's line break is replaced by a space so the footer reads as one sentence.
            errorDialog.setFooter(HINT_TEXT.replace('\n', ' '));
            errorDialog.setTitle("Script error");
        }
        errorDialog.setMessage(errorMessage);
        errorDialog.setVisible(true);
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // previewLabel is created here so that addHeaderComponents can place it and setProperty
        // can fill it later.
        previewLabel = new JLabel();
        previewLabel.setOpaque(true);
        previewLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        testButton = new JButton("Test", TEST_ICON);

        // Monospaced font at the size of a default JTextField's font, so code lines up in columns.
        Font font = new Font("Monospaced", Font.PLAIN, new JTextField().getFont().getSize());
        getTextArea().setFont(font);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // testButton already exists from createButtons; its events arrive in actionPerformed
        // above.
        testButton.addActionListener(this);
    }

    @Override
    protected void addHeaderComponents(JPanel panel, GridBagConstraints constraints) {
        // The icon goes in column 0 and the wrapping instructions in column 1, filling the width.
        // The preview spans both columns on the next row, and gridy is left on the following row
        // for the base layout.
        constraints.gridx = 0;
        panel.add(new JLabel(JAVA_ICON), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 7;
        panel.add(new WrappingLabel("Please enter an expression (no trailing semicolon) or a script (ends with a return statement) that consists of regular Java code. The following parameters are available:"), constraints);
        constraints.gridy++;
        constraints.insets.left = 0;
        constraints.insets.top = 3;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        panel.add(previewLabel, constraints);
        constraints.gridy++;
    }

    private void appendContextInfo(StringBuilder previewPrefix) {
        // Screens and actions get InstallerContext or UninstallerContext depending on the mode.
        // Form components get Context in every mode. Any other target or mode throws
        // AssertionError.
        Class contextClass = null;
        InstallMode mode = getBeansTab().getMode();
        ScriptTarget scriptTarget = getBeansTab().getBeanContext();
        switch (scriptTarget) {
            case SCREEN:
            case ACTION: {
                switch (mode) {
                    case INSTALL:
                        contextClass = InstallerContext.class;
                        break;
                    case UNINSTALL:
                        contextClass = UninstallerContext.class;
                        break;
                    default:
                        throw new AssertionError(mode);
                }
                break;
            }
            case FORM_COMPONENT:
                contextClass = Context.class;
                break;
            default:
                throw new AssertionError(scriptTarget);
        }
        appendTypeLine(previewPrefix, contextClass, "context");
    }

    private void appendTargetInfo(StringBuilder previewPrefix) {
        BeanSelectionView beansTab = getBeansTab();
        Class targetClass = null;
        String targetName = null;
        InstallMode mode = beansTab.getMode();
        ScriptTarget scriptTarget = beansTab.getBeanContext();
        // Actions and screens pick the installer or uninstaller type by mode and are named
        // "action" or "screen". Form components are always FormComponent named "component".
        // Anything else throws AssertionError.
        switch (scriptTarget) {
            case ACTION: {
                switch (mode) {
                    case INSTALL:
                        targetClass = InstallAction.class;
                        break;
                    case UNINSTALL:
                        targetClass = UninstallAction.class;
                        break;
                    default:
                        throw new AssertionError(mode);
                }
                targetName = "action";
                break;
            }
            case FORM_COMPONENT: {
                targetClass = FormComponent.class;
                targetName = "component";
                break;
            }
            case SCREEN: {
                switch (mode) {
                    case INSTALL:
                        targetClass = InstallerScreen.class;
                        break;
                    case UNINSTALL:
                        targetClass = UninstallerScreen.class;
                        break;
                    default:
                        throw new AssertionError(mode);
                }
                targetName = "screen";
                break;
            }
            default: {
                throw new AssertionError(scriptTarget);
            }
        }
        appendTypeLine(previewPrefix, targetClass, targetName);
    }

    private void appendParameterInfo(StringBuilder previewPrefix) {
        ScriptParameter[] parameters = context.getParameters();
        // A null parameter array adds no lines to the preview.
        if (parameters == null)
            return;

        for (ScriptParameter parameter : parameters) {
            // Each parameter adds one line: its canonical type name followed by its name in bold.
            previewPrefix.append(parameter.getParameterClass().getCanonicalName());
            previewPrefix.append(" <b>");
            previewPrefix.append(parameter.getParameterName());
            previewPrefix.append("</b><br>");
        }
    }

    private void appendReturnInfo(StringBuilder sb) {
        // The return type uses getName rather than getCanonicalName, so an array type shows in JVM
        // form, for example String[] as "[Ljava.lang.String;".
        sb.append("<br>");
        sb.append("The expected return type is").append(" <b>");
        sb.append(context.getReturnType().getName());
        sb.append("</b>");
    }

    /**
     * Writes one preview line: the canonical class name followed by the bold name and a line
     * break.
     */
    private void appendTypeLine(StringBuilder previewPrefix, Class clazz, String targetName) {
        previewPrefix.append(clazz.getCanonicalName());
        previewPrefix.append(" <b>");
        previewPrefix.append(targetName);
        previewPrefix.append("</b><br>");
    }

    @Override
    protected void addButtons(Box buttonPanel) {
        super.addButtons(buttonPanel);
        // A 5-pixel gap, then the Test button after the text area's action buttons.
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(testButton);
    }

    @Override
    protected String getHeaderText() {
        return "Expression or script:";
    }

    @Override
    protected Dimension getEditorSize() {
        return JAVA_EDITOR_SIZE;
    }
}
