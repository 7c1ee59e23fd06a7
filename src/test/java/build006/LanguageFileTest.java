package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.exewriter.LanguageFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Inno Setup message file that goes into the setup executable. */
class LanguageFileTest {

    private static LanguageFile load(Path dir, String text) throws Exception {
        Install4JApplication.initFromInstaller();
        File file = Files.writeString(dir.resolve("default.isl"), text).toFile();
        LanguageFile languageFile = new LanguageFile();
        languageFile.load(file);
        return languageFile;
    }

    @Test
    void lastLineWithoutLineEndIsRead(@TempDir Path dir) throws Exception {
        LanguageFile languageFile = load(dir, "[Messages]\r\nButtonBack=< &Back\r\nButtonNext=&Next >");
        assertEquals("&Next >", new String(languageFile.getMessage("ButtonNext"), StandardCharsets.US_ASCII));
    }

    @Test
    void messageWithoutPlaceholderIsReturnedAsIs(@TempDir Path dir) throws Exception {
        LanguageFile languageFile = load(dir, "[Messages]\r\nButtonBack=< &Back\r\n");
        assertEquals("< &Back", new String(languageFile.formatMessage("ButtonBack", "readme.txt"), StandardCharsets.US_ASCII));
    }
}
