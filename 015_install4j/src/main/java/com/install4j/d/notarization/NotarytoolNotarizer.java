/*
 * Notarizes through xcrun notarytool. submit uploads a file and records the id parsed from the
 * plist output. checkInfo polls notarytool info and sets accepted once the status leaves In
 * Progress. fetchLog saves the notarytool log output next to the media file. addAuthArgs appends
 * authentication, the team id and the plist output format to each command. A password is passed
 * only for PASSWORD credentials, and runProcess then supplies it as an argument or types it at the
 * prompt. The base class's Request state machine decides when these methods run.
 */
package com.install4j.d.notarization;

import com.melmedor.Logger;
import com.melmedor.exceptions.BuildException;
import com.install4j.media.MediaBuilder;
import com.install4j.build.media.MediaFile;
import com.install4j.compiler.CredentialsException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import xmlwise.Plist;

public class NotarytoolNotarizer extends Notarizer {
    public NotarytoolNotarizer(MediaBuilder settings, Logger log, NotarizationCredentials credentials) throws BuildException, IOException, InterruptedException {
        super(settings, log, credentials);
    }

    @Override
    @NotNull
    protected Request createRequest(MediaFile mediaFile, File mediaFileToUpload) {
        // Both ids are passed to the request, but only the team id reaches the notarytool commands
        // built here.
        return new NotarytoolRequest(mediaFile.getBundleId(), mediaFile.getTeamId(), mediaFileToUpload);
    }

    public class NotarytoolRequest extends Request {
        private final String teamId;
        
        public NotarytoolRequest(String bundleId, String teamId, File file) {
            super(bundleId, file);
            this.teamId = teamId;
        }

        @Override
        public void submit() throws BuildException, IOException, InterruptedException, CredentialsException {
            List<String> commandLine = addAuthArgs(Arrays.asList("/usr/bin/xcrun", "notarytool", "submit", file.getAbsolutePath()));

            ProcessResult submitResult = run(commandLine, getPassword());
            // On success, stdout is a plist whose id becomes submissionId. A parse failure logs
            // both streams and aborts with a BuildException.
            if (submitResult.getExitCode() == 0) {
                Map<String, Object> response;
                try {
                    response = Plist.fromXml(stripBeforeXml(submitResult.getOutput()));
                } catch (Exception et) {
                    if (submitResult.getOutput() != null && submitResult.getErrorOutput() != null) {
                        logResult(submitResult, true, log);
                    }
                    throw new BuildException("could not upload " + file.getName());
                }

                submissionId = extractRequestId(response);
            } else {
                // The error text comes from stderr, falling back to stdout when stderr is blank,
                // with blank lines removed.
                String errorOutput = trimBlankLines(submitResult.getErrorOutput());
                if (errorOutput == null || errorOutput.isBlank()) {
                    errorOutput = trimBlankLines(submitResult.getOutput());
                }
                
                // A plain keyword match on credentials, password or 401 turns the failure into a
                // CredentialsException instead of a BuildException.
                if (errorOutput != null && (errorOutput.contains("credentials") || errorOutput.contains("password") || errorOutput.contains("401"))) {
                    throw new CredentialsException(errorOutput);
                }

                throw new BuildException("could not upload " + file.getName() + ": " + errorOutput);
            }
        }

        /**
         * Drops blank lines and rejoins the rest with newlines, for example "a\n\n b\n" becomes
         * "a\n b". Null stays null.
         */
        private String trimBlankLines(String errorOutput) {
            return errorOutput == null ? null : errorOutput
                    .lines()
                    .filter(Predicate.not(String::isBlank))
                    .collect(Collectors.joining("\n"));
        }

