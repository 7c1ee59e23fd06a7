/*
 * Picks a notarization backend for built media files and drives each submitted file until it is
 * stapled or has failed. create chooses a subclass from the credential type, the platform, a
 * configured tool name, or whether xcrun can find notarytool, after checking that xcode-select
 * reports a usable developer directory. upload submits a Request and queues it, and awaitResult
 * then polls the head of that shared queue every 30 seconds. Each Request moves forward through
 * CHECK, then STAPLE, then DONE. Subclasses supply createRequest plus submit, checkInfo and
 * fetchLog. They run commands through runProcess, which captures both output streams and can
 * answer a password prompt.
 */
package com.install4j.d.notarization;

import com.welneria.internal.io.FileUtil;
import com.melmedor.LogUtil;
import com.melmedor.Logger;
import com.melmedor.exceptions.BuildException;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.media.MediaBuilder;
import com.install4j.build.media.MediaFile;
import com.install4j.compiler.CredentialsException;
import com.install4j.runtime.installer.helper.launching.LaunchHelper;
import com.pty4j.PtyProcessBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Notarizer {

    /**
     * Read once when the class loads, from a JVM system property. When it is true, runProcess
     * appends any password as a --password argument instead of typing it at the prompt.
     */
    protected static final boolean passwordArgumentEnabled;

    static {
        passwordArgumentEnabled = Boolean.getBoolean("install4j.notarizationPasswordArgument");
    }

    /**
     * API-key credentials go to ApiKeyNotarizer on any platform. Otherwise a non-macOS host yields
     * null, so callers must handle a null notarizer. Credentials themselves may be null here.
     */
    public static Notarizer create(MediaBuilder settings, Logger log, NotarizationCredentials credentials) throws BuildException, IOException, InterruptedException {
        if (credentials != null && credentials.getType() == NotarizationCredentials.Type.API_KEY) {
            return new ApiKeyNotarizer(settings, log, credentials);
        } else if (!Util.isMacOS()) {
            return null;
        } else {
            // Points pty4j's native-library folder at the application's lib directory before
            // runProcess can start any pseudo-terminal process.
            System.setProperty("pty4j.preferred.native.folder", Install4JApplication.getInstance().getLibDirectory().getAbsolutePath());
            // Throws a BuildException if no usable Xcode developer directory is found, so no Mac
            // notarizer is returned in that case.
            checkXcode(log);
            // The extension variable macNotarizationTool forces a tool. Any other value, or none,
            // falls through to probing.
            String tool = settings.getExtensionVariable("macNotarizationTool", null);
            if ("notarytool".equals(tool)) {
                return new NotarytoolNotarizer(settings, log, credentials);
            } else if ("altool".equals(tool)) {
                return new AltoolNotarizer(settings, log, credentials);
            } else {
                // Probes with no password and no pty. A zero exit from xcrun -f notarytool selects
                // notarytool; any other exit code selects altool.
                ProcessResult test = runProcess(List.of("xcrun", "-f", "notarytool"), null, false);
                if (test.getExitCode() == 0) {
                    return new NotarytoolNotarizer(settings, log, credentials);
                } else {
                    return new AltoolNotarizer(settings, log, credentials);
                }
            }
        }
    }

    /**
     * Requests that were submitted but are not finished, in upload order. awaitResult removes them
     * from the front.
     */
    protected final List<Request> pendingRequests = new ArrayList<>();
    protected final MediaBuilder settings;
    protected final Logger log;
    /**
     * Not final so that setCredentials can replace it later. Subclasses read it each time they
     * build a command line.
     */
    protected NotarizationCredentials credentials;

    public Notarizer(MediaBuilder settings, Logger log, NotarizationCredentials credentials) throws BuildException, IOException, InterruptedException {
        this.settings = settings;
        this.log = log;
        this.credentials = credentials;
    }

    /**
     * The request is queued only after submit returns normally, so a failed upload throws and
     * leaves nothing pending for awaitResult.
     */
    public void upload(MediaFile mediaFile, File mediaFileToUpload) throws BuildException, IOException, InterruptedException, CredentialsException, UserCanceledException {
        log.info("Uploading " + mediaFileToUpload.getName() + " for notarization");

        Request request = createRequest(mediaFile, mediaFileToUpload);
        request.submit();
        pendingRequests.add(request);
    }

    @NotNull
    protected abstract Request createRequest(MediaFile mediaFile, File mediaFileToUpload);

    public void setCredentials(NotarizationCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Returns null on success, or an error message. Notarization failure takes precedence over a
     * staple error. Blocks until every queued request reaches DONE.
     */
    public String awaitResult() throws BuildException, InterruptedException, IOException, UserCanceledException {
        log.info("Waiting for notarization result");

        boolean notarizationFailed = false;
        boolean stapleError = false;

        // An initial 30-second wait before the first poll, skipped when nothing was uploaded.
        if (!pendingRequests.isEmpty()) {
            pause();
        }

        String stapleErrorVar = "stapleError";
        // Read under the name stapleError with a default of true, so a missing staple counts as an
        // error unless that variable is set to false.
        boolean checkStapleError = settings.getBooleanProperty(stapleErrorVar, true);

        while (!pendingRequests.isEmpty()) {
            settings.checkCanceled();
            // Only the oldest request is examined. Later ones are not polled until it is removed,
            // so a slow first request delays all the others.
            Request request = pendingRequests.get(0);
            // isDone advances the request's state as a side effect, which can run info, log and
            // staple commands.
            if (request.isDone()) {
                if (!request.isAccepted()) {
                    notarizationFailed = true;
                } else if (checkStapleError && !request.stapled) {
                    stapleError = true;
                }

                pendingRequests.remove(0);
            } else {
                // Waits before polling the same head request again. A finished request is removed
                // without waiting, so the next one is checked immediately.
                pause();
            }
        }

        if (notarizationFailed) {
            return "Could not notarize all media files";
        } else if (stapleError) {
            return "Could not staple info to all media files. " +
                    "Staple errors can be ignored by setting the compiler variable sys.ext." + stapleErrorVar + " to false.";
        } else {
            return null;
        }
    }

    /**
     * An interrupt only cuts the 30-second wait short; the polling loop continues afterwards.
     */
    private void pause() {
        try {
            Thread.sleep(30_000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * CHECK polls the status and fetches the log, STAPLE attaches the ticket, and DONE ends
     * polling. Request.isDone only ever moves forward through these.
     */
    public enum Stage {CHECK, STAPLE, DONE}

    /**
     * An inner class, so each request uses its notarizer's settings, log, credentials and run
     * method.
     */
    public abstract class Request {

        protected final String bundleId;
        protected final File file;

        /**
         * Set by the subclass's submit and then passed to later info and log commands.
         */
        protected String submissionId;
        protected boolean stapled;
        protected String logPath;

        /**
         * Null until a final status is known; true means accepted and false means rejected.
         */
        protected Boolean accepted;

        /**
         * These counters start at 1 and are compared with <= against configured limits, so a limit
         * of N allows N attempts and a limit of 0 allows none.
         */
        protected int logTries = 1;
        protected int stapleTries = 1;
        protected int infoTries = 1;

        protected Stage state = Stage.CHECK;

        public Request(String bundleId, File file) {
            this.bundleId = bundleId;
            this.file = file;
        }

        public abstract void submit() throws BuildException, IOException, InterruptedException, CredentialsException, UserCanceledException;

        /**
         * An undecided (null) result counts as not accepted.
         */
        protected boolean isAccepted() {
            return accepted != null && accepted;
        }

        public abstract boolean checkInfo() throws BuildException, IOException, InterruptedException, UserCanceledException;

        public abstract boolean fetchLog() throws BuildException, IOException, InterruptedException, UserCanceledException;

        /**
         * Both stages can run in one call: a poll that leaves CHECK lets staple run straight away.
         */
        public boolean isDone() throws BuildException, IOException, InterruptedException, UserCanceledException {
            if (state == Stage.CHECK) {
                poll();
            }

            if (state == Stage.STAPLE) {
                staple();
            }

            return state == Stage.DONE;
        }

        /**
         * Each call takes one branch. An undecided request runs checkInfo; a decided one with no
         * log and retries left runs fetchLog; otherwise polling finishes. For example, a rejection
         * whose log never appears, with the default failure limit of 10, keeps fetching until
         * logTries reaches 11, then ends in DONE. An accepted request with the default success
         * limit of 0 goes straight to STAPLE.
         */
        private void poll() throws BuildException, IOException, InterruptedException, UserCanceledException {
            boolean hasResponse = false;
            boolean done = false;

            if (accepted == null) {
                boolean infoAvailable = checkInfo();

                if (accepted != null) {
                    if (accepted) {
                        log.info("Notarized " + FileUtil.resolve(file).getAbsolutePath());
                    } else {
                        log.info(LogUtil.format("Could not notarize " + file));
                    }
                    // A response only counts once a final status is known. An in-progress or
                    // failed check leaves hasResponse false, so the state stays CHECK.
                    hasResponse = infoAvailable;
                }
            } else if (logPath == null && canRetryLog()) {
                hasResponse = fetchLog();
                if (hasResponse) {
                    logTries++;
                }
            } else {
                done = true;
            }

            if (hasResponse) {
                if (logPath != null) {
                    String logUrl = logPath;
                    // A bare file path is turned into a file: URL for LogUtil.link. If the
                    // conversion throws, the raw path is kept as the link target.
                    if (!logUrl.startsWith("https:") && !logUrl.startsWith("http:") && !logUrl.startsWith("file:")) {
                        try {
                            logUrl = new File(logUrl).toURI().toURL().toExternalForm();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    log.info("  Result available at " + LogUtil.link(logUrl, logPath));
                    done = true;
                } else if (accepted == null || accepted) {
                    done = true;
                } else {
                    log.info("  Result for request " + submissionId + " not yet available.");

                    // A rejected result keeps waiting for its log until the log retries are used
                    // up.
                    if (!canRetryLog()) {
                        done = true;
                    }
                }
            }

            if (done) {
                // Only accepted requests go on to STAPLE; rejected ones end directly in DONE.
                state = isAccepted() ? Stage.STAPLE : Stage.DONE;
            }
        }

        /**
         * Makes at most one stapling attempt per call. A failure increments stapleTries and leaves
         * the state as STAPLE for the next round. With the default limit of 5, the fifth failure
         * raises stapleTries to 6 and the request ends unstapled, which awaitResult then reports
         * as a staple error.
         */
        private void staple() throws InterruptedException, IOException, UserCanceledException {
            if (canRetryStaple()) {
                // The externalStapler variable switches to running xcrun stapler through run with
                // no password. By default the in-process Stapler is used instead.
                if (settings.getBooleanProperty("externalStapler", false)) {
                    ProcessResult result = run(Arrays.asList("/usr/bin/xcrun", "stapler", "staple", file.getAbsolutePath()), null);
                    if (result.getExitCode() != 0) {
                        logResult(result, false, log);
                        log.info(LogUtil.format("Could not staple notarization info to " + file));
                        stapleTries++;
                    } else {
                        stapled = true;
                        state = Stage.DONE;
                    }
                } else {
                    try {
                        Stapler.staple(file);
                        stapled = true;
                        state = Stage.DONE;
                    } catch (IOException e) {
                        log.info("Could not staple notarization info to " + file.getName() + ": " + e);
                        stapleTries++;
                        // The full exception is logged only after the final failed attempt, and
                        // only in verbose builds.
                        if (!canRetryStaple() && settings.getBuildOptions().isVerbose()) {
                            LogUtil.logException(log, e);
                        }
                    }
                }
            }

            // Also reached when the limit allows zero attempts. In that case no staple is tried
            // and the request ends unstapled.
            if(!canRetryStaple()) {
                state = Stage.DONE;
            }
        }

        private boolean canRetryLog() {
            // The limit depends on the outcome: 0 tries by default after acceptance, so no log is
            // fetched, and 10 after a rejection or while undecided.
            return logTries <= (accepted != null && accepted ? settings.getIntProperty("notarizationLogSuccessNumTries", 0) : settings.getIntProperty("notarizationLogFailureNumTries", 10));
        }

        private boolean canRetryStaple() {
            return stapleTries <= settings.getIntProperty("notarizationStapleNumTries", 5);
        }
    }

    /**
     * Requires /usr/bin/xcode-select to exist, to exit 0 for -p, and to print a first line that
     * names an existing directory. Any other outcome logs the output and throws a BuildException.
     */
    private static void checkXcode(Logger log) throws BuildException, IOException, InterruptedException {
        File xcodeSelect = new File("/usr/bin/xcode-select");
        if (!xcodeSelect.isFile()) {
            throw new BuildException(xcodeSelect.getPath() + " not found. Is XCode installed?");
        }

        ProcessResult processResult = runProcess(Arrays.asList(xcodeSelect.getPath(), "-p"), null, false);
        if (processResult.getExitCode() != 0) {
            logResult(processResult, false, log);
            throw new BuildException(xcodeSelect.getPath() + " -p returned " + processResult.getExitCode());
        }
        String output = processResult.getOutput();
        output = output.trim();
        if (output.length() > 0) {
            // Splits on runs of CR and LF, and only the first non-empty line after trimming is
            // checked.
            String[] chunks = output.split("[\\r\\n]+");
            if (chunks.length > 0) {
                String path = chunks[0];
                if (new File(path).isDirectory()) {
                    log.verbose("Using XCode tools from " + path);
                    return;
                }
            }
        }

        logResult(processResult, false, log);
        throw new BuildException(xcodeSelect.getPath() + " -p returned unusable path");
    }

    /**
     * Logs stdout and then stderr; with includeErrorPrefix, a dashed line separates the two.
     */
    static void logResult(ProcessResult processResult, boolean includeErrorPrefix, Logger log) {
        log.info(LogUtil.format(processResult.getOutput()));
        if (includeErrorPrefix) {
            log.info(LogUtil.format("------------------------------------------"));
        }
        log.info(LogUtil.format(processResult.getErrorOutput()));
    }

    static class ProcessResult {
        private final int exitCode;
        private final String output;
        private final String errorOutput;

        public ProcessResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }

        public int getExitCode() {
            return exitCode;
        }

        public String getOutput() {
            return output;
        }

        public String getErrorOutput() {
            return errorOutput;
        }
    }

    /**
     * Drops any text before the XML declaration. For example, "note\n<?xml …" becomes "<?xml …". A
     * declaration at position 0, or none at all, leaves the trimmed output unchanged.
     */
    protected static String stripBeforeXml(String output) {
        output = output.trim();
        int pos = output.indexOf("<?xml");
        if (pos > 0) {
            output = output.substring(pos);
        }
        return output;
    }

    /**
     * Subclasses may return false here. run then uses a plain ProcessBuilder even when a password
     * must be typed at the prompt.
     */
    protected boolean usePty() {
        return true;
    }

    protected ProcessResult run(List<String> commandLine, @Nullable final String password) throws IOException, InterruptedException {
        return runProcess(commandLine, password, usePty());
    }

    @NotNull
    protected static ProcessResult runProcess(List<String> commandLine, @Nullable final String password, boolean usePty) throws IOException, InterruptedException {
        final Process process;
        // keychain references and the system property pass the password as an argument, otherwise it is typed at the prompt
        boolean passwordAgentActive = password != null && password.startsWith("@keychain:");
        boolean usePasswordOption = passwordArgumentEnabled || passwordAgentActive;
        if (password != null && usePasswordOption) {
            List<String> commandLineWithPassword = new ArrayList<>(commandLine);
            commandLineWithPassword.add("--password");
            commandLineWithPassword.add(password);
            commandLine = commandLineWithPassword;
            // Left null so that the plain ProcessBuilder below starts with the extended command
            // line.
            process = null;
        } else if (password != null && usePty) {
            process = new PtyProcessBuilder(commandLine.toArray(new String[0])).start();
        } else {
            process = null;
        }
        Process usedProcess = process == null ? new ProcessBuilder(commandLine).start() : process;
        ByteArrayOutputStream processOutput = new ByteArrayOutputStream();
        ByteArrayOutputStream processError = new ByteArrayOutputStream();

        // The stderr consumer starts first, so error output keeps draining while the password
        // prompt is awaited on stdout.
        Thread errorThread = new LaunchHelper.ConsumerThread(usedProcess.getErrorStream(), processError);
        errorThread.start();

        // The prompt-typing path: the password is written to stdin whether the process is a pty or
        // a plain process.
        if (password != null && !usePasswordOption) {
            try {
                writePassword(password, usedProcess);
            } catch (Exception e) {
                usedProcess.destroy();
                throw e;
            }
        }

        // Started only after writePassword, because writePassword itself reads the prompt from
        // stdout. Bytes consumed there do not appear in the captured output.
        Thread outputThread = new LaunchHelper.ConsumerThread(usedProcess.getInputStream(), processOutput);
        outputThread.start();

        // Joining both consumers after the process exits makes sure the buffers are complete
        // before they are converted to strings.
        int exitCode = usedProcess.waitFor();
        outputThread.join();
        errorThread.join();
        return new ProcessResult(
            exitCode,
            processOutput.toString(StandardCharsets.UTF_8),
            processError.toString(StandardCharsets.UTF_8)
        );
    }

    /**
     * Reads one chunk of up to 2048 bytes and requires it to contain "password" or "Password";
     * otherwise it throws, and runProcess destroys the process. If stdout has already ended,
     * nothing is written. Otherwise it waits one second, then types the password followed by a
     * newline.
     */
    private static void writePassword(final String password, Process usedProcess) throws IOException, InterruptedException {
        byte[] buffer = new byte[2048];
        int len = usedProcess.getInputStream().read(buffer);
        if (len != -1) {
            String line;
            try {
                line = new String(buffer, 0, len, StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException("could not read password line: " + e);
            }
            if (!line.contains("password") && !line.contains("Password")) {
                throw new IOException("password line not found");
            }

            Thread.sleep(1000);
            usedProcess.getOutputStream().write((password + "\n").getBytes(StandardCharsets.UTF_8));
            usedProcess.getOutputStream().flush();
        }
    }
}
