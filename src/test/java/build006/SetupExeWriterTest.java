package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.archive.FileEntry;
import com.install4j.exewriter.SetupConfig;
import com.install4j.exewriter.SetupExeWriter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The setup executable: loader stub, then files, setup body, messages and setup data, found through the loader's offset table. */
class SetupExeWriterTest {

    @Test
    void loaderOffsetTablePointsAtTheSetupHeader(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        byte[] loader = new byte[512];
        loader[0] = 'M';
        loader[1] = 'Z';
        for (String stub : new String[] {"SetupLdr.e32", "Uninst.e32", "WizModernImage.bmp", "WizModernSmallImage.bmp"}) {
            Files.write(dir.resolve(stub), loader);
        }
        Files.writeString(dir.resolve("Setup.e32"), "setup body");
        Files.writeString(dir.resolve("default.isl"), "[LangOptions]\r\nLanguageName=English\r\n[Messages]\r\nButtonNext=&Next >\r\n");
        File program = Files.writeString(dir.resolve("MyProg.exe"), "program").toFile();
        File exe = dir.resolve("setup.exe").toFile();

        SetupExeWriter writer = new SetupExeWriter(null, null, null, new SetupConfig("My Program", "{pf}\\My Program", "My Program"),
                exe, dir.toFile(), dir.resolve("default.isl").toFile());
        writer.handleEntry(new FileEntry("{app}\\MyProg.exe", program));
        writer.finish();

        ByteBuffer setup = ByteBuffer.wrap(Files.readAllBytes(exe.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x6F6E6E49, setup.getInt(48));
        int header = setup.getInt(52);
        assertEquals(~header, setup.getInt(56));
        assertEquals("rDlPtS02", new String(setup.array(), header, 8, StandardCharsets.US_ASCII));
        assertEquals(header + 44, setup.getInt(header + 12));
        assertEquals("setup body".length(), setup.getInt(header + 24));
        int config = setup.getInt(header + 36);
        assertEquals("Inno Setup Setup Data (3.0.5)", new String(setup.array(), config, 29, StandardCharsets.US_ASCII));
        assertEquals(loader.length, setup.getInt(header + 40));
    }
}
