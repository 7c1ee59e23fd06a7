/*
 * Edits a Java expression or script for a property whose editor context is a ScriptEditorContext.
 * create() ensures the shared AnalysisEngine is initialized, in the background when needed, before
 * building a dialog owned by the panel's frame or dialog. setProperty fills an HTML pane that
 * lists the variables the script may use and the expected return type. It also builds the
 * ScriptSource that completion, problem and Javadoc lookups reuse, overwriting its body on each
 * query. Test compilation goes through ScriptCompiler, and refreshIndex feeds the engine a
 * classpath made of the runtime JAR and the custom-code JAR files. initComponents and createEditor
 * must run before setProperty and the toolbar and menu builders, because those use docPane and
 * editorPane.
 */
package com.install4j.gui.views.installer.editors;

import com.common.ui.util.BeanAttributes;
import com.common.util.lang.VersionUtil;
import com.common.util.swing.BackgroundTask;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.welneria.framework.gui.HtmlPane;
import com.framework.core.swing.MessageArea;
import com.common.util.swing.WindowIcons;
import com.common.util.swing.actions.MenuBuilder;
import com.common.util.swing.actions.ToolBarBuilder;
import com.common.util.InstallerException;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.ide.JdkSettings;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.actions.GroupConfig;
import com.welneria.framework.gui.ErrorDialog;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.install4j.gui.views.installer.codeeditor.CodeCompletionSource;
import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.code.editor.analysis.AnalysisEngine;
import com.install4j.gui.views.installer.code.editor.analysis.CompletionComparator;
import com.install4j.gui.views.installer.code.editor.model.ClasspathEntry;
import com.install4j.gui.views.installer.code.editor.model.CompletionItem;
import com.install4j.gui.views.installer.code.editor.model.EditorProblem;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.install4j.gui.views.installer.editors2.SortKeyProperty;
import com.install4j.script.ScriptCompiler;
import com.install4j.script.ScriptSource;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

/**
 * This dialog allows the user to enter java code.
 */
public class JavaCodeDialog extends CodeEditorDialog implements CodeCompletionSource {
    public static final Icon javaCodeIcon = Install4jGui.loadIcon("java_code_48.png");

    private static final String helpId = "install4j.steps.installer.dialogs.javaCode";
    private static final Dimension dialogSize = new Dimension(800, 450);
    /**
     * Shown in the empty-script message, and with its newline turned into a space as the footer of
     * the script error dialog.
     */
    private static final String scriptHint = "Please enter either an expression or a sequence of java commands\nwith a return statement of the required type as the last line of the script.";
    private static final CompletionComparator completionComparator = new CompletionComparator();
    /**
     * Looked up in the runtime JAR's directory and attached as the source of the runtime JAR entry
     * in refreshIndex.
     */
    private static final String apiSourceJarName = "apisrc.jar";
    private static final String[] noStrings = new String[0];

    private HtmlPane docPane;

    /**
     * Set by setProperty; the compile and parameter lookups read it, so they need setProperty to
     * have run first.
     */
    private ScriptEditorContext editorContext;
    private ErrorDialog errorDialog;
    /**
     * Shared by every analysis query, and each query replaces its body before asking the engine.
     */
    private ScriptSource analysisContext;
    private JavaCodeEditor editorPane;

