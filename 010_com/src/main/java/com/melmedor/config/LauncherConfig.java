package com.melmedor.config;

/**
 * The settings of a launcher's executable and of the Java VM it starts.
 */
public class LauncherConfig {

    /**
     * The options of the VM a launcher starts.
     */
    public static class VmOptions {
        private String arguments = "";

        public String getArguments() {
            return arguments;
        }

        public void setArguments(String arguments) {
            this.arguments = arguments;
        }
    }

    private final ExecutableOptions executableOptions = new ExecutableOptions();
    private final VmOptions vmOptions = new VmOptions();

    public ExecutableOptions getExecutableOptions() {
        return executableOptions;
    }

    public VmOptions getVmOptions() {
        return vmOptions;
    }
}
