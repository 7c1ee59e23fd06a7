package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.install4j.actions.ConfigType;

import java.awt.datatransfer.DataFlavor;

import org.junit.jupiter.api.Test;

/** Dropping data on the installer tree: the dragged flavor names the kind of node. */
class ConfigTypeTest {

    @Test
    void aFlavorOfNoNodeKindGivesNoTypeInsteadOfFailing() {
        assertEquals(ConfigType.ACTION, ConfigType.fromDataFlavor(ConfigType.ACTION.getDataFlavor()));
        assertNull(ConfigType.fromDataFlavor(DataFlavor.stringFlavor));
    }
}
