package com.install4j.runtime.beans.actions.update;

import com.install4j.api.beans.Bean;

import java.io.File;

/**
 * Schedules a downloaded installer to be run at the next start of a launcher.
 */
public class ScheduleUpdateAction implements Bean {
    private File installerFile;
    private String version;
    private String[] arguments;
    private int maxTries;
    private int maxCancelCount;
    private int retryInhibitionMinutes;
    private boolean checkNewerVersion;

    public File getInstallerFile() {
        return installerFile;
    }

    public void setInstallerFile(File installerFile) {
        this.installerFile = installerFile;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public void setMaxTries(int maxTries) {
        this.maxTries = maxTries;
    }

    public int getMaxCancelCount() {
        return maxCancelCount;
    }

    public void setMaxCancelCount(int maxCancelCount) {
        this.maxCancelCount = maxCancelCount;
    }

    public int getRetryInhibitionMinutes() {
        return retryInhibitionMinutes;
    }

    public void setRetryInhibitionMinutes(int retryInhibitionMinutes) {
        this.retryInhibitionMinutes = retryInhibitionMinutes;
    }

    public boolean isCheckNewerVersion() {
        return checkNewerVersion;
    }

    public void setCheckNewerVersion(boolean checkNewerVersion) {
        this.checkNewerVersion = checkNewerVersion;
    }
}
