/*
 * Turns script snippets into Java classes extending Script and compiles them with the Eclipse
 * batch compiler. createScript puts two fixed parameters first, chosen by target and install mode,
 * and the caller's parameters after them. It then picks a numbered class name, records where the
 * script came from, and passes everything to compileAndLoad. compileAndLoad writes the source into
 * a shared temp directory and compiles at once, unless deferCompilation is in effect; in that case
 * sources pile up until resumeCompilation compiles them together. Each compile deletes the temp
 * directory and clears the recorded origins, after annotateErrors has used them to label error
 * lines that name a generated class.
 */
package com.install4j.media.script;

import com.welrovan.errors.InstallException;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.ComponentRef;
import com.install4j.config.InstallMode;
import com.toolkit.common.io.FileOps;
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

import java.io.BufferedOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.internal.compiler.batch.Main;

public class ScriptCompiler {
  private static final String CLASS_PREFIX = "I4jScript_Internal_";
  /**
   * Captures a generated class name from compiler output, e.g. "I4jScript_Internal_7.java" gives
   * group 1 "I4jScript_Internal_7".
   */
  private static final Pattern CLASS_NAME_PATTERN = Pattern.compile("(" + CLASS_PREFIX + "\\d+)\\.java");
  /**
   * Name of the private method that holds the script body in every generated class.
   */
  public static final String EVAL_METHOD = "eval";

  /**
   * Lower and upper bounds applied by clampVersion.
   */
  private static final String SOURCE_VERSION_13 = "1.3";
  private static final String SOURCE_VERSION_15 = "1.5";

  /**
   * Only ever incremented, so every class name produced by this instance is distinct.
   */
  private int scriptCounter = 1;
  /**
   * Its URLs are appended to the compile classpath when set.
   */
  private URLClassLoader classLoader;
  private static ScriptCompiler INSTANCE = new ScriptCompiler();

  /**
   * Null means no source is waiting. It is created on the first write after a compile and deleted
   * by each compile.
   */
  private File tempDir;

  private boolean deferred = false;
  /**
   * Keyed by generated class name; holds only scripts written since the last compile.
   */
  private Map<String, ScriptOrigin> pendingOrigins = new HashMap<String, ScriptOrigin>();

  public static ScriptCompiler getInstance() {
    return INSTANCE;
  }

  public String createScript(
    String code,
    File outputDir,
    BeanHolder beanHolder,
    ScriptTarget scriptTarget,
    String propertyName,
    ComponentRef componentRef,
    InstallMode installMode,
    Class returnType,
    ScriptParameter[] scriptParameters,
    String sourceVersion
  ) throws InstallException, IOException {
    if (returnType==null) {
      returnType = Object.class;
    }
    if (scriptParameters==null) {
      scriptParameters = new ScriptParameter[0];
    }

    // Slots 0 and 1 are filled by the switch below and the caller's parameters follow, so two
    // extra parameters give an array of 4.
    ScriptParameter[] allParameters = new ScriptParameter[2+scriptParameters.length];
    switch (scriptTarget) {
      case ACTION: {
        switch (installMode) {
          case INSTALL:
            allParameters[0] = new ScriptParameter("context", InstallerContext.class);
            allParameters[1] = new ScriptParameter("action", InstallAction.class);
            break;
          case UNINSTALL:
            allParameters[0] = new ScriptParameter("context", UninstallerContext.class);
            allParameters[1] = new ScriptParameter("action", UninstallAction.class);
            break;
          default:
            throw new AssertionError(installMode);
        }
        break;
      }
      case SCREEN: {
        switch (installMode) {
          case INSTALL:
            allParameters[0] = new ScriptParameter("context", InstallerContext.class);
            allParameters[1] = new ScriptParameter("screen", InstallerScreen.class);
            break;
          case UNINSTALL:
            allParameters[0] = new ScriptParameter("context", UninstallerContext.class);
            allParameters[1] = new ScriptParameter("screen", UninstallerScreen.class);
            break;
          default:
            throw new AssertionError(installMode);
        }
        break;
      }
      case FORM_COMPONENT: {
        // Form component scripts ignore installMode.
        allParameters[0] = new ScriptParameter("context", Context.class);
        allParameters[1] = new ScriptParameter("component", FormComponent.class);
        break;
      }
      default: throw new AssertionError(scriptTarget);
    }

    System.arraycopy(scriptParameters, 0, allParameters, 2, scriptParameters.length);

    // Post-increment, so the first script is I4jScript_Internal_1.
    String className = CLASS_PREFIX + scriptCounter++;
    // Without a bean holder no origin is stored, and compile errors for this script are left
    // unlabelled.
    if (beanHolder != null) {
      pendingOrigins.put(className, new ScriptOrigin(scriptTarget, beanHolder.toString(), propertyName, componentRef != null ? componentRef.toString() : null));
    }
    // The returned value is the class name only; the version is first clamped to the range 1.3 to
    // 1.5.
    return compileAndLoad(code, allParameters, returnType, className, outputDir, clampVersion(sourceVersion));
  }


