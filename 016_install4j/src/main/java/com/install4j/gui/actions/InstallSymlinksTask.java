/*
 * Runs a helper application through ApplicationLauncher and reports whether its exit code was 0;
 * InstallSymlinksAction runs it under a progress dialog.
 */
package com.install4j.gui.actions;

import com.welneria.framework.util.IntHolder;
import com.install4j.api.launcher.ApplicationLauncher;

import java.util.concurrent.Callable;

class InstallSymlinksTask implements Callable<Boolean>
{
    final InstallSymlinksAction action;

    InstallSymlinksTask(InstallSymlinksAction installsymlinksaction)
    {
        action = installsymlinksaction;
    }

    public Boolean runHelperProcess() throws Exception
    {
        // The anonymous callback cannot assign a local variable, so it writes the exit code into
        // this final holder instead.
        final IntHolder exitCodeHolder = new IntHolder();
        ApplicationLauncher.launchApplication("7716", null, true, new ApplicationLauncher.Callback()
        {

            public void exited(int exitValue)
            {
                exitCodeHolder.set(exitValue);
            }

            public void prepareShutdown()
            {
            }

        });
        // The holder is read right after launchApplication returns, so the result reflects exited
        // only if the callback has run by then; exit code 0 gives true and 1 gives false.
        return Boolean.valueOf(exitCodeHolder.get() == 0);
    }

    public Boolean call() throws Exception
    {
        return runHelperProcess();
    }
}
