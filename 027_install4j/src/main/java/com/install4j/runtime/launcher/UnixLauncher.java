package com.install4j.runtime.launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Java side of the generated Unix launchers: the launcher class calls start with the main class
 * to run and its launcher settings.
 */
public class UnixLauncher {
    private UnixLauncher() {
    }

    /**
     * Applies the launcher settings as system properties (a property already given on the command
     * line with -D wins) and calls mainClass.main(args). A main class that cannot be started or
     * that throws ends the VM with exit code 1.
     *
     * @param mode the launch mode, e.g. "launch"
     * @param id the id of the launcher configuration
     */
    public static void start(String mainClass, String mode, String id, Properties properties, String[] args) {
        for (Enumeration names = properties.propertyNames(); names.hasMoreElements();) {
            String name = (String)names.nextElement();
            if (System.getProperty(name) == null) {
                System.setProperty(name, properties.getProperty(name));
            }
        }
        try {
            Method main = Class.forName(mainClass).getMethod("main", new Class[] {String[].class});
            main.invoke(null, new Object[] {args});
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            System.exit(1);
        } catch (Exception e) {
            System.err.println("Cannot start " + mainClass + " (launcher " + id + ", mode " + mode + "): " + e);
            System.exit(1);
        }
    }
}