        @Override
        public boolean fetchLog() throws BuildException, IOException, InterruptedException {
            // Returns true whenever the command ran without an exception, even after a nonzero
            // exit or blank output with no log written. poll counts such a call as one log
            // attempt. An interrupt is rethrown, and any other exception yields false.
            try {
                ProcessResult processResult = run(addAuthArgs(Arrays.asList("/usr/bin/xcrun", "notarytool", "log", submissionId)), getPassword());
                if (processResult.getExitCode() == 0 && !processResult.getOutput().isBlank()) {
                    // Writes the log to the media file path plus ".notarization.log", overwriting
                    // any earlier file. logPath is set only after the write succeeds.
                    Files.writeString(Path.of(file.getAbsolutePath() + ".notarization.log"), processResult.getOutput(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                    logPath = new File(file.getAbsolutePath() + ".notarization.log").getCanonicalPath();
                }
                return true;
            } catch (InterruptedException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean checkInfo() throws BuildException, IOException, InterruptedException {
            boolean status = false;
            try {
                // infoTries counts consecutive failures: it is incremented before each attempt and
                // reset to 1 after a parse without an exception. With the default limit of 5, the
                // fifth failure in a row raises it to 6, and the exception is rethrown instead of
                // being swallowed.
                infoTries++;
                ProcessResult processResult = run(addAuthArgs(Arrays.asList("/usr/bin/xcrun", "notarytool", "info", submissionId)), getPassword());

                Map<String, Object> jsonMessage;
                try {
                    String output = stripBeforeXml(processResult.getOutput());
                    // Blank output becomes an empty map, so the status is null and accepted stays
                    // null.
                    jsonMessage = output.isBlank() ? Map.of() : Plist.fromXml(output);
                } catch (Exception et) {
                    logResult(processResult, true, log);
                    throw new BuildException("could not check notarization result " + file.getName());
                }

                // A nonzero exit returns false even when the output parsed, so the request stays
                // in CHECK.
                if (processResult.getExitCode() == 0) {
                    String notarizationStatus = extractStatus(jsonMessage);
                    // Any final status other than Accepted counts as a rejection; the comparison
                    // is exact and case-sensitive.
                    if (notarizationStatus != null && !notarizationStatus.equals(STATUS_IN_PROGRESS)) {
                        accepted = notarizationStatus.equals(STATUS_ACCEPTED);
                    }
                    status = true;
                }
                infoTries = 1;
            } catch (Exception e) {
                if (infoTries > settings.getIntProperty("notarizationInfoErrorTryCount", 5)) {
// rethrow
                    throw e;
                }
            }
            // After a rejection the log is fetched at once, so poll can print its location in the
            // same round.
            if (status && accepted != null && !accepted) {
                fetchLog();
            }

            return status;
        }

        /**
         * credentials must be set by now. A keychain profile name goes after -p; any other type
         * passes the account as the Apple ID, except an API key (key file, key id and issuer).
         */
        private List<String> addAuthArgs(List<String> cl) {
            // Copies the given command so that the fixed-size list from Arrays.asList can be
            // extended.
            ArrayList<String> list = new ArrayList<>(cl);
            
            if (credentials.getType() == NotarizationCredentials.Type.KEYCHAIN_PROFILE) {
                list.addAll(List.of("-p", credentials.getAccount()));
            } else if (credentials.getType() == NotarizationCredentials.Type.API_KEY) {
                list.addAll(List.of("--key", credentials.getKeyFile().getAbsolutePath(), "--key-id", credentials.getAccount(), "--issuer", credentials.getIssuerId()));
            } else {
                list.addAll(List.of("--apple-id", credentials.getAccount()));
            }

            list.addAll(List.of("--team-id", teamId, "--output-format", "plist"));
            
            return list;
        }
    }

    private String getPassword() {
        // Only PASSWORD credentials yield a password. Keychain profiles and API keys authenticate
        // through arguments alone, so runProcess types nothing for them.
        if (credentials.getType() == NotarizationCredentials.Type.PASSWORD) {
            return credentials.getPassword();
        } else {
            return null;
        }
    }

    /**
     * A missing or non-string id aborts with the whole parsed map in the message.
     */
    private static String extractRequestId(Map<String, Object> map) throws BuildException {
        Object id = map.get("id");
        if (id instanceof String) {
            return (String) id;
        }
        throw new BuildException("request id not found: " + map);
    }

    private static String extractStatus(Map<String, Object> map) {
        Object status = map.get("status");
        if (status instanceof String) {
            return (String) status;
        }
        return null;
    }

    public static final String STATUS_ACCEPTED = "Accepted";
    public static final String STATUS_IN_PROGRESS = "In Progress";
}
