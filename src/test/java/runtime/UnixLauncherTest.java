package runtime;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UnixLauncherTest {
    @Test
    void launcherStartsTheNamedMainClassWithItsSettings() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            install4j.App766154859Id7712.main(new String[] {"-q", "x"});
        } finally {
            System.setOut(out);
            System.clearProperty("executablePath");
        }
        assertEquals("Installer runtime stand-in: launcher 7712 asks to run .install4j/archiveInstaller with arguments [-q, x]",
                captured.toString().trim());
    }
}
