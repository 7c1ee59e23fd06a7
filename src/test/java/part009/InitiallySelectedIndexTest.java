package part009;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.runtime.beans.formcomponents.ComboboxComponent;
import com.install4j.runtime.beans.formcomponents.DropdownListComponent;
import com.install4j.runtime.beans.formcomponents.ListComponent;
import com.install4j.runtime.beans.formcomponents.ListSpinnerComponent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * The list-style form components show the entry of their initially selected index.
 */
class InitiallySelectedIndexTest {

    @Test
    void dropdownListSelectsTheConfiguredEntry() {
        DropdownListComponent component = new DropdownListComponent();
        component.setListEntries("red;green;blue");
        component.setInitiallySelectedIndex(2);
        assertEquals("blue", ((JComboBox) component.createCenterComponent()).getSelectedItem());
    }

    @Test
    void comboboxSelectsTheConfiguredEntry() {
        ComboboxComponent component = new ComboboxComponent();
        component.setListEntries("red;green;blue");
        component.setInitiallySelectedIndex(1);
        assertEquals("green", ((JComboBox) component.createCenterComponent()).getSelectedItem());
    }

    @Test
    void listSelectsTheConfiguredEntry() {
        ListComponent component = new ListComponent();
        component.setListEntries("red;green;blue");
        component.setInitiallySelectedIndex(1);
        assertEquals("green", ((JList) component.createCenterComponent()).getSelectedValue());
    }

    @Test
    void listSpinnerShowsTheConfiguredEntry() {
        ListSpinnerComponent component = new ListSpinnerComponent();
        component.setListEntries("red;green;blue");
        component.setInitiallySelectedIndex(2);
        assertEquals("blue", ((JSpinner) component.createCenterComponent()).getValue());
    }

    @Test
    void anIndexBeyondTheEntriesLeavesTheFirstSelected() {
        DropdownListComponent component = new DropdownListComponent();
        component.setListEntries("red;green;blue");
        component.setInitiallySelectedIndex(5);
        assertEquals("red", ((JComboBox) component.createCenterComponent()).getSelectedItem());
    }
}
