package gui006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welneria.framework.io.UnixPrintWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** A print writer that ends lines with '\n' only. */
class UnixPrintWriterTest {

    @Test
    void autoFlushWriterFlushesEachLine() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        UnixPrintWriter writer = new UnixPrintWriter(out, true);
        writer.println("#! /bin/sh");
        writer.println("echo started");
        // nothing is closed or flushed by hand: the lines must already be in the stream
        assertEquals("#! /bin/sh\necho started\n", out.toString(StandardCharsets.UTF_8));
        assertEquals(2, writer.getNumLines());
    }
}