    public static JavaCodeDialog create(BeanConfigPanel parent) {
        BackgroundTask.Task<Exception> initTask = new BackgroundTask.Task<Exception>() {
            public Exception call() {
                try {
                    AnalysisEngine.initialize(CommonSettings.getInstance(), Install4JApplication.getInstance().getAnalysisDirectory());
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }
        };

        // Holds the exception from initialization, or null on success.
        Exception aborted;
        // The progress dialog is used only for the first initialization; otherwise the same task
        // runs directly on the calling thread.
        if (!AnalysisEngine.isInitialized()) {
            aborted = BackgroundTask.run(initTask, "Loading code editor ...", parent.getOwnerWindow());
        } else {
            aborted = initTask.call();
        }
        // After a failure the error is shown but the dialog is still built; the analysis methods
        // then return null while the engine reports itself uninitialized.
        if (aborted != null) {
            showError(parent, aborted, "The eclipse code analysis engine could not be initialized.");
        }

        Window ownerWindow = parent.getOwnerWindow();
        // Precondition: the owner window is either a BaseFrame or a BaseDialog2; any other window
        // fails the cast.
        return ownerWindow instanceof BaseFrame ?
                new JavaCodeDialog((BaseFrame) ownerWindow, parent) :
                new JavaCodeDialog((BaseDialog2) ownerWindow, parent);

    }

    private static void showError(Component parent, Exception e, String header) {
        Window ancestor;
        // Uses the component itself when it is a window, otherwise its nearest window ancestor, as
        // the owner of the error dialog.
        if (parent instanceof Window) {
            ancestor = (Window) parent;
        } else {
            ancestor = (Window) SwingUtilities.getAncestorOfClass(Window.class, parent);
        }
        ErrorDialog dlg = ErrorDialog.create(ancestor);
        dlg.setMessage(header + " The error message is:");
        dlg.setFooter("Please report this error to support@vendor.example");
        dlg.setTitle("Initialization error");
        dlg.setStackTrace(VersionUtil.getStackTrace(e));
        dlg.setVisible(true);
    }

    protected JavaCodeDialog(BaseFrame parent, BeanConfigPanel beansTab) {
        super(parent, beansTab);
    }

    protected JavaCodeDialog(BaseDialog2 parent, BeanConfigPanel beansTab) {
        super(parent, beansTab);
    }

    @Override
    public void setProperty(Property property) {
        // The three append calls fix both the listing order and the order of variableNames; for
        // example, an ACTION owner in the INSTALL phase with one parameter x gives context,
        // action, x.
        super.setProperty(property);
        editorContext = (ScriptEditorContext) property.getEditorContext();
        List<String> variableNames = new ArrayList<String>();
        StringBuilder sb = new StringBuilder("<html>");
        appendContextDoc(sb, variableNames);
        appendActionDoc(sb, variableNames);
        appendParameterDoc(sb, variableNames);
        appendReturnType(sb);
        docPane.setText(sb.toString());

        Class returnType = editorContext.getReturnType();
        ScriptParameter[] parameters = editorContext.getParameters();
        // Rebuilt for every property, so completions follow the current owner type, run phase,
        // return type and parameters.
        analysisContext = new ScriptSource("Completion", getOwnerType(), getRunPhase(), returnType, parameters);

        JavaCodeEditor codeEditor = (JavaCodeEditor) getCodeEditor();
        codeEditor.setParameterNames(variableNames);
        codeEditor.setCodeGalleryTags(codeGalleryTags(), property.getDisplayName());
    }

    /**
     * Always contains the empty tag. A SortKeyProperty adds its own name. Any other property adds
     * its descriptor's "codeGalleryTags" attribute, or nothing when the attribute is absent. The
     * set removes duplicates.
     */
    private Set<String> codeGalleryTags() {
        Set<String> tags = new HashSet<String>();
        tags.add("");
        AbstractBeanNode selectedConfig = getBeansTab().getSelectedConfig();
        BeanInfo beanInfo = selectedConfig.getBeanInfo();
        Property selectedProperty = getSelectedProperty();
        String[] tgs;
        if (selectedProperty instanceof SortKeyProperty) {
            tgs = new String[] {selectedProperty.getName()};
        } else {
            PropertyDescriptor descriptor = PropertyEditorPanel.findDescriptor(selectedProperty.getName(), beanInfo.getPropertyDescriptors());
            tgs = BeanAttributes.getAttribute(descriptor, "codeGalleryTags", noStrings, String[].class);
        }
        tags.addAll(Arrays.asList(tgs));
        return tags;
    }

    @Override
    protected String helpId() {
        return helpId;
    }

    @Override
    protected BaseCodeEditor createEditor() {
        editorPane = new JavaCodeEditor(this, getParentFrame(), this, helpId);
        return editorPane;
    }

    @Override
    protected boolean showRuntimeVariables() {
        return false;
    }

    /**
     * Test-compiles the editor text and reports the result in a message. Blank or whitespace-only
     * text is rejected first with the usage hint.
     */
    public void clearCache() {
        final String script = getEditorText();
        if (script.trim().length() == 0) {
            Install4jGui.showMessage(this, "An empty script cannot be tested.\n\n" + scriptHint, JOptionPane.INFORMATION_MESSAGE);
            return ;
        }
        final BeanConfigPanel configPanel = getBeansTab();
        Exception result = BackgroundTask.run(new BackgroundTask.Task<Exception>() {
            public Exception call() {
                try {
                    Class returnType = editorContext.getReturnType();
                    ScriptParameter[] parameters = editorContext.getParameters();
                    ScriptCompiler compiler = ScriptCompiler.getInstance();
                    // The custom code's class loader is used so the script can refer to the
                    // project's own classes.
                    compiler.setClassLoader(configPanel.getMainWindow().getProject().getInstallerSettings().getCustomCode().getClassLoader());
                    compiler.setRuntimeLocations(getJdkDirectory(), Install4JApplication.getInstance().getRuntimeJar());
                    // The project's minimum Java version is passed to the compiler along with the
                    // owner type, run phase, return type and parameters.
                    compiler.createScript(script, null, null, getOwnerType(), null, null, getRunPhase(), returnType, parameters, getParentFrame().getProject().getApplicationInfo().getMinimumJavaVersion(true));
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }
        }, "Compiling script ...", this);
        // There are three outcomes: null means success, an InstallerException is shown in the
        // script error dialog, and any other exception is printed and shown with its message.
        if (result == null) {
            Install4jGui.showMessage(this, "The script compiles successfully.", JOptionPane.INFORMATION_MESSAGE);
        } else if (result instanceof InstallerException) {
            showScriptError(result.getMessage());
        } else {
            result.printStackTrace();
            Install4jGui.showMessage(this, "An error occurred when compiling the script:\n" + result.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showScriptError(String msg) {
        // Built once and reused; each later error only replaces the text shown in the stack-trace
        // area.
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(this);
            errorDialog.setMessage("The script does not compile sucessfully, the error message is:");
            errorDialog.setFooter(scriptHint.replace('\n', ' '));
            errorDialog.setTitle("Script error");
        }
        errorDialog.setStackTrace(msg);
        errorDialog.setVisible(true);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Created here because createHintPanel and setProperty both use docPane.
        docPane = new HtmlPane();
        docPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The description is the href written by appendClassLink, for example
                    // "java/io/File.html".
                    editorPane.showJavadoc(e.getDescription());
                }
            }
        });
    }