  private String compileAndLoad(String code, ScriptParameter[] scriptParameters, Class returnType, String className, File jarDir, String sourceVersion) throws IOException, InstallException {
    if (tempDir == null) {
      // create a temporary directory
      File tempDirHolder = File.createTempFile("i4j", ".java");
      tempDir = new File(tempDirHolder.getAbsolutePath() + ".dir");
      tempDir.mkdir();
      tempDirHolder.delete(); // clean up
    }

    if (jarDir==null) jarDir = tempDir;

    // write the source code to a temporary file
    writeSourceFile(code, tempDir, className, scriptParameters, returnType);

    // In deferred mode the source just stays in tempDir until resumeCompilation.
    if (!deferred) {
      compileSources(sourceVersion, jarDir);
    }

    // return the generated class name
    return className;
  }


  public void deferCompilation() {
    deferred = true;
  }

  /**
   * Clears the deferred flag before compiling, so later scripts compile immediately again.
   */
  public void resumeCompilation(String sourceVersion, File jarDir) throws InstallException {
    deferred = false;
    if (tempDir == null) {
      // no pending scripts
      return;
    }
    compileSources(sourceVersion, jarDir);
  }

  private void compileSources(String sourceVersion, File jarDir) throws InstallException {
    List<String> arguments = new ArrayList<String>();

    // Maps the version prefix to a compiler level, e.g. "1.5.0" gives "1.5". Anything outside 1.3
    // to 1.6, such as "1.7", falls back to "1.2"; resumeCompilation passes its argument here
    // without clamping.
    String jdtSourceVersion;
    if (sourceVersion.startsWith("1.3")) {
      jdtSourceVersion = SOURCE_VERSION_13;
    } else if (sourceVersion.startsWith("1.4")) {
      jdtSourceVersion = "1.4";
    } else if (sourceVersion.startsWith("1.5")) {
      jdtSourceVersion = "1.5";
    } else if (sourceVersion.startsWith("1.6")) {
      jdtSourceVersion = "1.6";
    } else {
      jdtSourceVersion = "1.2";
    }

    arguments.add("-warn:-unused");

    arguments.add("-source");
    arguments.add(jdtSourceVersion);

    arguments.add("-target");
    arguments.add(jdtSourceVersion);

    arguments.add("-classpath");
    arguments.add(buildClassPath(classLoader));

    // Keeps the batch compiler from calling System.exit when it finishes.
    arguments.add("-noExit");

    arguments.add("-d");
    arguments.add(jarDir.getAbsolutePath());

    // Passing the directory compiles every .java file in it, including all sources collected while
    // deferred.
    arguments.add(tempDir.getAbsolutePath());

    CharArrayWriter errorWriter = new CharArrayWriter();
    // Normal compiler output goes to System.out, while errors are captured so they can be
    // annotated.
    PrintWriter writer = new PrintWriter(System.out);
    // compile the temporary java files
    Main batchCompiler = new Main(writer, new PrintWriter(errorWriter), true);
    boolean success = batchCompiler.compile(arguments.toArray(new String[arguments.size()]));

    // remove the temporary source dir
    FileOps.deleteDirectory(tempDir);
    tempDir.delete();
    tempDir = null;

    if (!success) {
      // The errors are annotated before clearPending, because annotateErrors reads the origins
      // that it removes.
      String errorText = "failed to compile script\n"+annotateErrors(errorWriter.toString());
      clearPending();
      throw new InstallException(errorText);
    }
    clearPending();
  }

  private void clearPending() {
    pendingOrigins.clear();
  }

  /**
   * Copies every line. Before each line naming a generated class with a recorded origin, it
   * inserts a header: In <kind> "<owner>" (screen "<screen>"), property "<property>":. The screen
   * part is left out when none was recorded.
   */
  private String annotateErrors(String errors) {
    Matcher matcher = CLASS_NAME_PATTERN.matcher("");
    String[] lines = errors.split("\n");
    StringBuilder annotatedErrors = new StringBuilder();
    for (String line : lines) {
      matcher.reset(line);
      if (matcher.find()) {
        String scriptName = matcher.group(1);
        ScriptOrigin origin = pendingOrigins.get(scriptName);
        if (origin != null) {
          annotatedErrors.append("In ");
          annotatedErrors.append(origin.getKind());
          annotatedErrors.append(" \"");
          annotatedErrors.append(origin.getOwner());
          annotatedErrors.append("\"");
          if (origin.getScreen() != null) {
            annotatedErrors.append(" (screen \"");
            annotatedErrors.append(origin.getScreen());
            annotatedErrors.append("\")");
          }
          annotatedErrors.append(", property \"");
          annotatedErrors.append(origin.getProperty());
          annotatedErrors.append("\":\n");
        }
      }
      annotatedErrors.append(line);
      annotatedErrors.append('\n');
    }
    return annotatedErrors.toString();
  }

