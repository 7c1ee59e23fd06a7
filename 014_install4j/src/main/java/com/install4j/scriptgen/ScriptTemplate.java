/*
 * Generates the wrapper class for a user script, whose parameters depend on the bean kind and the
 * scope it runs in. The constructor builds the parameter list in a fixed order: context first,
 * then action, screen or component, then the caller's parameters. It hands that list to initialize
 * together with the type descriptor. The overrides set the generated class's base class, wrapper
 * type, protected access, static context and import list.
 */
package com.install4j.scriptgen;

import com.welneria.code.compiler.ScriptClassGenerator;
import com.welneria.code.compiler.TypeDescriptor;
import com.install4j.api.actions.Action;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.Screen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.config.bean.ApplicationScope;
import com.install4j.config.bean.BeanKind;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScriptTemplate extends ScriptClassGenerator<ScriptParameter> {

    /**
     * Unmodifiable package list shared by all instances; getImportsFor copies it before adding to
     * it.
     */
    static final List<String> defaultImports;

    static {
        defaultImports = buildDefaultImports();
    }

    private static List<String> buildDefaultImports() {
        List<String> result = new ArrayList<>();
        result.add("java.util");
        result.add("java.io");
        result.add("javax.swing");
        result.add("com.install4j.api");
        result.add("com.install4j.api.beans");
        result.add("com.install4j.api.context");
        result.add("com.install4j.api.events");
        result.add("com.install4j.api.screens");
        result.add("com.install4j.api.actions");
        result.add("com.install4j.api.formcomponents");
        result.add("com.install4j.api.update");
        result.add("com.install4j.api.windows");
        result.add("com.install4j.api.unix");
        return Collections.unmodifiableList(result);
    }

    /**
     * The caller's parameters come after the kind parameters and are skipped when null. For
     * example, ACTION with UNINSTALL yields context as UninstallerContext and action as
     * UninstallAction, followed by the extra parameters.
     */
    public ScriptTemplate(String receiverName, BeanKind scriptKind, ApplicationScope scriptType,
                          Class type, ScriptParameter[] parameters) {
        super();
        List<ScriptParameter> paramList = new ArrayList<>();
        addKindParameters(scriptKind, scriptType, paramList);
        if (parameters != null) {
            paramList.addAll(Arrays.asList(parameters));
        }
        initialize(receiverName, new TypeDescriptor(type), paramList);
    }

    /**
     * Scope parameters are added first, so context is always the first parameter. Bean kinds other
     * than ACTION, SCREEN and FORM_COMPONENT add nothing more, and FORM_COMPONENT adds component
     * whatever the scope.
     */
    private void addKindParameters(BeanKind scriptKind, ApplicationScope scriptType, List<ScriptParameter> paramList) {
        addScopeParameters(scriptType, paramList);
        switch (scriptKind) {
            case ACTION:
                // CUSTOM gets the same action type as INSTALL.
                switch (scriptType) {
                    case INSTALL:
                    case CUSTOM: {
                        paramList.add(new ScriptParameter("action", InstallAction.class));
                        break;
                    }
                    case UNINSTALL: {
                        paramList.add(new ScriptParameter("action", UninstallAction.class));
                        break;
                    }
                    case ANY: {
                        paramList.add(new ScriptParameter("action", Action.class));
                        break;
                    }
                    default:
                        throw new AssertionError(scriptType);
                }
                break;
            case SCREEN:
                // CUSTOM gets the same screen type as INSTALL.
                switch (scriptType) {
                    case INSTALL:
                    case CUSTOM: {
                        paramList.add(new ScriptParameter("screen", InstallerScreen.class));
                        break;
                    }
                    case UNINSTALL: {
                        paramList.add(new ScriptParameter("screen", UninstallerScreen.class));
                        break;
                    }
                    case ANY: {
                        paramList.add(new ScriptParameter("screen", Screen.class));
                        break;
                    }
                    default:
                        throw new AssertionError(scriptType);
                }
                break;
            case FORM_COMPONENT:
                paramList.add(new ScriptParameter("component", FormComponent.class));
                break;
        }
    }

    /**
     * CUSTOM shares INSTALL's context type; any other scope value fails with AssertionError before
     * any kind parameter is added.
     */
    private void addScopeParameters(ApplicationScope scriptType, List<ScriptParameter> paramList) {
        switch (scriptType) {
            case INSTALL:
            case CUSTOM: {
                paramList.add(new ScriptParameter("context", InstallerContext.class));
                break;
            }
            case UNINSTALL: {
                paramList.add(new ScriptParameter("context", UninstallerContext.class));
                break;
            }
            case ANY: {
                paramList.add(new ScriptParameter("context", Context.class));
                break;
            }
            default:
                throw new AssertionError(scriptType);
        }
    }

    /**
     * Returns a new list on each call: the defaults plus one static import. That import is
     * code.CompletionStatic for the method name "code.Completion" and I4jScript_Internal_0 for
     * every other name.
     */
    @Override
    public List<String> getImportsFor(String methodName) {
        List<String> list = new ArrayList<>(defaultImports);
        if (methodName.equals("code.Completion")) {
            list.add("static code.CompletionStatic");
        } else {
            list.add("static com.install4j.script.I4jScript_Internal_0");
        }
        return list;
    }

    /**
     * Generated script classes extend Script.
     */
    @Override
    protected Class<?> getBaseClass() {
        return Script.class;
    }

    @Override
    protected boolean usesStaticContext() {
        return true;
    }

    @Override
    protected Class<PrimitiveWrapper> getWrapperClass() {
        return PrimitiveWrapper.class;
    }

    /**
     * Parameter types and names come straight from ScriptParameter, e.g. InstallerContext and
     * context.
     */
    @Override
    protected TypeDescriptor getParameterClass(ScriptParameter parameter) {
        return new TypeDescriptor(parameter.getType());
    }

    @Override
    protected String getParameterName(ScriptParameter parameter) {
        return parameter.getName();
    }

    @Override
    protected String getAccessModifier() {
        return "protected";
    }
}
