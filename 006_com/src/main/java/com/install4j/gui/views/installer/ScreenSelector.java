/*
 * Shows the installer screens as a check list and lets the user add, remove, reorder and rename
 * custom screens. Each selection change is passed to InstallerFeaturesTab to switch the detail
 * card. When a standard screen is selected, remove, move and rename are disabled. As the
 * InputDialog validator it requires names that are non-empty after trimming, unique among custom
 * screens and different from every standard screen name. currentScreen, set before a name is asked
 * for, tells the validator which screen to leave out of the duplicate check.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.classpath.FindResult;
import com.welneria.framework.gui.checktree.CheckListSelector;
import com.welneria.framework.gui.checktree.CheckNode;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.Install4JGUIHelper;
import com.install4j.export.CustomClassScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.export.Screen;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.installer.screens.AbstractScreen;
import com.install4j.gui.views.installer.screens.CustomScreen;
import com.install4j.gui.views.installer.screens.StandardScreen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ScreenSelector extends CheckListSelector implements InputDialog.InputTextValidator {
    private static final Dimension PREFERRED_SIZE = new Dimension(200,300);
    /**
     * Card name of the no-selection panel; selectionChanged shows that card when nothing is
     * selected.
     */
    private static final String NAME_NO_SELECTION = "$noSelection$";

    private InstallerFeaturesTab screenOptionsTab;
    private JPanel noSelectionPanel;
    private JMenuItem mitRename;
    /**
     * Screen whose own name is excluded from the duplicate check; doAdd sets it to null so that
     * every existing custom name counts.
     */
    private Screen currentScreen;

    public ScreenSelector(InstallerFeaturesTab screenOptionsTab) {
        super(screenOptionsTab);
        this.screenOptionsTab = screenOptionsTab;
        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(PREFERRED_SIZE);
    }

    /**
     * The comparison with currentScreen is by reference. Example: with custom screens "Alpha" and
     * "Beta", renaming Alpha to " Alpha " trims to "Alpha" and passes, but renaming it to "Beta"
     * is rejected.
     */
    public boolean isValidInputText(String text, InputDialog dialog) {
        String textKey = text.trim();
        if (textKey.length() == 0) {
            Install4JGUIHelper.showMessage(dialog, "The name of a custom screen cannot be empty.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        Iterator it = screenOptionsTab.getFrame().getConfig().getInstallerGuiConfig().getCustomScreens().iterator();
        while (it.hasNext()) {
            CustomClassScreen customClassLaunchAction = (CustomClassScreen)it.next();
            if (customClassLaunchAction != currentScreen) {
                if (customClassLaunchAction.getName(false).equals(textKey)) {
                    Install4JGUIHelper.showMessage(dialog, "There is already a custom screen with this name.", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }

        it = screenOptionsTab.getFrame().getConfig().getInstallerGuiConfig().getScreens().iterator();

        while (it.hasNext()) {
            ProjectScreen projectScreen = (ProjectScreen)it.next();
            if (projectScreen.getName(false).equals(textKey)) {
                Install4JGUIHelper.showMessage(dialog, "This name conflicts with the name of a standard screen.", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        return true;
    }

    public JPanel getNoSelectionPanel() {
        return noSelectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mitRename) {
            doRename();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getAddTypeVerbose() {
        return "custom screen";
    }

    /**
     * Each step can abort without side effects: an incomplete current screen, a failed jar check,
     * a cancelled class chooser or a cancelled name dialog. The card is registered before the list
     * insert so that selecting the new entry finds its id.
     */
    protected void doAdd() {
        if (!screenOptionsTab.checkCurrentScreen()) {
            return;
        }

        if (!screenOptionsTab.checkCustomJar()) {
            return;
        }

        FindResult result = screenOptionsTab.getScreenClassSelector().selectClass("Select a custom screen");
        if (result == null) {
            return;
        }

        currentScreen = null;
        String name = askForName("");
        if (name == null) {
            return;
        }

        CustomClassScreen screenConfig = new CustomClassScreen(screenOptionsTab.getFrame().getConfig());
        screenConfig.setScreenClass(result.getClassName());
        screenConfig.setName(name);

        CustomScreen screen = new CustomScreen(screenOptionsTab, screenConfig);
        screen.initConfig();

        screenOptionsTab.addCustomScreen(screen);

        // New screens go to the end of the list; their afterId is worked out from the list
        // position on the next synchronizeConfig.
        insertElementAt(screen, getListSize());
        selectLast();
    }

    /**
     * Order decides each custom screen's afterId, so any move marks the tab modified.
     */
    protected void doUp() {
        super.doUp();
        screenOptionsTab.modified();
    }

    protected void doDown() {
        super.doDown();
        screenOptionsTab.modified();
    }

    /**
     * Any answer other than Yes, including closing the dialog, leaves the list unchanged.
     */
    protected void doRemove() {
        if (Install4JGUIHelper.showOptionDialog(screenOptionsTab.getSection().getFrame(),
                "Do you really want to delete the selected custom screen?", new String[] {"Yes", "No"}, JOptionPane.QUESTION_MESSAGE)
                != JOptionPane.YES_OPTION) {
            return;
        }

        super.doRemove();
        screenOptionsTab.modified();
    }

    protected void setupControls() {
        super.setupControls();
        noSelectionPanel = new JPanel(new BorderLayout());
        noSelectionPanel.setName(NAME_NO_SELECTION);
        JLabel label = new JLabel("Please select an installer screen");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        noSelectionPanel.add(label, BorderLayout.CENTER);
        mitRename = new JMenuItem("Rename");
    }

    protected void setupPopupMenu() {
        super.setupPopupMenu();
        popupMenu.addSeparator();
        popupMenu.add(mitRename);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        mitRename.addActionListener(this);
    }

    /**
     * With no selection the base class settings stand. When a standard screen is selected, remove,
     * both moves and rename are all disabled.
     */
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();
        TreePath selPath = getCheckList().getSelectionPath();
        if (selPath == null) {
            return;
        }
        CheckNode checkNode = (CheckNode)selPath.getLastPathComponent();
        if (checkNode.getUserObject() instanceof StandardScreen) {
            btnRemove.setEnabled(false);
            mitRemove.setEnabled(false);
            btnUp.setEnabled(false);
            mitUp.setEnabled(false);
            btnDown.setEnabled(false);
            mitDown.setEnabled(false);
            mitRename.setEnabled(false);
        } else {
            mitRename.setEnabled(true);
        }
    }

    /**
     * If showDetail refuses, the old path is restored. Any resulting callback names the card
     * already shown, so showDetail returns true without a second check.
     */
    protected void selectionChanged(TreePath newPath, TreePath oldPath) {
        if (newPath == null) {
            screenOptionsTab.showDetail(NAME_NO_SELECTION);
        } else {
            AbstractScreen screen = (AbstractScreen)((CheckNode)newPath.getLastPathComponent()).getUserObject();
            if (!screenOptionsTab.showDetail(screen.getScreenConfig().getId())) {
                getCheckList().setSelectionPath(oldPath);
            }
        }
    }

    /**
     * Returns null on cancel. The text field is used unwrapped, and this selector validates the
     * input.
     */
    private String askForName(String preset) {
        return InputDialog.getInput(
                screenOptionsTab.getSection().getFrame(), "Please enter a name for this custom screen:", null, "Enter name", preset, new TextFieldWrapper() {
            public JComponent wrapTextField(JTextField textField) {
                return textField;
            }
        }, this);
    }

    /**
     * Only the first selected index is used. The root child at that same index is refreshed, which
     * relies on every screen being a direct child of the root in list order.
     */
    private void doRename() {
        int[] selections = getSelectedIndices();
        if (selections.length > 0) {
            AbstractScreen selection = (AbstractScreen)getElements().get(selections[0]);
            Screen screen = selection.getScreenConfig();
            currentScreen = screen;
            String oldName = screen.getName(false);
            String newName = askForName(oldName);
            if (newName == null || newName.equals(oldName)) {
                return;
            }
            screen.setName(newName);

            DefaultTreeModel treeModel = (DefaultTreeModel)getCheckList().getModel();

            treeModel.nodeChanged(((DefaultMutableTreeNode)treeModel.getRoot()).getChildAt(selections[0]));
            screenOptionsTab.modified();
        }
    }
}
