package part009;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FormComponentEnablingTest {

    @Test
    void disablingAComponentDisablesEveryPartOfItsRow() {
        JLabel left = new JLabel("Name:");
        JTextField center = new JTextField();
        JButton right = new JButton("...");
        AbstractFormComponent component = new AbstractFormComponent() {
            public JComponent createCenterComponent() {
                return center;
            }
        };
        component.setFormEnvironment(new FormEnvironmentImpl(null, new FormComponent[] {component},
                new String[] {"name"}, new ComponentTuple[] {new ComponentTuple(left, center, right)}));

        component.setEnabled(false);

        assertFalse(left.isEnabled());
        assertFalse(center.isEnabled());
        assertFalse(right.isEnabled());

        component.setEnabled(true);

        assertTrue(right.isEnabled());
    }
}
