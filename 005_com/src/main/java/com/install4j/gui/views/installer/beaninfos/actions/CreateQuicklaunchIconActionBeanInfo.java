/*
 * Describes the quick launch icon action for the editor. The constructor registers the action, a
 * confirmation that is visible only on Windows, and four descriptors for target, tooltip
 * description, icon and arguments. validateBean demands a target file and a description, and
 * initializeBean pre-fills that description, so a new bean lacks only its target.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.desktop.CreateQuicklaunchIconAction;

public class CreateQuicklaunchIconActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {
    private static final String FILE_PROPERTY = "file";
    private static final String DESCRIPTION = "description";
    private static final String ICON = "icon";
    private static final String ARGUMENTS = "arguments";


    public CreateQuicklaunchIconActionBeanInfo() {
        super(
                "Create a quick launch icon",
                "Create a link in the quick launch section of the Windows task bar to an installed executable or file. This action will " +
                        "be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration",
                true,
                true,
                null,
                CreateQuicklaunchIconAction.class
        );

        // The second argument is a script run against the confirmation component;
        // component.setVisible(Util.isWindows()) hides it on every other platform, e.g. on Linux
        // isWindows() is false and the component is not shown.
        setAssociatedConfirmation("${i18n:CreateQuickLaunchIcon}", "component.setVisible(Util.isWindows());");

        addPropertyDescriptor(
                FilePropertyDescriptor.create(
                        FILE_PROPERTY,
                        getBeanClass(),
                        "Target file",
                        "The installed file or executable for which a link will be created on the quick launch bar",
                        FileSelectionMode.FILES_AND_DIRECTORIES
                )
        );
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        DESCRIPTION,
                        getBeanClass(),
                        "Description",
                        "The description that will be displayed in the tool tip"
                )
        );
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        ICON,
                        getBeanClass(),
                        "Icon file",
                        "An optional icon file (*.ico) for the quick launch link. If empty, the default icon will be used."
                )
        );
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        ARGUMENTS,
                        getBeanClass(),
                        "Arguments",
                        "Optional arguments that should be passed to the executable when started with the quick launch link."
                )
        );
    }

    /**
     * File is checked before description, so when both are empty the exception concerns the file;
     * the first failing check ends the method.
     */
    public void validateBean(final Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE_PROPERTY, bean);
        checkNotEmpty(DESCRIPTION, bean);
    }

    /**
     * The unchecked cast requires a CreateQuicklaunchIconAction; seeding the description with the
     * sys.fullName variable reference is what lets a fresh bean pass the second check in
     * validateBean.
     */
    public void initializeBean(final Bean bean) {
        ((CreateQuicklaunchIconAction) bean).setDescription("${compiler:sys.fullName}");
    }
}
