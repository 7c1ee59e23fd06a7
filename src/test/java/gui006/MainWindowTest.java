package gui006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.InstallerProject;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.BuildSectionAction;
import com.install4j.gui.actions.FilesSectionAction;
import com.install4j.gui.actions.GeneralSectionAction;
import com.install4j.gui.actions.InstallerSectionAction;
import com.install4j.gui.actions.LauncherSectionAction;
import com.install4j.gui.actions.MediaSectionAction;
import com.install4j.gui.actions.SwitchTabOrSectionAction;
import com.install4j.gui.views.AbstractSection;
import com.install4j.gui.views.MediaSection;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.windows.Win32UninstallerScreen;
import com.install4j.mediaset.WindowsMediaSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window as the program builds it once the license check is passed, on the
 * project template; its step actions switch sections (with help for each), and edits in the fields
 * mark the project.
 */
class MainWindowTest {

    private static Install4JFrame frame;

    @BeforeAll
    static void openWindow() throws Exception {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        Install4JApplication.initFromInstaller();
        Install4JGUIHelper.initGUI();
        InstallerProject template = InstallerProject.load(null);
        SwingUtilities.invokeAndWait(() -> {
            frame = new Install4JFrame(template);
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void closeWindow() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void stepActionsShowTheirSections() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Class[] actions = {GeneralSectionAction.class, FilesSectionAction.class, LauncherSectionAction.class,
                InstallerSectionAction.class, MediaSectionAction.class, BuildSectionAction.class};
        for (Class actionClass : actions) {
            AbstractSectionAction action = (AbstractSectionAction) frame.getAction(actionClass);
            SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(this, 0, null)));
            AbstractSection section = frame.getViewPanel().getSection(action.getSectionClass());
            assertNotNull(section, actionClass.getName());
            assertTrue(section.isShowing(), action.getSectionClass().getName());
            // Help on the shown section opens its page of the help set
            String helpId = frame.getViewPanel().getCurrentHelpId();
            HelpSet helpSet = Install4JGUIHelper.getHelpBroker().getHelpSet();
            assertTrue(helpSet.getCombinedMap().isValidID(helpId, helpSet), helpId);
            // Files, Launchers and Media bring their own menu before Help
            JMenuBar menuBar = frame.getJMenuBar();
            String extraMenu = menuBar.getMenuCount() == 5 ? menuBar.getMenu(3).getText() : null;
            assertEquals(actionClass == FilesSectionAction.class ? "Files" : actionClass == LauncherSectionAction.class ? "Launcher"
                    : actionClass == MediaSectionAction.class ? "Media" : null, extraMenu);
        }
    }

    @Test
    void capitalTypedIntoAFieldMarksTheProjectModified() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        AbstractSectionAction general = (AbstractSectionAction) frame.getAction(GeneralSectionAction.class);
        SwingUtilities.invokeAndWait(() -> {
            general.actionPerformed(new ActionEvent(this, 0, null));
            frame.setConfigModified(false);
            JTextField field = firstShowingTextField(frame.getViewPanel().getSection(general.getSectionClass()));
            KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 'A');
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyTyped(typed);
            }
            assertTrue(frame.isConfigModified());
        });
    }

    /** The Windows media wizard keeps the uninstaller's reboot choice apart from the installer's. */
    @Test
    void uninstallerRebootChoiceIsStored() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            MediaWizard wizard = new MediaWizard((MediaSection) frame.getViewPanel().getSection(MediaSection.class));
            WindowsMediaSet mediaSet = new WindowsMediaSet(frame.getConfig());
            wizard.setMediaSetConfig(mediaSet);
            Win32UninstallerScreen screen = new Win32UninstallerScreen(wizard);
            screen.initConfig();
            firstCheckBox(screen).setSelected(true);
            screen.saveConfig();
            assertTrue(mediaSet.isRebootUninstaller());
            assertFalse(mediaSet.isReboot());
        });
    }

    /** The previous/next steps move through the tabs and hand over to the neighbouring section at the ends. */
    @Test
    void stepsMoveThroughTabsThenToTheNextSection() {
        JTabbedPane tabs = new JTabbedPane();
        tabs.add("one", new JPanel());
        tabs.add("two", new JPanel());
        List<String> handedOver = new ArrayList<>();
        AbstractAction nextSection = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                handedOver.add("next section");
            }
        };
        SwitchTabOrSectionAction next = new SwitchTabOrSectionAction(nextSection, tabs, 1);
        next.actionPerformed(new ActionEvent(this, 0, null));
        assertEquals(1, tabs.getSelectedIndex());
        assertTrue(handedOver.isEmpty());
        next.actionPerformed(new ActionEvent(this, 0, null));
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(List.of("next section"), handedOver);

        SwitchTabOrSectionAction previous = new SwitchTabOrSectionAction(null, tabs, -1);
        previous.checkEnabled();
        assertTrue(previous.isEnabled());
        previous.actionPerformed(new ActionEvent(this, 0, null));
        previous.checkEnabled();
        assertEquals(0, tabs.getSelectedIndex());
        assertFalse(previous.isEnabled());
    }

    private static JCheckBox firstCheckBox(Container container) {
        for (Component component : container.getComponents()) {
            JCheckBox box = component instanceof JCheckBox ? (JCheckBox) component
                    : component instanceof Container ? firstCheckBox((Container) component) : null;
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    private static JTextField firstShowingTextField(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField && component.isShowing() && ((JTextField) component).isEditable()) {
                return (JTextField) component;
            }
            if (component instanceof Container) {
                JTextField field = firstShowingTextField((Container) component);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}
