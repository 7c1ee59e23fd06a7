package part009;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.runtime.beans.formcomponents.ListSpinnerComponent;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * A "Spinner of enumerated values" form component whose list of entries is still empty.
 */
class ListSpinnerComponentTest {

    @Test
    void emptyEntriesGiveASpinner() {
        ListSpinnerComponent component = new ListSpinnerComponent();
        component.setListEntries("");
        assertTrue(component.createCenterComponent() instanceof JSpinner);
    }
}
