package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welneria.framework.gui.PanelFactory;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** The power-of-two spinner's arrows land on the power-of-two boundaries. */
class PanelFactoryTest {

    @Test
    void downArrowLandsOnLowerBoundary() {
        JSpinner spinner = PanelFactory.createPowerOfTwoSpinner(4, "size");
        int[][] downs = {{5, 4}, {6, 4}, {12, 8}, {8, 4}, {15, 8}, {3, 2}};
        for (int[] down : downs) {
            spinner.setValue(down[0]);
            assertEquals(down[1], spinner.getPreviousValue(), "down from " + down[0]);
        }
    }
}
