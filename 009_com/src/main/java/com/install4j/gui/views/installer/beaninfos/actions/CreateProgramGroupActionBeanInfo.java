/*
 * Describes the program-group action to the installer editor and gives new beans a default group
 * name. The constructor hands the action class and the AdditionalEntriesPanel customizer to the
 * super constructor, then registers Windows properties, UNIX properties and an extra-entries
 * property edited through that customizer. It ties the action to StandardProgramGroupScreen and
 * puts the customizer after the property list. As a BeanInitializer it fills in the group name
 * when a bean is created. As a BeanValidator it requires only the UNIX link directory.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.customizers.programgroup.AdditionalEntriesPanel;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

public class CreateProgramGroupActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {

    /**
     * Property names used for the descriptors below; only linkDirectoryProperty is reused in
     * validateBean.
     */
    private static final String enabledProperty = "enabled";
    private static final String programGroupNameProperty = "programGroupName";
    private static final String allUsersProperty = "allUsers";
    private static final String addUninstallerProperty = "addUninstaller";
    private static final String linkDirectoryProperty = "linkDirectory";
    private static final String categoriesProperty = "categories";
    private static final String programGroupEntryConfigsProperty = "programGroupEntryConfigs";

    public CreateProgramGroupActionBeanInfo() {
        // Besides the action class, the super call receives AdditionalEntriesPanel.class, the
        // customizer that setCustomizerPlacement positions at the end of the constructor.
        super("Create program group", "Create standard program group entries on Windows and freedesktop.org compatible UNIX desktops. " +
                "This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", false, true,
                null, CreateProgramGroupAction.class, AdditionalEntriesPanel.class);

        // Its help text states a consequence: with this set to false and no "Create program group"
        // screen, nothing ever creates the group.
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(Install4JPropertyDescriptor.create(enabledProperty, getBeanClass(), "Enabled", "If the program group creation should be performed by default. Note that if you" +
                        " set this property to false and the \"Create program group\" screen is not present, the program group will never be created.")
        ));
        // Empty is a permitted value, meaning links go to the top level, so validateBean leaves it
        // alone; a non-empty starting value comes from initializeBean instead.
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(programGroupNameProperty, getBeanClass(), "Program group name", "The default value for the program group where entries for all relevant launchers (those with \"menu integration\" enabled)" +
                " will be created. If the \"Create program group\" screen is present, the user can change this " +
                "selection. If you leave this property empty your links will be created at the top level.")));
        // The help text says the screen's "all users" check box takes precedence over this
        // property whenever that screen is present.
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(allUsersProperty, getBeanClass(), "Create for all users",
                "If the program group is created for all users or only for the current user. " +
                        " If a \"Create program group\" screen is present, the \"Create shortcuts for all users\" check " +
                        "box will override this property."
        )));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(addUninstallerProperty, getBeanClass(), "Add uninstaller", "If the uninstaller should be added to the program group, too.")));

        // The only property validateBean requires, so a bean with an empty UNIX link directory
        // fails validation even for a Windows-only installer.
        addPropertyDescriptor(PropertyCategories.applyUnixCategory(Install4JPropertyDescriptor.create(linkDirectoryProperty, getBeanClass(), "Directory for links", "The default value for the directory in which links for all relevant launchers " +
                "(those with \"menu integration\" enabled) will be created on UNIX.")));
        // Per its help text, categories are separated by semicolons inside one string, not kept as
        // a list.
        addPropertyDescriptor(PropertyCategories.applyUnixCategory(Install4JPropertyDescriptor.create(categoriesProperty, getBeanClass(), "Application categories",
                "The freedesktop.org (KDE, GNOME) application categories used to determine the best " +
                        "place in the applications menu. Multiple categories can be separated with a semicolon.")));
        // Created with an empty display name and empty help, then BeanInfoRegistrar.setHelpText
        // supplies the title and the HTML-style text. Unlike the other descriptors it gets no
        // platform category.
        addPropertyDescriptor(BeanInfoRegistrar.setHelpText(Install4JPropertyDescriptor.create(programGroupEntryConfigsProperty,
                getBeanClass(), "", ""), "Additional program group entries",
                "You can define additional program group entries for the program group that will be created in the Windows start menu by the installer. " +
                        "<p>All launchers are placed into the program group automatically. By default, the name of a launcher entry is the name of the launcher definition. " +
                        "If you would like to define a different name for the launcher entry, you can either rename the launcher entry or define a custom menu name for the launcher.</p>" +
                        "<p>The control buttons allow you to modify the contents of the list of program group entries. When you add a new " +
                        "entry, a new row with a blank program group entry is added. You have to fill in the <emph>name of the program group entry</emph>. This can also be a " +
                        "path like <screen>Documentation\\help.pdf</screen> in order to create sub-folders in the program group. You do not have to include and prefix you have specified for the program group.</p>" +
                        "<p>Also, you have to enter the <emph>target of the program group entry</emph>. This has to be a file or directory relative to the distribution root directory. Please note that " +
                        "if you select a directory as the target, it will not \"fly out\" in the program group, but a separate explorer window will be opened if the user clicks on it. To display all files in a directory, " +
                        "please add all of them as separate program group entries with the same sub-folder in their name.</p>" +
                        "<p>Optionally, you can specify an <emph>icon that is used for this program group entry</emph>. This entry has to point to an <screen>*.ico</screen> file. " +
                        "If the file name is relative, it is interpreted as relative to the project file. If you do not specify an icon, the default icon is determined by the system.</p>" +
                        "<p>In order to edit any column, please double-click on it.</p>"
        ));


        // The associated screen is named by class name string, the same pattern the other action
        // bean infos use.
        setAssociatedScreen(StandardProgramGroupScreen.class.getName());
        // AFTER_PROPERTIES shows the AdditionalEntriesPanel customizer below the regular property
        // table rather than in place of it.
        setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);
    }

    /**
     * Only linkDirectory is checked; enabled, programGroupName and the extra entries may all be
     * empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(linkDirectoryProperty, bean);
    }

    /**
     * Casts to CreateProgramGroupAction, so it expects only beans of that action class, and stores
     * "${compiler:sys.fullName}" as literal text without expanding it here.
     */
    public void initializeBean(Bean bean) {
        ((CreateProgramGroupAction)bean).setProgramGroupName("${compiler:sys.fullName}");
    }

}
