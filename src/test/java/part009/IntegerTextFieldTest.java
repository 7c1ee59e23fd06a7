package part009;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ui.widgets.text.IntegerTextField;

import org.junit.jupiter.api.Test;

class IntegerTextFieldTest {

    @Test
    void aNegativeValueIsShownAndReadBack() {
        IntegerTextField field = new IntegerTextField(4);
        field.setValue(-5);
        assertEquals("-5", field.getText());
        assertEquals(-5, field.getValue(7));
    }
}
