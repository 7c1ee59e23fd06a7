package runtime;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.beans.actions.misc.RunExecutableAction;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunExecutableActionTest {
    @TempDir
    File dir;

    /** An installer context that resolves relative paths against the installation folder. */
    private InstallerContext context() {
        return (InstallerContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {InstallerContext.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getDestinationFile")) {
                        File file = args[0] instanceof File ? (File)args[0] : new File((String)args[0]);
                        return file.isAbsolute() ? file : new File(dir, file.getPath());
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private RunExecutableAction action(String script) {
        RunExecutableAction action = new RunExecutableAction();
        // timeout ends the child after 30 s, so a run that blocks it still ends
        action.setExecutable("/usr/bin/timeout");
        action.setArguments("30\n/bin/sh\n-c\n" + script);
        action.setWait(true);
        return action;
    }

    @Test
    void waitingForAnExecutableWithMuchOutputAndNoRedirectionFilesEnds() {
        RunExecutableAction action = action("head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2");
        assertTimeoutPreemptively(Duration.ofSeconds(15), () -> assertTrue(action.install(context())));
    }

    @Test
    void waitingForAnExecutableThatReadsInputWithNoStdinFileEnds() {
        RunExecutableAction action = action("read line; exit 0");
        assertTimeoutPreemptively(Duration.ofSeconds(15), () -> assertTrue(action.install(context())));
    }
}