  /**
   * Writes the script's own imports first, then fixed wildcard imports. The class gets a private
   * eval method holding the script body and an evaluate override that unpacks the parameter array
   * and calls eval.
   */
  private File writeSourceFile(String code, File sourceDir, String className, ScriptParameter[] scriptParameters, Class returnType) throws FileNotFoundException {
    File sourceFile = new File(sourceDir, className+".java");

    PrintWriter printWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(sourceFile)));

    StringBuffer importBuffer = new StringBuffer();
    String scriptCode = splitImports(code, importBuffer);
    printWriter.println(importBuffer);

    // some standard imports
    printWriter.println("import java.util.*;");
    printWriter.println("import java.io.*;");
    printWriter.println("import javax.swing.*;");
    printWriter.println("import com.install4j.api.*;");
    printWriter.println("import com.install4j.api.beans.*;");
    printWriter.println("import com.install4j.api.context.*;");
    printWriter.println("import com.install4j.api.screens.*;");
    printWriter.println("import com.install4j.api.actions.*;");
    printWriter.println("import com.install4j.api.formcomponents.*;");
    printWriter.println("import com.install4j.api.windows.*;");
    printWriter.println("import com.install4j.api.unix.*;");

    printWriter.println("public class "+className+" extends " + Script.class.getName() + " {");

    printWriter.println("  private "+ buildSignature(scriptParameters, returnType) + " throws Exception {");

    // An expression such as "x > 1" becomes "return x > 1;", or "x > 1;" for void. Code ending in
    // ';' or '}' is written as-is.
    if (isExpression(scriptCode)) {
      if (returnType==void.class) {
        printWriter.println(scriptCode+";");
      } else {
        printWriter.println("return " + scriptCode+";");
      }
    } else {
      printWriter.println(scriptCode);
    }

    printWriter.println("  }");

    printWriter.println();

    printWriter.println("  protected Object evaluate(Object[] parameters) throws Exception {");
    if (returnType == void.class) {
      printWriter.println("    "+buildInvocation(scriptParameters)+";");
      printWriter.println("    return null;");
    } else {
      // PrimitiveWrapper.wrap turns a primitive result into an object, since evaluate returns
      // Object.
      printWriter.println("    return " + PrimitiveWrapper.class.getName()+".wrap("+buildInvocation(scriptParameters) + ");");
    }
    printWriter.println("  }");

    printWriter.println();
    printWriter.println("}");

    printWriter.close();

    return sourceFile;
  }

  /**
   * Example: (InstallerContext context, int n) gives
   * eval((com.install4j.api.context.InstallerContext)parameters[0],
   * ((java.lang.Integer)parameters[1]).intValue()). For primitives the extra parenthesis opened
   * first is closed before the unbox call.
   */
  private static String buildInvocation(ScriptParameter[] scriptParameters) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(EVAL_METHOD);
    buffer.append("(");
    for (int i = 0; i < scriptParameters.length; i++) {
      String typeName;
      ScriptParameter scriptParameter = scriptParameters[i];
      Class parameterClass = scriptParameters[i].getParameterClass();
      if (parameterClass.isPrimitive()) {
        typeName = toWrapperClass(parameterClass).getName();
        buffer.append("(");
      } else {
        typeName = scriptParameter.getParameterClass().getName();
      }
      buffer.append("(");
      buffer.append(typeName);
      buffer.append(")parameters[");
      buffer.append(i);
      buffer.append("]");
      if (parameterClass.isPrimitive()) {
        buffer.append(")");
        buffer.append(".");
        buffer.append(unboxMethodName(parameterClass));
        buffer.append("()");
      }
      if (i<scriptParameters.length-1) buffer.append(", ");
    }
    buffer.append(")");

    return buffer.toString();
  }

  /**
   * Only the eight primitive value types are accepted; void or any other class ends in
   * AssertionError.
   */
  private static Class toWrapperClass(Class primitiveClass) {
    if (primitiveClass==boolean.class) {
      return Boolean.class;
    } else if (primitiveClass==char.class) {
      return Character.class;
    } else if (primitiveClass==byte.class) {
      return Byte.class;
    } else if (primitiveClass==short.class) {
      return Short.class;
    } else if (primitiveClass==int.class) {
      return Integer.class;
    } else if (primitiveClass==long.class) {
      return Long.class;
    } else if (primitiveClass==float.class) {
      return Float.class;
    } else if (primitiveClass==double.class) {
      return Double.class;
    } else {
      throw new AssertionError(primitiveClass);
    }
  }

  private static String unboxMethodName(Class primitiveClass) {
    if (primitiveClass==boolean.class) {
      return "booleanValue";
    } else if (primitiveClass==char.class) {
      return "charValue";
    } else if (primitiveClass==byte.class) {
      return "byteValue";
    } else if (primitiveClass==short.class) {
      return "shortValue";
    } else if (primitiveClass==int.class) {
      return "intValue";
    } else if (primitiveClass==long.class) {
      return "longValue";
    } else if (primitiveClass==float.class) {
      return "floatValue";
    } else if (primitiveClass==double.class) {
      return "doubleValue";
    } else {
      throw new AssertionError(primitiveClass);
    }
  }


  /**
   * Example: Object return and one InstallerContext parameter give "java.lang.Object
   * eval(com.install4j.api.context.InstallerContext context)".
   */
  private static String buildSignature(ScriptParameter[] scriptParameters, Class returnType) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(returnType.getName());
    buffer.append(" ");
    buffer.append(EVAL_METHOD);
    buffer.append("(");
    for (int i = 0; i < scriptParameters.length; i++) {
      buffer.append(scriptParameters[i].getParameterClass().getName());
      buffer.append(" ");
      buffer.append(scriptParameters[i].getParameterName());
      if (i<scriptParameters.length-1) buffer.append(", ");
    }
    buffer.append(")");
    return buffer.toString();
  }

  private static String buildClassPath(URLClassLoader classLoader) {
    StringBuffer stringBuffer = new StringBuffer();
    // Starts with the JVM class path and adds each loader URL as a canonical absolute path after
    // the platform separator. A URL that fails to resolve is printed and skipped.
    stringBuffer.append(System.getProperty("java.class.path"));
    if (classLoader != null) {
      for (URL url : classLoader.getURLs()) {
        try {
          File file = new File(url.getFile()).getCanonicalFile();
          stringBuffer.append(File.pathSeparatorChar);
          stringBuffer.append(file.getAbsolutePath());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    return stringBuffer.toString();
  }

  /**
   * Null or shorter than three characters gives "1.3". Otherwise the first three characters are
   * compared as strings: "1.2" gives "1.3", "1.4.2" gives "1.4", and "1.6" or "11.0" give "1.5".
   */
  private static String clampVersion(String sourceVersion) {
    if (sourceVersion==null || sourceVersion.length()<3) return SOURCE_VERSION_13;
    String cleanVersion = sourceVersion.substring(0, 3);
    if (cleanVersion.compareTo(SOURCE_VERSION_13)<0) {
      return SOURCE_VERSION_13;
    } else if (cleanVersion.compareTo(SOURCE_VERSION_15) > 0) {
      return SOURCE_VERSION_15;
    }
    return cleanVersion;
  }

  /**
   * Trimmed code that ends in neither ';' nor '}' counts as an expression, and so does empty code.
   */
  private static boolean isExpression(String scriptCode) {
    scriptCode = scriptCode.trim();
    return !scriptCode.endsWith(";") && !scriptCode.endsWith("}");
  }

  public void setClassLoader(URLClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  /**
   * Splitting on ';', it collects leading tokens that match whitespace plus "import " as "import
   * ...;" lines, then returns the rest of the code. Example: "import a.B; return 1;" gives the
   * import "import a.B;" and returns " return 1;".
   */
  private static String splitImports(String code, StringBuffer importsStringBuilder) {
    Scanner scanner = new Scanner(code);
    scanner.useDelimiter(";");
    while (scanner.hasNext("[ \t\r\n]*import .*")) {
      String next = scanner.next().trim();
      importsStringBuilder.append(next);
      importsStringBuilder.append(";\n");
    }
    // After next() the scanner stands before the delimiter, so ";?" skips it. DOTALL lets the
    // group take the rest of the code across line breaks.
    scanner.findWithinHorizon(Pattern.compile(";?(.*)", Pattern.DOTALL), 0);
    return scanner.match().group(1);
  }

  /**
   * Holds what createScript knew about a script's owner, for the error header; screen is the
   * component reference text or null.
   */
  private static class ScriptOrigin {
    private ScriptTarget kind;
    private String owner;
    private String property;
    private String screen;

    public ScriptOrigin(ScriptTarget kind, String owner, String property, String screen) {
      this.kind = kind;
      this.owner = owner;
      this.property = property;
      this.screen = screen;
    }

    public ScriptTarget getKind() {
      return kind;
    }

    public String getOwner() {
      return owner;
    }

    public String getProperty() {
      return property;
    }

    public String getScreen() {
      return screen;
    }

    @Override
    public int hashCode() {
      int result = kind.hashCode();
      result = 31 * result + owner.hashCode();
      result = 31 * result + property.hashCode();
      result = 31 * result + (screen != null ? screen.hashCode() : 0);
      return result;
    }
  }
}
