package com.install4j.gui.views.installer.code.editor.analysis;

import com.install4j.config.CommonSettings;
import com.install4j.gui.views.installer.code.editor.model.ClasspathEntry;
import com.install4j.gui.views.installer.code.editor.model.CompletionItem;
import com.install4j.gui.views.installer.code.editor.model.EditorProblem;
import com.install4j.script.ScriptSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Code analysis of the script editor: compiles the script's generated class with the Java compiler
 * of the running JDK to find problems, proposes completions and resolves names to Javadoc pages.
 */
public class AnalysisEngine {
    private static final String[] KEYWORDS = {"abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue",
            "default", "do", "double", "else", "false", "final", "finally", "float", "for", "if", "instanceof", "int", "long", "new",
            "null", "return", "short", "static", "super", "switch", "synchronized", "this", "throw", "throws", "true", "try", "void", "while"};
    private static final String[] DEFAULT_PACKAGES = {"java.lang", "java.util", "java.io", "javax.swing", "com.install4j.api",
            "com.install4j.api.beans", "com.install4j.api.context", "com.install4j.api.events", "com.install4j.api.screens",
            "com.install4j.api.actions", "com.install4j.api.formcomponents", "com.install4j.api.update", "com.install4j.api.windows",
            "com.install4j.api.unix"};
    private static final Pattern CLASS_NAME = Pattern.compile("public class (\\w+)");
    private static final Pattern IMPORT = Pattern.compile("import\\s+([\\w.]+)\\s*;");

    private static AnalysisEngine instance;

    private final File analysisDirectory;
    private List<ClasspathEntry> classpath = new ArrayList<ClasspathEntry>();
    private File jdkDirectory;
    private Map<String, String> typeIndex = new HashMap<String, String>();
    private ClassLoader classLoader = AnalysisEngine.class.getClassLoader();

    private AnalysisEngine(File analysisDirectory) {
        this.analysisDirectory = analysisDirectory;
    }

