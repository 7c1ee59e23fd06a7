package com.install4j.api.launcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts another application of the installation, such as the updater, by the id of its installer
 * application. Its executables stand in the ".install4j" folder of the installation directory (the
 * system property install4j.installationDir, else the working directory), named after the id.
 */
public class ApplicationLauncher {

    public interface Callback {
        /**
         * Called when a launched application has ended.
         */
        void exited(int exitValue);

        /**
         * Called before the launched application shuts this one down, for example to install an update.
         */
        void prepareShutdown();
    }

    public static void launchApplication(String applicationId, String[] arguments, boolean blocking, final Callback callback) throws IOException {
        File executable = findExecutable(applicationId);
        List command = new ArrayList();
        command.add(executable.getPath());
        if (arguments != null) {
            for (int i = 0; i < arguments.length; i++) {
                command.add(arguments[i]);
            }
        }
        final Process process = new ProcessBuilder(command).inheritIO().start();
        Thread waiter = new Thread("application " + applicationId) {
            public void run() {
                try {
                    int exitValue = process.waitFor();
                    if (callback != null) {
                        callback.exited(exitValue);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        if (blocking) {
            waiter.run();
        } else {
            waiter.setDaemon(true);
            waiter.start();
        }
    }

    private static File findExecutable(String applicationId) throws IOException {
        File directory = new File(System.getProperty("install4j.installationDir", System.getProperty("user.dir")), ".install4j");
        String[] names = {applicationId + ".exe", applicationId, applicationId + ".sh"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(directory, names[i]);
            if (file.isFile()) {
                return file;
            }
        }
        throw new IOException("no application with id " + applicationId + " in " + directory);
    }
}