    @Override
    protected void configureLayout(JPanel panel, GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.top = 1;
        c.insets.bottom = 3;
        // The hint panel goes into the current grid cell, the insets are reset, and gridy is
        // advanced, so whatever is added next with these constraints lands in the following row.
        panel.add(createHintPanel(), c);

        c.insets.bottom = 0;
        c.insets.top = 0;
        c.gridy++;
    }

    private JPanel createHintPanel() {
        JPanel hintPanel = new JPanel(new MigLayout("insets 3 3 3 3", "[]7[grow]", "[]unrel[]"));

        // The icon spans both rows, so the message and the variable list stack in the second
        // column.
        hintPanel.add(new JLabel(javaCodeIcon), "spany 2, aligny top");
        hintPanel.add(new MessageArea("Please enter an expression (no trailing semicolon) or a script (ends with a return statement) that consists of regular Java code. The following parameters are available:"), "gaptop 4, grow, wrap");
        hintPanel.add(docPane, "grow, skip, wrap");
        hintPanel.setBorder(BorderFactory.createEtchedBorder());
        return hintPanel;
    }

    private void appendContextDoc(StringBuilder sb, List<String> variableNames) {
        final ApplicationType runPhase = getRunPhase();
        final ConfigType ownerType = getOwnerType();
        Class type;
        // For APPLICATION, GROUP, ACTION and SCREEN owners, CUSTOM maps like INSTALL to
        // InstallerContext and UNINSTALL maps to UninstallerContext. FORM_COMPONENT always gets
        // Context. Any other value throws AssertionError.
        switch (ownerType) {
            case APPLICATION:
            case GROUP:
            case ACTION:
            case SCREEN:
                switch (runPhase) {
                    case INSTALL:
                    case CUSTOM:
                        type = InstallerContext.class;
                        break;
                    case UNINSTALL:
                        type = UninstallerContext.class;
                        break;
                    default:
                        throw new AssertionError(runPhase);
                }
                break;
            case FORM_COMPONENT:
                type = Context.class;
                break;
            default:
                throw new AssertionError(ownerType);
        }
        appendVariable(sb, type, "context", variableNames);
    }

    private void appendActionDoc(StringBuilder sb, List<String> variableNames) {
        final ApplicationType runPhase = getRunPhase();
        final ConfigType ownerType = getOwnerType();
        Class type;
        String variableName;
        switch (ownerType) {
            case APPLICATION:
            case GROUP:
                // Application and group scripts get only the context variable, with no owner
                // object.
                return;
            case ACTION:
                switch (runPhase) {
                    case INSTALL:
                    case CUSTOM:
                        type = InstallAction.class;
                        break;
                    case UNINSTALL:
                        type = UninstallAction.class;
                        break;
                    default:
                        throw new AssertionError(runPhase);
                }
                variableName = "action";
                break;
            case SCREEN:
                switch (runPhase) {
                    case INSTALL:
                    case CUSTOM:
                        type = InstallerScreen.class;
                        break;
                    case UNINSTALL:
                        type = UninstallerScreen.class;
                        break;
                    default:
                        throw new AssertionError(runPhase);
                }
                variableName = "screen";
                break;
            case FORM_COMPONENT:
                type = FormComponent.class;
                variableName = "component";
                break;
            default:
                throw new AssertionError(ownerType);
        }
        appendVariable(sb, type, variableName, variableNames);
    }

