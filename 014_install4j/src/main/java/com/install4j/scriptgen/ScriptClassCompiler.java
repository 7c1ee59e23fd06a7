/*
 * Configures the shared script compiler for installer scripts: Java 1.6 source level, every JAR in
 * the application's lib directory on the class path, per-script line counts, and bean-name
 * insertion through InstallerUtil.
 */
package com.install4j.scriptgen;

import com.welneria.code.compiler.AbstractScriptCompiler;
import com.welneria.code.compiler.ScriptSource;
import com.welneria.code.java.model.JavaVersion;
import com.welneria.framework.util.StringUtil;
import com.install4j.Install4JApplication;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.File;
import java.util.LinkedHashMap;

public class ScriptClassCompiler extends AbstractScriptCompiler<ScriptClassOrigin> {
  public static final JavaVersion sourceLevel = JavaVersion.JAVA_1_6;

  /**
   * Appends a path separator before each .jar file, matched case-insensitively, so a.jar and B.JAR
   * add ":<dir>/a.jar:<dir>/B.JAR" on Unix. Nothing is added when listFiles returns null.
   */
  @Override
  protected void appendClasspathJars(StringBuffer classPath) {
    File[] files = Install4JApplication.getInstance().getLibDirectory().listFiles();
    if (files != null) {
      for (File file : files) {
        String filename = file.getName().toLowerCase();
        if (filename.endsWith(".jar")) {
          classPath.append(File.pathSeparatorChar);
          classPath.append(file.getPath());
        }
      }
    }
  }

  @Override
  protected JavaVersion getSourceLevel() {
    return sourceLevel;
  }

  /**
   * Line count is the number of newlines plus one, so "a\nb" counts as 2; this step is skipped
   * when origin is null.
   */
  @Override
  protected void recordLineCounts(ScriptClassOrigin origin, ScriptSource compileRun) {
    super.recordLineCounts(origin, compileRun);
    if (origin != null) {
      origin.setLineCounts(compileRun.getStartLine(), compileRun.getEndLine(), StringUtil.countChar('\n', compileRun.getSource()) + 1);
    }
  }

  @Override
  protected String insertBeanNames(String fileName, LinkedHashMap<String, ScriptClassOrigin> classes) {
    return InstallerUtil.insertBeanNames(fileName, classes);
  }

}
