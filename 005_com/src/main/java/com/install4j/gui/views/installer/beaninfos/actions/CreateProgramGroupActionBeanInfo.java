/*
 * Supplies editor metadata for the program group action, which covers Windows start menu groups
 * and freedesktop.org menus on UNIX. The constructor passes ProgramGroupCustomizer alongside the
 * action class and declares general, Windows and UNIX properties. It adds two further entries
 * whose labels come through BeanInfoHelper.setHelpText, then links the action to
 * StandardProgramGroupScreen and places the customizer after the properties. validateBean requires
 * only the UNIX link directory. initializeBean seeds the Windows group name, which may also be
 * left empty to put links at the top level.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.programgroup.ProgramGroupCustomizer;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

public class CreateProgramGroupActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {
    /**
     * The constants name properties of CreateProgramGroupAction; programGroupEntryConfigs and
     * addDefaultLauncherLinks get empty labels from create and receive their visible text later
     * through setHelpText.
     */
    private static final String ENABLED = "enabled";
    private static final String PROGRAM_GROUP_NAME = "programGroupName";
    private static final String ALL_USERS = "allUsers";
    private static final String ADD_UNINSTALLER = "addUninstaller";
    private static final String LINK_DIRECTORY = "linkDirectory";
    private static final String CATEGORIES = "categories";
    private static final String PROGRAM_GROUP_ENTRY_CONFIGS = "programGroupEntryConfigs";
    private static final String ADD_DEFAULT_LAUNCHER_LINKS = "addDefaultLauncherLinks";

    public CreateProgramGroupActionBeanInfo() {
        // The fourth argument is false here, where the single-link actions in this package pass
        // true, and a customizer class follows the action class; where that customizer is placed
        // is set at the end of the constructor.
        super(
                "Create program group",
                "Create standard program group entries on Windows and freedesktop.org compatible UNIX desktops. " +
                        "This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration",
                false,
                true,
                null,
                CreateProgramGroupAction.class,
                ProgramGroupCustomizer.class
        );

        addPropertyDescriptor(
                PropertyCategories.setGeneralCategory(
                        Install4JPropertyDescriptor.create(
                                ENABLED,
                                getBeanClass(),
                                "Enabled",
                                "If the program group creation should be performed by default. " +
                                        "Note that if you set this property to false and the \"Create program group\" screen is not present, " +
                                        "the program group will never be created."
                        )
                )
        );

        // validateBean does not check this value: an empty name is allowed and, per the
        // description, puts links at the top level; initializeBean only supplies a default.
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                PROGRAM_GROUP_NAME,
                                getBeanClass(),
                                "Program group name",
                                "The default value for the program group where entries for all relevant launchers (those with \"menu integration\" enabled) " +
                                        "will be created. If the \"Create program group\" screen is present, the user can change this selection. " +
                                        "If you leave this property empty your links will be created at the top level."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ALL_USERS,
                                getBeanClass(),
                                "Create for all users",
                                "If the program group is created for all users or only for the current user. " +
                                        " If a \"Create program group\" screen is present, " +
                                        "the \"Create shortcuts for all users\" check box will override this property."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ADD_UNINSTALLER,
                                getBeanClass(),
                                "Add uninstaller",
                                "If the uninstaller should be added to the program group, too."
                        )
                )
        );

        // The UNIX link directory is the only property validateBean requires, so even a bean used
        // only for Windows needs it set.
        addPropertyDescriptor(
                PropertyCategories.setUnixCategory(
                        Install4JPropertyDescriptor.create(
                                LINK_DIRECTORY,
                                getBeanClass(),
                                "Directory for links",
                                "The default value for the directory in which links for all relevant launchers (those with \"menu integration\" enabled) " +
                                        "will be created on UNIX."
                        )
                )
        );

        // Categories are held as one string, with several joined by semicolons, e.g.
        // "Development;Utility", rather than as a list.
        addPropertyDescriptor(
                PropertyCategories.setUnixCategory(
                        Install4JPropertyDescriptor.create(
                                CATEGORIES,
                                getBeanClass(),
                                "Application categories",
                                "The freedesktop.org (KDE, GNOME) application categories used to determine " +
                                        "the best place in the applications menu. Multiple categories can be separated with a semicolon."
                        )
                )
        );

        // create receives an empty display name and description, and the visible label and help
        // text are supplied through BeanInfoHelper.setHelpText instead; the help ties this flag to
        // the program group entries tree declared next.
        addPropertyDescriptor(
                BeanInfoHelper.setHelpText(
                        Install4JPropertyDescriptor.create(
                                ADD_DEFAULT_LAUNCHER_LINKS,
                                getBeanClass(),
                                "",
                                ""
                        ),
                        "Add default launcher links",
                        "If generated launchers are placed into the program group automatically with their default menu untegration properties. " +
                                "You can rename and move the default menu integrations in the program group entries tree. " +
                                "If you delete them, the default menu integration can be enabled again on the \"Executable info->Menu integration\" step of " +
                                "the launcher wizard."
                )
        );

        // Same pattern as above; the help text is HTML built from paragraph tags, so edits must
        // keep the markup balanced across the concatenated pieces.
        addPropertyDescriptor(
                BeanInfoHelper.setHelpText(
                        Install4JPropertyDescriptor.create(
                                PROGRAM_GROUP_ENTRY_CONFIGS,
                                getBeanClass(),
                                "",
                                ""
                        ),
                        "Program group entries",
                        "<p>On Windows, the entries in the program group tree will be " +
                                "created in the start menu by the installer. </p>" +
                                "<p>The control buttons allow you to modify the contents of " +
                                "the list of program group entries. You can add new sub-folders " +
                                "and new file links." +
                                "In the edit dialog, you have to fill in the <emph>display name</emph> " +
                                "of the program group entry.as well" +
                                "as the <emph>target file</emph> for the of the program group link. " +
                                "This has to be a file or directory relative to the distribution root directory. " +
                                "Please note that if you select a directory as the target, " +
                                "it will not \"fly out\" in the program group, but a separate explorer window " +
                                "will be opened if the user clicks on it. To display all files " +
                                "in a directory, please add all of them as separate program group entries.</p>" +
                                "<p>Optionally, you can specify an <emph>icon</emph> " +
                                "that is used for this program group entry. The icon file must point to an <screen>*.ico</screen> " +
                                "file. If the file name is relative, it is interpreted as relative to the " +
                                "project file. If you do not specify an icon, the default icon is determined by the system.</p>"
                )
        );

        // The screen is named by fully qualified class name; per the allUsers text, its all-users
        // check box overrides that property when the screen is present.
        setAssociatedScreen(StandardProgramGroupScreen.class.getName());
        // AFTER_PROPERTIES places the ProgramGroupCustomizer passed to super below the property
        // descriptors.
        setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);
    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        // Only the link directory is mandatory; the program group name is not checked because its
        // descriptor allows an empty name.
        checkNotEmpty(LINK_DIRECTORY, bean);
    }

    /**
     * Casts without checking, so the bean must be a CreateProgramGroupAction; the default group
     * name is the sys.fullName compiler variable reference stored as literal text, which the user
     * may clear afterwards.
     */
    public void initializeBean(final Bean bean) {
        ((CreateProgramGroupAction) bean).setProgramGroupName("${compiler:sys.fullName}");
    }
}