    private void appendParameterDoc(StringBuilder sb, List<String> variableNames) {
        ScriptParameter[] parameters = editorContext.getParameters();
        // A null parameter array adds no entries.
        if (parameters == null) {
            return;
        }
        for (ScriptParameter parameter : parameters) {
            appendVariable(sb, parameter.getParameterClass(), parameter.getParameterName(), variableNames);
        }
    }

    private void appendReturnType(StringBuilder sb) {
        sb.append("<br>The expected return type is <b>");
        // getName of a primitive type such as boolean has no dot and is written as plain text; a
        // class name such as java.lang.String becomes a link.
        appendClassLink(sb, editorContext.getReturnType().getName());
        sb.append("</b>");
    }

    private void appendVariable(StringBuilder sb, Class variableType, String variableName, List<String> variableNames) {
        String type = variableType.getCanonicalName();
        // The non-breaking spaces indent each entry in the HTML list.
        sb.append("&#160;&#160;&#160;- ");

        appendClassLink(sb, type);

        sb.append("&#160;&#160;<b>").append(variableName).append("</b><br>");
        // The same name list goes to the code editor through setParameterNames.
        variableNames.add(variableName);
    }

    private void appendClassLink(StringBuilder sb, String type) {
        if (type.indexOf('.') == -1) {
            sb.append(type);
        } else {
            // For example, "java.io.File" is written as a link to "java/io/File.html" with the
            // text java.io.File.
            sb.append("<a href=\"").append(type.replace('.', '/') + ".html").append("\">").append(type).append("</a>");
        }
    }

    protected void addToolBarActions(ToolBarBuilder toolBar) {
        toolBar.addAction(editorPane.getInsertFromCodeGalleryAction(), ToolBarBuilder.DEFAULT_GROUP);
        // The test-compile action sits after a separator, in the MENU_MASK_OFFSET group rather
        // than the default group.
        toolBar.addSeparator(MENU_MASK_OFFSET);
        toolBar.addAction(editorPane.getTestCompileAction(), MENU_MASK_OFFSET);
    }

    @Override
    protected void buildMenus(MenuBuilder menuBar) {
        super.buildMenus(menuBar);
        MenuBuilder codeMenu = new MenuBuilder();
        editorPane.buildCodeMenu(codeMenu);
        menuBar.addMenu(createMenu("Code", 'C', codeMenu), MenuBuilder.DEFAULT_POSITION);
    }

    @Override
    protected String getDefaultText() {
        return "Expression or script:";
    }

    @Override
    protected Dimension getPreferredEditorSize() {
        return dialogSize;
    }

    @Override
    protected JComponent createEditorComponent(BaseCodeEditor editor) {
        JPanel top = new JPanel(new BorderLayout());
        // The scroll-pane border is added only when WindowIcons.isBorderNeeded says so.
        if (WindowIcons.isBorderNeeded()) {
            top.setBorder(UIManager.getBorder("ScrollPane.border"));
        }
        top.add(editor, BorderLayout.CENTER);
        // The editor's marker area sits to the east of the text.
        top.add(editor.getMarkerArea(), BorderLayout.EAST);
        return top;
    }

    /**
     * Returns engine completions at the offset, sorted with CompletionComparator. It returns null
     * when the engine is not initialized or the lookup fails; a failure is also shown in an error
     * dialog.
     */
    public List<CompletionItem> getCompletionsAt(String script, int position) {
        if (!AnalysisEngine.isInitialized()) {
            return null;
        }
        try {
            analysisContext.setBody(script);
            List<CompletionItem> ret = AnalysisEngine.getInstance().getCompletions(analysisContext, position);
            Collections.sort(ret, completionComparator);
            return ret;
        } catch (Exception e) {
            showError(getBeansTab(), e, "There was an error during code completion.");
        }
        return null;
    }

