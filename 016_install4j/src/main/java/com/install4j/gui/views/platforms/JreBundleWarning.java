package com.install4j.gui.views.platforms;

import com.install4j.gui.views.media.common.JreBundleInfo;

/**
 * Explains why bundling a JRE is generally not recommended for Linux and Unix media files.
 */
public class JreBundleWarning extends JreBundleInfo {

    @Override
    public String getInfoText() {
        // Shared by LinuxLauncherPage and UnixLauncherPage, so the text has to fit every Linux and
        // Unix media type using them.
        return "It is <b>generally not recommended to bundle A JRE on Linux or Unix</b>. JRE " +
                "bundles typically only work for a narrow range of distributions or releases." +
                "<br><br>If your target distribution or release is fixed, you can bundle a JRE " +
                "with your application. It will be placed in the jre folder below your installation root directory. " +
                "All launchers in this media file will use this JRE as their first choice.";
    }
}
