package part016;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.install4j.Install4JApplication;
import com.install4j.gui.MainFrame;
import com.install4j.gui.actions.PreferencesAction;
import com.install4j.gui.preferences.PreferencesDialog;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The Preferences entry of MainFrame's Project menu (the window created directly, behind the
 * licence check) opens the preferences dialog, and closing that dialog releases it.
 */
class MainFramePreferencesTest {

    @Test
    void preferencesEntryOpensPreferencesDialog() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        MainFrame[] frame = new MainFrame[1];
        JMenuItem[] entry = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MainFrame(null, null, true);
            frame[0].setVisible(true);
            JMenuBar menuBar = frame[0].getJMenuBar();
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                JMenu menu = menuBar.getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    if (item != null && item.getAction() instanceof PreferencesAction) {
                        entry[0] = item;
                    }
                }
            }
        });
        try {
            assertNotNull(entry[0], "no Preferences entry in the menu");
            // the dialog is modal: clicked later, so this thread can look for it
            SwingUtilities.invokeLater(entry[0]::doClick);
            Dialog shown = null;
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && window.isShowing()) {
                        shown = (Dialog) window;
                    }
                }
            }
            assertNotNull(shown, "Preferences opened no dialog");
            Dialog dialog = shown;
            SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
            if (!(dialog instanceof PreferencesDialog)) {
                throw new AssertionError("Preferences opened " + dialog.getClass().getName() + " \"" + dialog.getTitle() + "\"");
            }
            // once closed, the dialog is released
            for (int i = 0; i < 50 && dialog.isDisplayable(); i++) {
                Thread.sleep(100);
            }
            assertFalse(dialog.isDisplayable());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                frame[0].setVisible(false);
                frame[0].dispose();
            });
        }
    }
}