    /**
     * Returns the engine's problem list for the script. It returns null when the engine is not
     * initialized or the lookup fails, and a failure is only printed.
     */
    public List<EditorProblem> getClassMembers(String script) {
        if (!AnalysisEngine.isInitialized()) {
            return null;
        }
        try {
            analysisContext.setBody(script);
            return AnalysisEngine.getInstance().getProblems(analysisContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void reloadCompletions() {
        final CustomCodeConfig customCodeConfig = getBeansTab().getMainWindow().getProject().getInstallerSettings().getCustomCode();
        // With no directory or single-file entries there is nothing to rescan, so the user only
        // gets an explanation.
        if (!customCodeConfig.hasFileOrDirectoryHandlers()) {
            Install4jGui.showMessage(this, "" +
                    "<html>Directory and single file entries in your custom code are packed into a JAR file for code completion analysis.<br><br>" +
                    "When you recompile these classes while the project is opened in install4j, the changed class files<br>" +
                    "will not be picked up automatically.<br><br>" +
                    "You <b>do not</b> have any directory and single file entries in your custom code, so triggering this action<br>" +
                    "<b>has no effect and is not required</b>.",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            BackgroundTask.run(new BackgroundTask.Task<Object>() {
                public Object call() {
                    // The installed class loader is cleared before refreshIndex reads
                    // getInstalledClassLoader again for the new classpath.
                    customCodeConfig.clearInstalledClassLoader();
                    refreshIndex();
                    return null;
                }
            }, "Scanning directory and single class file entries ...", this);
        }

    }

    public String resolveType(String typeName) {
        return AnalysisEngine.getInstance().resolveTypeName(typeName);
    }

    /**
     * Returns the engine's Javadoc location for the expression at the offset. It returns null when
     * the engine is not initialized or the lookup fails, and a failure is shown in an error
     * dialog.
     */
    public String resolveExpression(String script, int position) {
        if (!AnalysisEngine.isInitialized()) {
            return null;
        }
        try {
            analysisContext.setBody(script);
            return AnalysisEngine.getInstance().findJavadocLocation(analysisContext, position, 0);
        } catch (Exception e) {
            showError(getBeansTab(), e, "There was an error while analyzing the Javadoc location.");
        }
        return null;
    }

    public void refreshIndex() {
        try {
            CustomCodeConfig customCodeConfig = getBeansTab().getMainWindow().getProject().getInstallerSettings().getCustomCode();
            File runtimeJar = Install4JApplication.getInstance().getRuntimeJar();

            List<ClasspathEntry> classpath = new ArrayList<ClasspathEntry>();
            // The runtime JAR is always the first entry, with apisrc.jar from the same directory
            // as its source.
            classpath.add(new ClasspathEntry(runtimeJar, new File(runtimeJar.getParentFile(), apiSourceJarName)));
            Set<File> alreadySet = new HashSet<File>();
            URL[] urLs = customCodeConfig.getInstalledClassLoader().getURLs();
            for (URL url : urLs) {
                File file = new File(url.getFile()).getCanonicalFile();
                // Only existing regular files are added, so directories are left out. Canonical
                // paths let alreadySet drop duplicates; for example, two URLs that resolve to the
                // same JAR add one entry.
                if (file.exists() && file.isFile() && alreadySet.add(file)) {
                    classpath.add(new ClasspathEntry(file, null));
                }
            }

            AnalysisEngine.getInstance().setClasspath(classpath, getJdkDirectory());
        } catch (Exception e) {
            // getMessageParent keeps the error visible whether or not this dialog is showing.
            showError(getMessageParent(), e, "The classpath for the eclipse code analysis engine could not be set.");
        }
    }

    /**
     * Defaults to the java.home of the running IDE. A configured JDK replaces it only when its
     * directory exists; otherwise the user is told and the default is kept.
     */
    private File getJdkDirectory() {
        final ApplicationInfo applicationInfo = getParentFrame().getProject().getApplicationInfo();
        File dir = new File(System.getProperty("java.home"));
        JdkSettings jdkSettings = applicationInfo.getJdkSettings();
        if (jdkSettings != null) {
            File jdkDir = new File(jdkSettings.getJavaHome());
            if (jdkDir.exists()) {
                dir = jdkDir;
            } else {
                Install4jGui.showMessage(getMessageParent(), "The configured JDK does not exist. The runtime JRE of the install4j IDE will be used instead.", JOptionPane.ERROR_MESSAGE);
            }
        }
        return dir;
    }

    private Component getMessageParent() {
        // While the dialog is hidden, messages are parented to the beans tab instead.
        return isShowing() ? this : getBeansTab();
    }

    private ApplicationType getRunPhase() {
        return getBeansTab().getTable().getSelectedRowType();
    }

    private ConfigType getOwnerType() {
        final AbstractBeanNode selectedConfig = getBeansTab().getSelectedConfig();
        // A GroupConfig is always treated as GROUP, whatever its own category returns.
        return selectedConfig instanceof GroupConfig ? ConfigType.GROUP:selectedConfig.getCategory();
    }

}