    /**
     * Sets up the engine once; fails where the running Java has no compiler.
     */
    public static synchronized void initialize(CommonSettings settings, File analysisDirectory) throws IOException {
        if (instance != null) {
            return;
        }
        if (ToolProvider.getSystemJavaCompiler() == null) {
            throw new IOException("The Java runtime has no Java compiler.");
        }
        if (!analysisDirectory.isDirectory() && !analysisDirectory.mkdirs()) {
            throw new IOException("Cannot create " + analysisDirectory);
        }
        instance = new AnalysisEngine(analysisDirectory);
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized AnalysisEngine getInstance() {
        return instance;
    }

    /**
     * The archives scripts compile against and the JDK of the project; indexes the class names of
     * the archives.
     */
    public synchronized void setClasspath(List<ClasspathEntry> classpath, File jdkDirectory) throws IOException {
        this.classpath = new ArrayList<ClasspathEntry>(classpath);
        this.jdkDirectory = jdkDirectory;
        Map<String, String> index = new HashMap<String, String>();
        List<URL> urls = new ArrayList<URL>();
        for (ClasspathEntry entry : classpath) {
            File file = entry.getFile();
            if (!file.isFile()) {
                continue;
            }
            urls.add(file.toURI().toURL());
            JarFile jarFile = new JarFile(file);
            try {
                for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.endsWith(".class") && name.indexOf('$') < 0) {
                        String path = name.substring(0, name.length() - 6);
                        String simpleName = path.substring(path.lastIndexOf('/') + 1);
                        if (!index.containsKey(simpleName) || path.startsWith("com/install4j/api/")) {
                            index.put(simpleName, path);
                        }
                    }
                }
            } finally {
                jarFile.close();
            }
        }
        typeIndex = index;
        ClassLoader previous = classLoader;
        classLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), AnalysisEngine.class.getClassLoader());
        if (previous instanceof URLClassLoader && previous != AnalysisEngine.class.getClassLoader()) {
            ((URLClassLoader)previous).close();
        }
    }

    /**
     * Compiles the script's class; errors and warnings come back with their range in the script.
     */
    public List<EditorProblem> getProblems(ScriptSource scriptSource) throws IOException {
        String source = scriptSource.getSource();
        Matcher matcher = CLASS_NAME.matcher(source);
        final String className = matcher.find() ? matcher.group(1) : "Script";
        JavaFileObject fileObject = new SimpleJavaFileObject(URI.create("string:///" + className + ".java"), JavaFileObject.Kind.SOURCE) {
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return scriptSource.getSource();
            }
        };
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, Locale.getDefault(), null);
        try {
            List<String> options = new ArrayList<String>(Arrays.asList("-proc:none", "-Xlint:all", "-d", analysisDirectory.getPath()));
            String path = getClasspathString();
            if (path.length() > 0) {
                options.add("-classpath");
                options.add(path);
            }
            compiler.getTask(null, fileManager, diagnostics, options, null, Arrays.asList(fileObject)).call();
        } finally {
            fileManager.close();
        }
        List<EditorProblem> problems = new ArrayList<EditorProblem>();
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() == Diagnostic.Kind.NOTE || diagnostic.getKind() == Diagnostic.Kind.OTHER) {
                continue;
            }
            long start = diagnostic.getStartPosition();
            long end = diagnostic.getEndPosition();
            int originalStart = start < 0 ? 0 : scriptSource.toOriginalOffset((int)start, true);
            int originalEnd = end < 0 ? originalStart : scriptSource.toOriginalOffset((int)end, true);
            problems.add(new EditorProblem(diagnostic.getMessage(Locale.getDefault()), diagnostic.getKind() == Diagnostic.Kind.ERROR,
                    Math.max(0, originalStart), Math.max(originalStart, originalEnd)));
        }
        return problems;
    }

    private String getClasspathString() {
        StringBuilder builder = new StringBuilder();
        for (ClasspathEntry entry : classpath) {
            if (builder.length() > 0) {
                builder.append(File.pathSeparatorChar);
            }
            builder.append(entry.getFile().getPath());
        }
        return builder.toString();
    }

    /**
     * Proposals for the identifier that ends at the position: members after "name.", otherwise
     * the script's names, the known types and the keywords.
     */
    public List<CompletionItem> getCompletions(ScriptSource scriptSource, int position) {
        String source = scriptSource.getSource();
        int offset = Math.min(scriptSource.toSourceOffset(position), source.length());
        int prefixStart = offset;
        while (prefixStart > 0 && Character.isJavaIdentifierPart(source.charAt(prefixStart - 1))) {
            prefixStart--;
        }
        String prefix = source.substring(prefixStart, offset);
        Map<String, CompletionItem> items = new LinkedHashMap<String, CompletionItem>();
        if (prefixStart > 0 && source.charAt(prefixStart - 1) == '.') {
            int qualifierEnd = prefixStart - 1;
            int qualifierStart = qualifierEnd;
            while (qualifierStart > 0 && Character.isJavaIdentifierPart(source.charAt(qualifierStart - 1))) {
                qualifierStart--;
            }
            String qualifier = source.substring(qualifierStart, qualifierEnd);
            String declaredType = findDeclaredType(source, qualifier);
            Class type = loadClass(declaredType != null ? declaredType : qualifier, source);
            if (type != null) {
                addMembers(items, type, declaredType == null, prefix);
            }
        } else {
            Matcher matcher = Pattern.compile("\\b[A-Za-z_$][\\w$]*\\b").matcher(source);
            while (matcher.find()) {
                String word = matcher.group();
                if (word.startsWith(prefix) && !word.equals(prefix) && !items.containsKey(word)) {
                    items.put(word, new CompletionItem(word, word, CompletionItem.VARIABLE, prefix.length()));
                }
            }
            if (prefix.length() > 0) {
                for (String simpleName : new TreeSet<String>(typeIndex.keySet())) {
                    if (simpleName.startsWith(prefix) && !items.containsKey(simpleName)) {
                        items.put(simpleName, new CompletionItem(simpleName, simpleName + " - " + typeIndex.get(simpleName).replace('/', '.'), CompletionItem.TYPE, prefix.length()));
                    }
                }
            }
            for (String keyword : KEYWORDS) {
                if (keyword.startsWith(prefix)) {
                    items.put(keyword, new CompletionItem(keyword, keyword, CompletionItem.KEYWORD, prefix.length()));
                }
            }
        }
        return new ArrayList<CompletionItem>(items.values());
    }

    private void addMembers(Map<String, CompletionItem> items, Class type, boolean staticOnly, String prefix) {
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith(prefix) && (!staticOnly || Modifier.isStatic(method.getModifiers()))) {
                StringBuilder display = new StringBuilder(method.getName()).append('(');
                Class[] parameterTypes = method.getParameterTypes();
                for (int i = 0; i < parameterTypes.length; i++) {
                    display.append(i > 0 ? ", " : "").append(parameterTypes[i].getSimpleName());
                }
                display.append(") : ").append(method.getReturnType().getSimpleName());
                String completion = method.getName() + (parameterTypes.length == 0 ? "()" : "(");
                items.put(display.toString(), new CompletionItem(completion, display.toString(), CompletionItem.METHOD, prefix.length()));
            }
        }
        for (Field field : type.getFields()) {
            if (field.getName().startsWith(prefix) && (!staticOnly || Modifier.isStatic(field.getModifiers()))) {
                String display = field.getName() + " : " + field.getType().getSimpleName();
                items.put(display, new CompletionItem(field.getName(), display, CompletionItem.FIELD, prefix.length()));
            }
        }
    }

    /**
     * The type a name is declared with in the source, as in "final InstallerContext context".
     */
    private static String findDeclaredType(String source, String name) {
        if (name.length() == 0) {
            return null;
        }
        Matcher matcher = Pattern.compile("([A-Za-z_$][\\w$.]*)(?:<[^>]*>)?\\s+" + Pattern.quote(name) + "\\s*[=;,):]").matcher(source);
        while (matcher.find()) {
            String type = matcher.group(1);
            if (!type.equals("return") && !type.equals("new") && !type.equals("throw")) {
                return type;
            }
        }
        return null;
    }

    private Class loadClass(String name, String source) {
        List<String> candidates = new ArrayList<String>();
        if (name.indexOf('.') >= 0) {
            candidates.add(name);
        } else {
            Matcher matcher = IMPORT.matcher(source);
            while (matcher.find()) {
                if (matcher.group(1).endsWith("." + name)) {
                    candidates.add(matcher.group(1));
                }
            }
            String path = typeIndex.get(name);
            if (path != null) {
                candidates.add(path.replace('/', '.'));
            }
            for (String packageName : DEFAULT_PACKAGES) {
                candidates.add(packageName + "." + name);
            }
        }
        for (String candidate : candidates) {
            try {
                return Class.forName(candidate, false, classLoader);
            } catch (Throwable e) {
                // not this one
            }
        }
        return null;
    }

    /**
     * The Javadoc page of a type, e.g. "java/util/List.html" for "List"; null where the type is
     * unknown.
     */
    public String resolveTypeName(String typeName) {
        Class type = loadClass(typeName, "");
        if (type == null) {
            return null;
        }
        while (type.getEnclosingClass() != null) {
            type = type.getEnclosingClass();
        }
        return type.getName().replace('.', '/') + ".html";
    }

    /**
     * The Javadoc page for the name at the position: a type, or the type a variable is declared
     * with.
     */
    public String findJavadocLocation(ScriptSource scriptSource, int position, int flags) {
        String source = scriptSource.getSource();
        int offset = Math.min(scriptSource.toSourceOffset(position), source.length());
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(source.charAt(start - 1))) {
            start--;
        }
        int end = offset;
        while (end < source.length() && Character.isJavaIdentifierPart(source.charAt(end))) {
            end++;
        }
        if (start == end) {
            return null;
        }
        String name = source.substring(start, end);
        String declaredType = findDeclaredType(source, name);
        return resolveTypeName(declaredType != null ? declaredType : name);
    }
}
