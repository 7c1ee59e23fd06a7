package com.install4j.gui;

import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.install4j.Install4JApplication;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.gui.views.BuildSection;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs one build off the event thread and reports the outcome to the message sink and the status
 * bar.
 */
public class BuildThread extends Thread {

    private Install4JFrame frame;
    private MessageSink messageSink;
    private Install4JCompiler compiler;

    private boolean canceled = false;
    private boolean completed = false;
    private boolean test;
    private long startTime = 0;
    private List selectedMediaSets;

    public BuildThread(Install4JFrame frame, BuildSection messageSink, boolean test) {
        this.frame = frame;
        this.messageSink = messageSink;
        this.test = test;

        selectedMediaSets = messageSink.getMediaSets();

        // One below Thread.NORM_PRIORITY, which is 5.
        setPriority(4);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Returns true only if the build has not finished yet. It shares the lock with the completed
     * update in run. If called before run creates the compiler, only the flag is set.
     */
    public synchronized boolean cancel() {
        if (compiler != null) {
            compiler.cancel();
        }
        canceled = true;
        return !completed;
    }

    public void run() {
        startTime = System.currentTimeMillis();

        compiler = new Install4JCompiler(frame.getConfig(), messageSink, selectedMediaSets);
        boolean hasError = false;
        try {
            compiler.compile();
            if (canceled) {
                messageSink.terminalMessage("", false);
                messageSink.terminalMessage(TextDisplayUtil.errorOutput("Build was canceled."), false);
            } else {
                // Elapsed milliseconds rounded to tenths of a second: 12345 ms becomes 123, then
                // 12.3.
                float timeNeededSeconds = (1.0f * Math.round(1.0f * (System.currentTimeMillis() - startTime) / 100.0f)) / 10.0f;

                messageSink.terminalMessage("", false);
                messageSink.terminalMessage("To check your settings, you can " + TextDisplayUtil.linkOutput("$REPORT", "generate a project report"), false);
                messageSink.terminalMessage("", false);
                messageSink.terminalMessage(TextDisplayUtil.finishedOutput("Build was completed in " + String.valueOf(timeNeededSeconds) + " seconds."), false);
            }
        } catch (CompileException e) {
            messageSink.terminalMessage("", false);
            messageSink.terminalMessage(TextDisplayUtil.errorOutput("Build failed. Reason: " + e.getMessage()), false);
            String stackTrace = Install4JApplication.getInstance().getCLIHelper().getStackTraceAsString(e);
            messageSink.terminalMessage(TextDisplayUtil.errorOutput("Stack trace:"), true);
            messageSink.terminalMessage("", true);
            String[] lines = stackTrace.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                messageSink.terminalMessage(TextDisplayUtil.errorOutput(line), true);
            }

            hasError = true;
        } catch (InterruptedException e) {
            messageSink.terminalMessage("", false);
            messageSink.terminalMessage(TextDisplayUtil.errorOutput("Build was canceled."), false);
        }

        synchronized (this) {
            completed = true;
        }

        // The UI update is posted to the event dispatch thread through invokeLater.
        completeBuild(hasError);
    }

    private void completeBuild(final boolean error) {
        // An error takes precedence over cancellation in the status text.
        final String message = error ? "Build failed." : (canceled ? "Build canceled." : "Build completed.");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.finishBuild(test);
                frame.getStatusBar().setMessage(message);
            }
        });
    }


}
