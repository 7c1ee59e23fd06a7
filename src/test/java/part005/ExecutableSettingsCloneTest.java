package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.common.config.ExecutableSettings;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * A launcher's executable settings copied by clone, or written and read back (as a saved project
 * and the copy that the launcher editor edits are): the copy keeps the Windows version resource
 * and is edited on its own.
 */
class ExecutableSettingsCloneTest {

    @Test
    void editingTheVersionResourceOfACopyLeavesTheOriginalAlone() {
        ExecutableSettings original = new ExecutableSettings();
        original.getVersionInfo().setFileVersion("1.0");

        ExecutableSettings copy = (ExecutableSettings) original.clone();
        copy.getVersionInfo().setFileVersion("2.0");

        assertEquals("1.0", original.getVersionInfo().getFileVersion(false));
        assertEquals("2.0", copy.getVersionInfo().getFileVersion(false));
    }

    @Test
    void theVersionResourceIsWrittenAndReadBack() {
        ExecutableSettings settings = new ExecutableSettings();
        settings.getVersionInfo().setGenerateVersionInfo(true);
        settings.getVersionInfo().setFileVersion("1.2.3.4");
        settings.getVersionInfo().setLegalCopyright("(c) Hello Inc.");
        Element element = new Element("executable");
        settings.write(element);

        ExecutableSettings read = new ExecutableSettings();
        read.read(element);

        assertEquals(true, read.getVersionInfo().isGenerateVersionInfo());
        assertEquals("1.2.3.4", read.getVersionInfo().getFileVersion(false));
        assertEquals("(c) Hello Inc.", read.getVersionInfo().getLegalCopyright(false));
    }
}
