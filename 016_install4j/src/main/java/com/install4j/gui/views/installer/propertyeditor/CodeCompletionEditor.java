/*
 * Script editing dialog for script-valued properties: it sets up code completion from the
 * property's editor context and checks typed scripts by compiling them. setProperty must run
 * before verifyScript, because it stores the EditorContextFactory whose exception type and script
 * parameters both the completion setup and the compilers read. For completion it builds an HTML
 * header and a tag list from the implicit variables: the context, the action, screen or component
 * object, each script parameter, and then the exception type. It passes both to setupCompletion
 * along with a ScriptDescriptor. Verification writes the project's static code to a temporary file
 * and compiles it, then compiles the script against it, deleting the file in a finally block.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.code.compiler.BaseCompiler;
import com.welneria.code.compiler.CompilationException;
import com.common.ui.util.BeanAttributes;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.io.FileUtils;
import com.install4j.Install4JApplication;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.build.script.ScriptCompiler;
import com.install4j.build.script.ScriptDescriptor;
import com.install4j.build.script.StaticClassBuilder;
import com.install4j.build.script.StaticScriptCompiler;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.CompilerSettings;
import com.install4j.config.model.Config;
import com.install4j.config.model.GroupConfig;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.beanproperties.BeanEditorPanel;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.beanproperties.ScreenProperty;
import com.install4j.gui.views.installer.codeeditor.script.ScriptCodeEditor;
import com.jidesoft.grid.Property;

import java.awt.Window;
import java.beans.BeanInfo;
import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CodeCompletionEditor extends ScriptEditDialog implements PropertyValueEditor {
    /**
     * Fallback for getTags when the property descriptor has no codeGalleryTags attribute.
     */
    private static final String[] EMPTY_TAGS = new String[0];
    private Property property;
    /**
     * Stored by bindEditor before initDialog runs, so dialog setup can already use the view.
     */
    private InstallerContext2 installerView;
    /**
     * Null until setProperty runs; completion setup and compileScript read its exception type and
     * script parameters.
     */
    private EditorContextFactory editorContext;

    /**
     * The constructor is picked by the owner window's type; any parent that is not an
     * BaseFrame is cast to BaseDialog.
     */
    public static CodeCompletionEditor create(InstallerContext2 installerView) {
        Window parent = installerView.getParentWindow();
        checkParentWindow(parent);
        if(parent instanceof BaseFrame) {
            return new CodeCompletionEditor((BaseFrame)parent, installerView);
        } else {
            return new CodeCompletionEditor((BaseDialog)parent, installerView);
        }
    }

    protected CodeCompletionEditor(BaseFrame ownerFrame, InstallerContext2 installerView) {
        super(ownerFrame, installerView);
        // The superclass constructor runs before this class's fields exist, so the view is stored
        // and the dialog initialized only afterwards.
        this.bindEditor(installerView);
    }

    protected CodeCompletionEditor(BaseDialog ownerDialog, InstallerContext2 installerView) {
        super(ownerDialog, installerView);
        this.bindEditor(installerView);
    }

    private void bindEditor(InstallerContext2 view) {
        this.installerView = view;
        this.initDialog();
    }

    @Override
    public void setValue(Object value) {
        // A null value passes null text to the editor; any other value is shown through its
        // toString.
        this.setEditorText(value == null?null:value.toString());
    }

    @Override
    public Object getValue() {
        // Always wraps the current editor text in a new ScriptProperty, so even an unchanged
        // dialog returns a fresh object rather than the value given to setValue.
        return new ScriptProperty(this.getEditorText());
    }

    @Override
    public void setProperty(Property property) {
        this.property = property;
        this.installerView.prepareScriptEditing();
        this.setEditorLabel(property.getDisplayName() + ":");
        // The cast requires every property edited here to carry an EditorContextFactory as its
        // editor context; any other type throws ClassCastException.
        this.editorContext = (EditorContextFactory)property.getEditorContext();
        // tagsToAdd collects completion entries and stringBuilder the HTML header; the variables
        // are appended in a fixed order: context, then the edited object, then the parameters,
        // then the exception type.
        ArrayList tagsToAdd = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder("<html>");
        this.addContextTag(stringBuilder, tagsToAdd);
        this.addTypeTag(stringBuilder, tagsToAdd);
        this.addParameterTags(stringBuilder, tagsToAdd);
        this.appendExceptionType(stringBuilder, this.editorContext.getExceptionType());
        Class exceptionType = this.editorContext.getExceptionType();
        ScriptParameter[] lScriptParameters = this.editorContext.getScriptParameters();
        // The descriptor uses the same component type, application type, exception type and
        // parameters that compileScript passes to the compiler, so completion matches what
        // verification accepts.
        this.setupCompletion(new ScriptDescriptor("code.Completion", this.getComponentType(), this.getContextType(), exceptionType, lScriptParameters, null), tagsToAdd, stringBuilder.toString());
        // The cast assumes the code editor created by the superclass is a ScriptCodeEditor.
        ScriptCodeEditor codeEditor = (ScriptCodeEditor)this.getCodeEditor();
        codeEditor.setGalleryTags(this.getTags(), property.getDisplayName());
        codeEditor.setCodeGalleryContext(this.installerView.getCodeGalleryContext());
    }

    /**
     * INSTALL and CUSTOM applications get an InstallerContext variable named context, UNINSTALL an
     * UninstallerContext; any other application type throws AssertionError.
     */
    private void addContextTag(StringBuilder buffer, List tagsToAdd) {
        ApplicationType type = this.getContextType();
        Class contextClass;
        switch(type) {
            case INSTALL:
            case CUSTOM:
                contextClass = InstallerContext.class;
                break;
            case UNINSTALL:
                contextClass = UninstallerContext.class;
                break;
            default:
                throw new AssertionError(type);
        }

        this.appendVariable(buffer, contextClass, "context", tagsToAdd);
    }

    /**
     * Chooses the second implicit variable. An ACTION becomes InstallAction for INSTALL or CUSTOM
     * and UninstallAction for UNINSTALL, named action. A SCREEN likewise becomes InstallerScreen
     * or UninstallerScreen, named screen. FORM_COMPONENT always becomes FormComponent named
     * component.
     */
    private void addTypeTag(StringBuilder buffer, List tagsToAdd) {
        ApplicationType applicationType = this.getContextType();
        ScreenType componentType = this.getComponentType();
        Class typeClass;
        String name;
        switch(componentType) {
            case ACTION:
                switch(applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        typeClass = InstallAction.class;
                        break;
                    case UNINSTALL:
                        typeClass = UninstallAction.class;
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }

                name = "action";
                break;
            case SCREEN:
                switch(applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        typeClass = InstallerScreen.class;
                        break;
                    case UNINSTALL:
                        typeClass = UninstallerScreen.class;
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }

                name = "screen";
                break;
            case FORM_COMPONENT:
                typeClass = FormComponent.class;
                name = "component";
                break;
            case APPLICATION:
            case GROUP:
                // Applications and groups have no such object, so no variable is added for them.
                return;
            default:
                throw new AssertionError(componentType);
        }

        this.appendVariable(buffer, typeClass, name, tagsToAdd);
    }

    /**
     * Adds one variable per script parameter in array order; a null parameter array adds none.
     */
    protected void addParameterTags(StringBuilder buffer, List tagsToAdd) {
        ScriptParameter[] scriptParameters = this.editorContext.getScriptParameters();
        if(scriptParameters == null) {
            return;
        }

        for(ScriptParameter scriptParameter : scriptParameters) {
            this.appendVariable(buffer, scriptParameter.getParameterClass(), scriptParameter.getParameterName(), tagsToAdd);
        }

    }

    // screen properties are tagged by their own name, all others by their "codeGalleryTags" attribute
    private Set<String> getTags() {
        HashSet set = new HashSet();
        set.add("");
        BeanInfo beanInfo = this.installerView.getConfigObject().getBeanInfo();
        String[] tags;
        if(this.property instanceof ScreenProperty) {
            tags = new String[]{this.property.getName()};
        } else {
            // A descriptor without the codeGalleryTags attribute yields EMPTY_TAGS; for example,
            // tags {"a", "b"} give the set {"", "a", "b"}, and no tags give just {""}.
            tags = BeanAttributes.getAttribute(BeanEditorPanel.findPropertyDescriptor(this.property.getName(), beanInfo.getPropertyDescriptors()), "codeGalleryTags", EMPTY_TAGS, String[].class);
        }

        set.addAll(Arrays.asList(tags));
        return set;
    }

    private ApplicationType getContextType() {
        return this.installerView.getApplicationConfig().getApplicationType();
    }

    private ScreenType getComponentType() {
        Config config = this.installerView.getConfigObject();
        // Groups report GROUP whatever their own screen type, which makes addTypeTag add no object
        // variable.
        return config instanceof GroupConfig?ScreenType.GROUP:config.getScreenType();
    }

    // the static class is compiled first so that the script can be compiled against it
    @Override
    protected void verifyScript(String content) throws CompilationException, IOException {
        // One temporary file serves both steps: the static compiler writes its source there and
        // the script compiler is then given the same file.
        File scriptFile = FileUtils.createTempFile("script", ".java");

        try {
            this.compileStaticScript(scriptFile);
            this.compileScript(content, scriptFile);
        } finally {
            // releaseTempFile and delete run even when either compilation throws.
            FileUtils.releaseTempFile(scriptFile);
            scriptFile.delete();
        }

    }

    private void compileScript(String content, File scriptFile) throws CompilationException, IOException {
        try {
            ScriptCompiler compiler = ScriptCompiler.getInstance();
            this.configureCompiler(compiler);
            Class exceptionType = this.editorContext.getExceptionType();
            ScriptParameter[] lScriptParameters = this.editorContext.getScriptParameters();
            compiler.compile(content, scriptFile, null, this.getComponentType(), null, null, this.getContextType(), exceptionType, lScriptParameters, this.getScriptName());
        } finally {
            // The compiler is a shared instance, so its class loader is reset to null after every
            // compile, successful or not.
            ScriptCompiler.getInstance().setClassLoader((URLClassLoader)null);
        }

    }

    /**
     * Both compilers get the project's script class path, its libraries and the runtime jar.
     */
    private void configureCompiler(BaseCompiler compiler) {
        compiler.setClassPath(this.getCompilerSettings().getClassPath());
        compiler.setLibraries(this.getLibraries(), Install4JApplication.getInstance().getRuntimeJar());
    }

    @Override
    protected String getScriptName() {
        return super.getScriptName();
    }

    private CompilerSettings getCompilerSettings() {
        // Looked up on each call, so changes to the project's compiler settings apply to the next
        // verification.
        return this.installerView.getParentView().getFrame().getProject().getScriptCompilerSettings();
    }

    private void compileStaticScript(File scriptFile) throws CompilationException, IOException {
        try {
            StaticScriptCompiler compiler = StaticScriptCompiler.getInstance();
            this.configureCompiler(compiler);
            compiler.clear();
            // The class name code.CompletionStatic matches the one getStaticSource builds, so the
            // editor and the verification see the same static class.
            compiler.writeSource(this.getCompilerSettings().getStaticCode().getText(), scriptFile, this.getScriptName(), "code.CompletionStatic");
            compiler.compile(this.getScriptName(), scriptFile, true);
        } finally {
            StaticScriptCompiler.getInstance().setClassLoader((URLClassLoader)null);
        }

    }

    @Override
    protected String getStaticSource() {
        // Wraps the project's current static code in a class named code.CompletionStatic and
        // returns its source.
        StaticClassBuilder staticClass = new StaticClassBuilder("code.CompletionStatic");
        staticClass.setCode(this.installerView.getFrame().getProject().getScriptCompilerSettings().getStaticCode().getText());
        return staticClass.getSource();
    }
}
