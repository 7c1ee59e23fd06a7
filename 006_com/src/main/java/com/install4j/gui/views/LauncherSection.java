/*
 * Supplies launcher-specific pieces to the generic list section: a list model, a cell renderer,
 * icons, menu title and mnemonic, texts, and the launcher count read from the project's launchers
 * section. setupComponent also enables context help for this section after the superclass has set
 * up the component.
 */
package com.install4j.gui.views;

import com.install4j.config.InstallerProject;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.views.common.list.AbstractListSection;
import com.install4j.gui.views.common.list.ItemCellRenderer;
import com.install4j.gui.views.common.list.ItemListModel;
import com.install4j.gui.views.launcher.LauncherCellRenderer;
import com.install4j.gui.views.launcher.LauncherListModel;

import javax.swing.Icon;

public class LauncherSection extends AbstractListSection {

    /**
     * Loaded once when the class is initialized and shared by all instances.
     */
    private final static Icon ICON_NEW_LARGE = Install4JGUIHelper.loadIcon("new_launcher_large.png");
    private final static Icon ICON_NEW_SMALL = Install4JGUIHelper.loadIcon("new_launcher_small.png");

    private final static String HELP_ID = "install4j.steps.launcher";

    public LauncherSection(Install4JFrame frame, AbstractSectionAction previousAction, AbstractSectionAction nextAction, AbstractSectionAction cancelAction) {
        super(frame, previousAction, nextAction, cancelAction);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected void setupComponent() {
        super.setupComponent();
        Install4JGUIHelper.enableHelp(this, HELP_ID);
    }

    protected String getHeaderTitleText() {
        return "Configure application launchers";
    }

    protected String getHeaderDescriptionText() {
        return "In this step, you can configure one or more executables to launch your application. Use drag and drop to reorder your launchers in the list.";
    }

    protected String getContentName() {
        return "launcher";
    }

    protected String getMenuTitle() {
        return "Launcher";
    }

    /**
     * Mnemonic for the "Launcher" menu returned by getMenuTitle.
     */
    protected char getMenuMnemonic() {
        return 'L';
    }

    protected ItemListModel createListModel() {
        return new LauncherListModel(this);
    }

    protected ItemCellRenderer createCellRenderer() {
        return new LauncherCellRenderer(this);
    }

    /**
     * Counts the launchers in the given project config, not the entries now shown in the list
     * model.
     */
    protected int getListSizeFromConfig(InstallerProject config) {
        return config.getLaunchersSection().getLaunchers().size();
    }

    protected Icon getIconNewLarge() {
        return ICON_NEW_LARGE;
    }

    protected Icon getIconNewSmall() {
        return ICON_NEW_SMALL;
    }
}
