package com.install4j.d.notarization;

import com.melmedor.Logger;
import com.melmedor.exceptions.BuildException;
import com.install4j.media.MediaBuilder;
import com.install4j.build.media.MediaFile;
import com.install4j.compiler.CredentialsException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import xmlwise.Plist;

/**
 * Uses "xcrun altool" with XML output, for Xcode versions without notarytool.
 */
public class AltoolNotarizer extends Notarizer {
    public AltoolNotarizer(MediaBuilder settings, Logger log, NotarizationCredentials credentials) throws BuildException, IOException, InterruptedException {
        super(settings, log, credentials);
    }

    @Override
    @NotNull
    protected Request createRequest(MediaFile mediaFile, File mediaFileToUpload) {
        return new AltoolRequest(mediaFile.getBundleId(), mediaFileToUpload);
    }

    public class AltoolRequest extends Request {
        public AltoolRequest(String bundleId, File file) {
            super(bundleId, file);
        }

        @Override
        public void submit() throws BuildException, IOException, InterruptedException, CredentialsException {
            List<String> commandLine = addAuthArgs(Arrays.asList("/usr/bin/xcrun", "altool", "--notarize-app", "--primary-bundle-id", bundleId, "--file", file.getAbsolutePath()));
            ProcessResult result = run(commandLine, getPassword());
            Map<String, Object> response = parse(result);
            if (result.getExitCode() != 0 || response == null) {
                String errorOutput = result.getErrorOutput();
                if (errorOutput != null && (errorOutput.contains("credentials") || errorOutput.contains("password") || errorOutput.contains("401"))) {
                    throw new CredentialsException(errorOutput.trim());
                }
                logResult(result, true, log);
                throw new BuildException("could not upload " + file.getName());
            }
            Object upload = response.get("notarization-upload");
            Object id = upload instanceof Map ? ((Map<?, ?>)upload).get("RequestUUID") : null;
            if (!(id instanceof String)) {
                throw new BuildException("request id not found: " + response);
            }
            submissionId = (String)id;
        }

        /**
         * The status is "in progress" until the service has decided, then "success" or
         * "invalid". The log URL comes with the decision.
         */
        @Override
        public boolean checkInfo() throws BuildException, IOException, InterruptedException {
            ProcessResult result = run(addAuthArgs(Arrays.asList("/usr/bin/xcrun", "altool", "--notarization-info", submissionId)), getPassword());
            Map<String, Object> response = parse(result);
            if (result.getExitCode() != 0 || response == null) {
                return false;
            }
            Object info = response.get("notarization-info");
            if (info instanceof Map) {
                Object status = ((Map<?, ?>)info).get("Status");
                if (status instanceof String && !"in progress".equals(status)) {
                    accepted = "success".equals(status);
                    Object logUrl = ((Map<?, ?>)info).get("LogFileURL");
                    if (logUrl instanceof String) {
                        logPath = (String)logUrl;
                    }
                }
            }
            return true;
        }

        /**
         * The log URL is part of the info response, so there is nothing more to fetch.
         */
        @Override
        public boolean fetchLog() {
            return true;
        }
    }

    private Map<String, Object> parse(ProcessResult result) {
        try {
            String output = stripBeforeXml(result.getOutput());
            return output.isEmpty() ? null : Plist.fromXml(output);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A keychain profile is passed as a keychain reference for the password.
     */
    private List<String> addAuthArgs(List<String> cl) {
        ArrayList<String> list = new ArrayList<>(cl);
        list.addAll(List.of("--username", credentials.getAccount(), "--output-format", "xml"));
        return list;
    }

    private String getPassword() {
        if (credentials.getType() == NotarizationCredentials.Type.PASSWORD) {
            return credentials.getPassword();
        } else {
            return "@keychain:" + credentials.getAccount();
        }
    }
}
