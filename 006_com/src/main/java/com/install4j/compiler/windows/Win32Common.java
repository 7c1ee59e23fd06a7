/*
 * Holds shared Windows helpers for the archive and installer media set compilers. One method lists
 * the runtime files bundled with Windows media sets. Another compiles a launcher executable with a
 * Win32LauncherCompiler and then post-processes its .vmoptions file.
 */
package com.install4j.compiler.windows;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.config.ExecutableConfig;
import com.install4j.Install4JApplication;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config2.Launcher;

import java.io.File;

class Win32Common {

  public final static String PLATFORM_NAME = "windows";

  private final static String SHFOLDER_DLL_FILENAME = "_shfoldr.dll";
  private final static String I4JINST_DLL_FILENAME = "i4jinst.dll";
  private final static String UNICOWS_DLL_FILENAME = "unicows.dll";
  private final static String I4JDEL_EXE_FILENAME = "i4jdel.exe";

  /**
   * The four files are taken from the application's resource directory, and their existence is not
   * checked here.
   */
  public static File[] getPlatformFiles() {
    File resourceDirectory = Install4JApplication.getInstance().getResourceDirectory();

    return new File[]{new File(resourceDirectory, SHFOLDER_DLL_FILENAME),
                      new File(resourceDirectory, I4JINST_DLL_FILENAME),
                      new File(resourceDirectory, UNICOWS_DLL_FILENAME),
                      new File(resourceDirectory, I4JDEL_EXE_FILENAME)
    };
  }

  public static void compileLauncher(Launcher launcherConfig, PercentScaler percentScaler, Install4JCompiler install4JCompiler)
          throws CompileException, InterruptedException {
    ExecutableConfig executableConfig = launcherConfig.getLauncherSettings().getExecutableConfig();
    // The executable goes into its configured directory below the distribution source directory,
    // which is created beforehand so the compiler can write into it.
    File exeDir = new File(install4JCompiler.getDistributionSourceDirectory(), executableConfig.getExecutableDir(true));
    exeDir.mkdirs();
    MelmeDorCompiler melmeDorCompiler = createMelmeDorCompiler(launcherConfig, percentScaler, install4JCompiler);
    // Each launcher gets its own scratch directory in the temp dir, named "launcher" plus its id,
    // e.g. id 3 uses "launcher3".
    melmeDorCompiler.compile(exeDir.getAbsolutePath(), new File(install4JCompiler.getTempDir(), "launcher" + launcherConfig.getId()));

    File vmOptionsFile = new File(exeDir, executableConfig.getExecutableName(true) + ".vmoptions");
    install4JCompiler.fixVmOptionsFile(vmOptionsFile);

  }

  private static MelmeDorCompiler createMelmeDorCompiler(Launcher launcherName, PercentScaler percentScaler, Install4JCompiler install4JCompiler) {
    MessageSink messageSink = install4JCompiler.getMessageSink();
    // With a scaler, terminal messages of the launcher build are suppressed and only scaled
    // progress is passed on; without one, the compiler's sink is used unchanged.
    if (percentScaler != null) {
      messageSink = new MelmeDorMessageSinkAdapter(install4JCompiler.getMessageSink(), percentScaler, true);
    }
    return new Win32LauncherCompiler(launcherName, install4JCompiler.getConfig(), messageSink);
  }

}
