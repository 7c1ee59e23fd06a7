package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.common.config.ExecutableSettings;

import org.junit.jupiter.api.Test;

/** A launcher's executable settings copied by clone: the copy is edited on its own. */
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
}
