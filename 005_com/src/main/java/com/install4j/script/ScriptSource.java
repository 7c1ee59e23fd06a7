/*
 * Wraps a user script body in a generated Java class whose private eval method holds the body,
 * with parameters chosen by the configuration and application types followed by any extra
 * parameters. A generated evaluate method unpacks an Object array by position into an eval call
 * and wraps the result. setBody must be called before getSource, which assembles the leading
 * import and comment lines, the class header, the body and the footer, and caches the result. A
 * body that neither ends with '}' nor holds a semicolon outside quotes is treated as one
 * expression and gets the return prefix and a terminator. toSourceOffset and toOriginalOffset
 * translate positions between the user body and the assembled source.
 */
package com.install4j.script;

import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class ScriptSource {
    public static final String EVAL_FUNCTION_NAME = "eval";
    private String header;
    private String footer;
    /**
     * "return " for non-void scripts, so an expression body x + 1 becomes return x + 1 followed by
     * the terminator; empty for void.
     */
    private String returnPrefix;

    /**
     * The newline puts the semicolon on its own line, so a trailing // comment in the body cannot
     * swallow it.
     */
    private static final String STATEMENT_TERMINATOR = "\n;";

    private String source;
    private String assembled;
    private boolean needsTerminator;
    /**
     * Length of the leading import, comment and blank lines kept in front of the class header;
     * positions below it are the same in both texts.
     */
    private int bodyOffset;

    public ScriptSource(String className, ConfigType configType, ApplicationType applicationType, Class returnType, ScriptParameter[] scriptParameters) {
        // A null return type is declared as Object.
        if (returnType == null) {
            returnType = Object.class;
        }
        if (scriptParameters == null) {
            scriptParameters = new ScriptParameter[0];
        }
        if (returnType != void.class) {
            returnPrefix = "return ";
        } else {
            returnPrefix = "";
        }
        List<ScriptParameter> parameterList = new ArrayList<ScriptParameter>();
        // The fixed parameters come first and the caller's extras follow; evaluate indexes the
        // Object array by this same order.
        addParameters(configType, applicationType, parameterList);
        parameterList.addAll(Arrays.asList(scriptParameters));
        header = buildHeader(className, returnType, parameterList);
        footer = buildFooter(returnType, parameterList);
    }

    public void setBody(String body) {
        this.source = body;
        String trimmed = body.trim();
        // The semicolon test below skips the leading part, whose import lines end in semicolons
        // and would otherwise mark every body as statements.
        bodyOffset = findBodyStart(body);
        // a single expression without ';' gets the return prefix and a terminator
        needsTerminator = !trimmed.endsWith("}") && !containsUnquotedSemicolon(body.substring(bodyOffset));
        // Drops the cached assembly so getSource rebuilds it from the new body.
        assembled = null;
    }

    /**
     * Scans left to right tracking whether the position is inside double or single quotes, so ';'
     * inside "a;b" is ignored.
     */
    private static boolean containsUnquotedSemicolon(String code) {
        boolean doubleQuoted = false, singleQuoted = false, escaped = false;
        for (int i = 0; i < code.length(); i++) {
            char ch = code.charAt(i);
            switch (ch) {
                case '\\':
                    if (doubleQuoted || singleQuoted) {
                        // Toggling makes a doubled backslash cancel out, e.g. in "a\\" the final
                        // quote still closes the string.
                        escaped = !escaped;
                    }
                    break;
                case '"':
                    if (!doubleQuoted && !singleQuoted) {
                        doubleQuoted = true;
                    } else if (!escaped) {
                        doubleQuoted = false;
                    }
                    escaped = false;
                    break;
                case '\'':
                    if (!doubleQuoted && !singleQuoted) {
                        singleQuoted = true;
                    } else if (!escaped) {
                        singleQuoted = false;
                    }
                    escaped = false;
                    break;
                // Falls through to default, so a quoted semicolon also ends any pending escape.
                case ';':
                    if (!doubleQuoted && !singleQuoted) {
                        return true;
                    }
                default:
                    escaped = false;
            }
        }
        return false;
    }

    public String getSource() {
        if (assembled == null) {
            // The leading lines go in front of the header so the imports stay above the class
            // declaration.
            StringBuilder builder = new StringBuilder(source.substring(0, bodyOffset));
            builder.append(header);
            if (needsTerminator) {
                builder.append(returnPrefix);
            }
            builder.append(source.substring(bodyOffset, source.length()));
            if (needsTerminator) {
                builder.append(STATEMENT_TERMINATOR);
            }
            builder.append(footer);
            assembled = builder.toString();
        }
        return assembled;
    }

    /**
     * Positions at or after bodyOffset shift by the header length, plus the return prefix when the
     * body is an expression, e.g. with a header of 600 characters, an expression body and
     * bodyOffset 10, body position 10 becomes 617.
     */
    public int toSourceOffset(int originalOffset) {
        int offset;
        if (originalOffset < bodyOffset) {
            offset = originalOffset;
        } else {
            offset = originalOffset + header.length();
            if (needsTerminator) {
                offset += returnPrefix.length();
            }
        }
        return offset;
    }

    /**
     * Reverses toSourceOffset; a position inside the header or prefix gives -1, and any result
     * below zero or beyond the source length becomes the last source index when clamping,
     * otherwise -1.
     */
    public int toOriginalOffset(int offset, boolean clamp) {
        int originalOffset;
        if (offset < bodyOffset) {
            originalOffset = offset;
        } else {
            originalOffset = offset - header.length();
            if (needsTerminator) {
                originalOffset -= returnPrefix.length();
            }
            // With the numbers above, assembled position 612 lies in the header and gives 612 -
            // 600 - 7 = 5, below bodyOffset 10.
            if (originalOffset < bodyOffset) {
                originalOffset = -1;
            }
        }
        // A result equal to source.length() is kept, so the end of the body stays a valid
        // position.
        if (originalOffset < 0 || originalOffset > source.length()) {
            originalOffset = clamp ? source.length() - 1 : -1;
        }
        return originalOffset;
    }

    private static String buildHeader(String className, Class returnType, List<ScriptParameter> parameters) {
        StringBuilder builder = new StringBuilder();
        // The header starts on a new line even when the kept leading part does not end with a
        // newline.
        builder.append("\n");
        builder.append("import java.util.*;\n");
        builder.append("import java.io.*;\n");
        builder.append("import javax.swing.*;\n");
        builder.append("import com.install4j.api.*;\n");
        builder.append("import com.install4j.api.beans.*;\n");
        builder.append("import com.install4j.api.context.*;\n");
        builder.append("import com.install4j.api.events.*;\n");
        builder.append("import com.install4j.api.screens.*;\n");
        builder.append("import com.install4j.api.actions.*;\n");
        builder.append("import com.install4j.api.formcomponents.*;\n");
        builder.append("import com.install4j.api.update.*;\n");
        builder.append("import com.install4j.api.windows.*;\n");
        builder.append("import com.install4j.api.unix.*;\n");
        // The class name must match the file name the compiler writes the source to.
        builder.append("public class ").append(className).append(" extends ").append(Script.class.getName()).append(" {\n");
        // Declared to throw Exception so bodies may throw checked exceptions without catching
        // them.
        builder.append("  private ").append(buildSignature(parameters, returnType)).append(" throws Exception {\n");
        return builder.toString();
    }

    private static String buildFooter(Class returnType, List<ScriptParameter> parameters) {
        StringBuilder builder = new StringBuilder();

        // The closing brace of eval goes on its own line so a trailing line comment in the body
        // cannot hide it.
        builder.append("\n");
        builder.append("  }\n");
        builder.append("\n");

        builder.append("  protected Object evaluate(Object[] parameters) throws Exception {\n");

        if (returnType == void.class) {
            builder.append("    ").append(buildEvalCall(parameters)).append(";\n");
            builder.append("    return null;\n");
        } else {
            // Non-void results are passed through PrimitiveWrapper.wrap; void scripts return null.
            builder.append("    return ").append(PrimitiveWrapper.class.getName()).append(".wrap(").append(buildEvalCall(parameters)).append(");\n");
        }

        builder.append("  }\n");
        builder.append("\n");
        builder.append("}\n");
        return builder.toString();
    }

    /**
     * Adds a context parameter first, then the object the script belongs to, e.g. ACTION with
     * UNINSTALL gives UninstallerContext context and UninstallAction action.
     */
    private static void addParameters(ConfigType configType, ApplicationType applicationType, List<ScriptParameter> parameters) {
        switch (configType) {
            case ACTION:
                switch (applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        parameters.add(new ScriptParameter("context", InstallerContext.class));
                        parameters.add(new ScriptParameter("action", InstallAction.class));
                        break;
                    case UNINSTALL:
                        parameters.add(new ScriptParameter("context", UninstallerContext.class));
                        parameters.add(new ScriptParameter("action", UninstallAction.class));
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }
                break;
            case SCREEN:
                switch (applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        parameters.add(new ScriptParameter("context", InstallerContext.class));
                        parameters.add(new ScriptParameter("screen", InstallerScreen.class));
                        break;
                    case UNINSTALL:
                        parameters.add(new ScriptParameter("context", UninstallerContext.class));
                        parameters.add(new ScriptParameter("screen", UninstallerScreen.class));
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }
                break;
            case FORM_COMPONENT:
                // Form components get a plain Context whatever the application type.
                parameters.add(new ScriptParameter("context", Context.class));
                parameters.add(new ScriptParameter("component", FormComponent.class));
                break;
            case GROUP:
            case APPLICATION:
                // This switch has no default, so other application types add no parameter for
                // groups and applications.
                switch (applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        parameters.add(new ScriptParameter("context", InstallerContext.class));
                        break;
                    case UNINSTALL:
                        parameters.add(new ScriptParameter("context", UninstallerContext.class));
                        break;
                }
                break;
            default:
                throw new AssertionError(configType);
        }
    }

    /**
     * Builds one cast per parameter, e.g. context of type InstallerContext and an int count give
     * eval((com.install4j.api.context.InstallerContext)parameters[0],
     * ((java.lang.Integer)parameters[1]).intValue()).
     */
    private static String buildEvalCall(List<ScriptParameter> parameterList) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(EVAL_FUNCTION_NAME);
        buffer.append("(");

        for (int i = 0; i < parameterList.size(); i++) {
            final ScriptParameter scriptParameter = parameterList.get(i);
            Class parameterClass = scriptParameter.getParameterClass();

            String className;
            if (parameterClass.isPrimitive()) {
                className = wrapperClassFor(parameterClass).getName();
                // An extra parenthesis wraps the cast so the unboxing call applies to the casted
                // wrapper.
                buffer.append("(");
            } else {
                className = scriptParameter.getParameterClass().getName();
            }

            buffer.append("(");
            buffer.append(className);
            buffer.append(")");
            buffer.append("parameters[");
            buffer.append(i);
            buffer.append("]");

            if (parameterClass.isPrimitive()) {
                buffer.append(")");
                buffer.append(".");
                buffer.append(unboxMethodName(parameterClass));
                buffer.append("()");
            }

            if (i < parameterList.size() - 1) {
                buffer.append(", ");
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Throws AssertionError for void.class, which is also primitive.
     */
    private static Class wrapperClassFor(Class primitiveClass) {
        if (primitiveClass == boolean.class) {
            return Boolean.class;
        } else if (primitiveClass == char.class) {
            return Character.class;
        } else if (primitiveClass == byte.class) {
            return Byte.class;
        } else if (primitiveClass == short.class) {
            return Short.class;
        } else if (primitiveClass == int.class) {
            return Integer.class;
        } else if (primitiveClass == long.class) {
            return Long.class;
        } else if (primitiveClass == float.class) {
            return Float.class;
        } else if (primitiveClass == double.class) {
            return Double.class;
        } else {
            throw new AssertionError(primitiveClass);
        }
    }

    private static String unboxMethodName(Class primitiveClass) {
        if (primitiveClass == boolean.class) {
            return "booleanValue";
        } else if (primitiveClass == char.class) {
            return "charValue";
        } else if (primitiveClass == byte.class) {
            return "byteValue";
        } else if (primitiveClass == short.class) {
            return "shortValue";
        } else if (primitiveClass == int.class) {
            return "intValue";
        } else if (primitiveClass == long.class) {
            return "longValue";
        } else if (primitiveClass == float.class) {
            return "floatValue";
        } else if (primitiveClass == double.class) {
            return "doubleValue";
        } else {
            throw new AssertionError(primitiveClass);
        }
    }

    /**
     * Produces e.g. java.lang.Object eval(final com.install4j.api.context.InstallerContext
     * context); void.class gives the name void.
     */
    private static String buildSignature(List<ScriptParameter> parameters, Class returnType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(returnType.getName());
        buffer.append(" ");
        buffer.append(EVAL_FUNCTION_NAME);
        buffer.append("(");
        for (int i = 0; i < parameters.size(); i++) {
            final ScriptParameter scriptParameter = parameters.get(i);
            buffer.append("final ");
            buffer.append(scriptParameter.getParameterClass().getName());
            buffer.append(" ");
            buffer.append(scriptParameter.getParameterName());
            if (i < parameters.size() - 1) {
                buffer.append(", ");
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    // leading import, comment and blank lines stay in front of the generated class header
    private static int findBodyStart(String source) {
        int imports = 0;
        Scanner scanner = new Scanner(source);
        // Splits only on '\n'; a '\r' stays in the line and is counted in its length, so offsets
        // still match the text.
        scanner.useDelimiter("\n");
        while (scanner.hasNext()) {
            // Tests the next line without consuming it; only lines starting, after spaces or tabs,
            // with "import " or "//" qualify.
            if (scanner.hasNext("[ \t]*(import |//).*")) {
                String line = scanner.next();
                // The added 1 counts the newline delimiter.
                imports += line.length() + 1;
            } else {
                String line = scanner.next();
                if (line.trim().length() == 0) {
                    imports += line.length() + 1;
                } else {
                    // The first other non-blank line ends the scan.
                    break;
                }
            }
        }
        // The last line gets 1 added for a newline it may lack, e.g. "import a.b;" alone gives 12,
        // clamped to 11.
        return Math.min(imports, source.length());
    }
}
