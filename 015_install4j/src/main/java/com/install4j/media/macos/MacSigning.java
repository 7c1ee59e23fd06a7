package com.install4j.media.macos;

import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.media.MediaBuilder;

import java.io.File;

/**
 * Facts about macOS signing on the building machine.
 */
public class MacSigning {

    /**
     * Notarization runs the Xcode tools, so it needs macOS, unless an App Store Connect API key
     * is given.
     */
    public static boolean isNotarizationSupported(MediaBuilder mediaBuilder) {
        return Util.isMacOS() || mediaBuilder.getExtensionVariable(MediaBuilder.MAC_API_KEY, null) != null;
    }

    /**
     * The Apple certificates of the signing chain that ship with the program.
     */
    public static File getCertificateDirectory() {
        return new File(Install4JApplication.getInstance().getLibDirectory().getParentFile(), "macos/certs");
    }
}
