package com.appframework;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds a resource of the program: on the class path first, then as a file in the resources
 * folder of the installation directory.
 */
public class ResourceLocator {

    private ResourceLocator() {
    }

    public static URL findResource(String name) {
        ClassLoader loader = ResourceLocator.class.getClassLoader();
        URL url = loader == null ? null : loader.getResource(name);
        if (url != null) {
            return url;
        }
        File file = new File(new File(new SetupContext().getInstallationDirectory(), "resource"), name);
        try {
            return file.isFile() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
