/*
 * Single-bundle macOS installer media. compileLauncher builds one .app bundle in a temp directory,
 * with the distribution directory as media source, and copies the extension file into its
 * .install4j folder. addInstallerFiles then adds that bundle tree at the archive root.
 * getAppBundlePath and addInstallerFiles read fields set in compileLauncher, so that method must
 * run before them.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressRange;
import com.install4j.build.jar.JarWriter;
import com.install4j.media.MediaBuilder;
import com.install4j.macos2.ConfigXmlWriter;
import com.install4j.macos2.MacAppSettings;
import com.install4j.packaging.DirectoryWalker;
import com.install4j.packaging.Messages;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.mediatype.MacOSSingleBundle;
import com.welrovan.generator.BuildException;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class MacSingleBundleInstallerMedia extends MacDiskImageMedia {
    private File tempBundleDir;
    private MacBundleBuilder bundleBuilder;

    public MacSingleBundleInstallerMedia(MacOSSingleBundle media, MediaBuilder buildContext) {
        super(media, buildContext);
        // The two console warnings are printed only when the installer mode is 2.
        if (buildContext.getProject().getInstallerSettings().getInstallerMode() == 2) {
            buildContext.getConsole().print(Messages.getString("[WARNING] Mac OS X single bundle media files cannot be used for add-on installers."), false);
            buildContext.getConsole().print(Messages.getString("Please use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets."), false);
        }
    }

    @Override
    protected ConfigXmlWriter createConfigWriter() throws BuildException {
        return new MacAppSettings(this);
    }

    @Override
    protected void addInstallerFiles(JarWriter jarFileBuilder, Set<Integer> integers) throws IOException, InterruptedException {
        // The bundle tree is added only when the set is exactly {0}; for any other set only the
        // inherited files are added.
        if (integers.size() == 1 && integers.contains(0)) {
            DirectoryWalker.addDirectory(jarFileBuilder, tempBundleDir, "", true, null, getBuilder(), '\\');
        }
        super.addInstallerFiles(jarFileBuilder, integers);
    }

    @Override
    protected String getAppBundlePath() {
        return bundleBuilder.getAppPath();
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfiguration, ProgressRange compilerProgressRange) throws BuildException, InterruptedException, IOException {
        tempBundleDir = new File(getBuilder().getTempDir(), "bundleTempSingle");
        tempBundleDir.mkdir();
        String appName = ((InstallerMedia)getMedia()).getBundleName(true);
        // The bundle is built in single-bundle mode from the launcher config passed in, not from
        // one derived inside this class.
        bundleBuilder = new MacBundleBuilder(appName, true, getLanguage().getId(), launcherConfiguration, getBuilder());
        bundleBuilder.build(tempBundleDir, getDistDir());
        // getAppPath is relative, so it is resolved against the temp bundle directory to reach the
        // app folder holding .install4j.
        File installFilesDir = new File(new File(tempBundleDir, bundleBuilder.getAppPath()), ".install4j");
        MacInstallerHelper.copyBundledFile(launcherConfiguration, installFilesDir, getBuilder());
    }

    @Override
    public LauncherConfig getLauncherConfig() {
        return null;
    }
}
