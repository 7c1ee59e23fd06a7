package gui006;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.PropertyDialog;
import com.welneria.framework.gui.PropertySheet;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** A property dialog closed with the window close button counts as canceled. */
class PropertyDialogTest {

    @Test
    void closingAfterFailedSaveIsCanceled() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        boolean[] canceled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            PropertyDialog dialog = new PropertyDialog((CustomFrame) null) {
                {
                    initDialog();
                    setModal(false);
                    addTab("Sheet", new PropertySheet(this) {
                        public boolean save() {
                            return false;
                        }
                    });
                    setVisible(true);
                    doOk();
                }

                protected int getFrameWidth() {
                    return 300;
                }

                protected int getFrameHeight() {
                    return 200;
                }
            };
            // the save failed, so the dialog is still open; the user closes it
            assertTrue(dialog.isVisible());
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            canceled[0] = dialog.isCanceled();
        });
        assertTrue(canceled[0]);
    }

    @Test
    void closingAfterEarlierOkIsCanceled() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        boolean[] result = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            PropertyDialog dialog = new PropertyDialog((CustomFrame) null) {
                {
                    initDialog();
                    setModal(false);
                    addTab("Sheet", new PropertySheet(this) {
                        public boolean save() {
                            return true;
                        }

                        public void cancel() {
                            result[1] = true;
                        }
                    });
                    setVisible(true);
                    doOk();
                }

                protected int getFrameWidth() {
                    return 300;
                }

                protected int getFrameHeight() {
                    return 200;
                }
            };
            // shown again after the Ok, then closed with the window close button
            dialog.setVisible(true);
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            result[0] = dialog.isCanceled();
        });
        assertTrue(result[0], "closed dialog reports Ok");
        assertTrue(result[1], "sheet was not canceled");
    }
}
