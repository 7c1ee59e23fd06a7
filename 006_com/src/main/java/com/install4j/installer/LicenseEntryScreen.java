/*
 * A wizard screen that loads the application's classes from the installation directory through its
 * own URLClassLoader and hosts their license entry panel. initInstall4j must run first: it builds
 * the loader and invokes the static initFromInstaller. Until then activated returns early because
 * classLoader is null. On first activation the screen creates LicenseEntryWrapper through that
 * loader and adds it. next calls the wrapper's save method reflectively and returns its result.
 * The screen is shown only while LicenseQuestionScreen has its "yes" option selected.
 */
package com.install4j.installer;

import com.install4j.api.CustomScreen;
import com.install4j.api.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class LicenseEntryScreen extends CustomScreen {
    private JComponent infoPane;
    private boolean activated;
    /**
     * Set by initInstall4j. Every reflective lookup in activated resolves classes through it, so
     * they come from the installed jars.
     */
    private URLClassLoader classLoader;


    public LicenseEntryScreen() {
        setLayout(new BorderLayout());
    }

    public void initInstall4j() {
        try {
            List urls = getClassPathURLs();
            // The single-argument URLClassLoader constructor uses the system class loader as
            // parent.
            classLoader = new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]));

            Class install4jLauncherCls = classLoader.loadClass("com.install4j.Install4JApplication");
            // A null parameter-type array selects the no-argument method; the null receiver passed
            // to invoke works because the method is static.
            Method initFromInstallerMethod = install4jLauncherCls.getMethod("initFromInstaller", null);
            initFromInstallerMethod.invoke(null, null);
        } catch (Exception e) {
            Util.fatalError(e);
        }
    }

    public void activated() {
        // The flag makes the panel be created and added only once, even when the user navigates
        // back and forth.
        if (activated || classLoader==null) {
            return;
        }

        try {
            Class licenseInfoPaneCls = classLoader.loadClass("com.install4j.installer.LicenseEntryWrapper");
            // The looked-up constructor takes one Component; it receives the installer's parent
            // window.
            Constructor licenseInfoPaneConstr = licenseInfoPaneCls.getConstructor(new Class[]{Component.class});
            infoPane = (JComponent)licenseInfoPaneConstr.newInstance(new Object[]{Util.getParentWindow()});
            add(infoPane, BorderLayout.CENTER);
        } catch (Exception e) {
            Util.fatalError(e);
        }

        activated = true;
        super.activated();
    }

    private List getClassPathURLs() throws MalformedURLException {
        // Despite its name, libDir is the single jar bin/install4j.jar. It is added first, so it
        // is searched before the jars in lib.
        File libDir = new File(getInstallerContext().getInstallationDirectory(), "bin/install4j.jar");
        List urls = new ArrayList();
        urls.add(libDir.toURL());

        File install4jLibDir = new File(getInstallerContext().getInstallationDirectory(), "lib");
        // Every entry of lib is added, whatever its type, in the order listFiles returns, which is
        // unspecified.
        File[] libs = install4jLibDir.listFiles();
        for (int i = 0; i < libs.length; i++) {
            urls.add(libs[i].toURL());
        }

        return urls;
    }

    public boolean next() {
        try {
            // infoPane is only typed as JComponent here, so save is found on its runtime class.
            // Its Boolean result decides whether the wizard may leave this screen.
            Method method = infoPane.getClass().getMethod("save", null);
            boolean result = ((Boolean)method.invoke(infoPane, null)).booleanValue();
            return result;
        } catch (Exception e) {
            Util.fatalError(e);
        }
        // Reached only after a reflection failure has been passed to Util.fatalError.
        return true;
    }

    public String getTitle() {
        return "License Information";
    }

    public String getSubTitle() {
        return "Please enter your license information.";
    }

    public boolean isFillVertical() {
        return false;
    }

    public boolean isFillHorizontal() {
        return true;
    }

    public boolean showOnNext() {
        return isEnterLicenseInfo();
    }

    public boolean showOnPrevious() {
        return isEnterLicenseInfo();
    }

    private boolean isEnterLicenseInfo() {
        LicenseQuestionScreen licenseQuestionScreen = (LicenseQuestionScreen)getInstallerContext().getCustomScreenOfClass(LicenseQuestionScreen.class);
        return licenseQuestionScreen.isEnterLicenseInfo();
    }
}
