/*
 * Describes the single-tab layout group for the editor. It inherits every layout-group descriptor
 * from LayoutManagerGroupBeanInfo, then adds title, icon, tooltip and activation-script
 * descriptors in a "Tab" category and sets the 16 and 24 pixel icons. As a BeanValidator it
 * rejects a tab whose title is empty.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.IconLoader;
import com.install4j.gui.views.installer.beaninfos.a.FileSuffixes;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;
import com.install4j.runtime.beans.groups.TabGroup;

import javax.swing.Icon;

public class TabGroupBeanInfo extends LayoutManagerGroupBeanInfo implements BeanValidator {
    /**
     * Public and loaded once when the class initializes. The constructor hands this icon and
     * ICON_24 to setIcons.
     */
    public static final Icon ICON_16 = IconLoader.loadIcon("layout_single_tab_16.png");
    public static final Icon ICON_24 = IconLoader.loadIcon("layout_single_tab_24.png");
    private static final String PROPERTY_TITLE = "title";
    private static final String PROPERTY_ICON_FILE = "iconFile";
    private static final String PROPERTY_TOOLTIP_TEXT = "tooltipText";
    private static final String PROPERTY_ACTIVATION_SCRIPT = "activationScript";

    public TabGroupBeanInfo() {
        super("Single tab", "A single tab can be added to a tabbed pane group. It can contain any kind of form components",
                TabGroup.class);
        // The help text is extended with the mnemonic explanation that
        // FormComponentUtil.getMnemonicHelp builds for the title property and the word "tab".
        addPropertyDescriptor(categoryTab(Install4JPropertyDescriptor.create(PROPERTY_TITLE, getBeanClass(),
                "Tab title", "The title that is displayed on the tab." + FormComponentUtil.getMnemonicHelp(PROPERTY_TITLE, "tab"))));
        addPropertyDescriptor(categoryTab(FilePropertyDescriptor.create(PROPERTY_ICON_FILE, getBeanClass(),
                "Tab icon", "An image file with an icon that is displayed on the tab. " +
                "Can be empty.<p>To add a high-resolution image for retina displays, " +
                "create a file with an additional <tt>@2x</tt> after the name " +
                "(e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) and the duplicate resolution next to the selected image." +
                "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can "+
                "reference here by prefixing the icon file name with \"icon:\". For example, " +
                "<tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.", FileSelectionMode.FILES_ONLY, FileSuffixes.IMAGE_SUFFIXES, "Image files")));
        addPropertyDescriptor(categoryTab(Install4JPropertyDescriptor.create(PROPERTY_TOOLTIP_TEXT, getBeanClass(),
                "Tooltip text", "An optional tooltip text that is displayed when the user hovers with the mouse over the tab.", "html")));
        // The script returns void and receives two parameters: layoutGroup, typed LayoutGroup, and
        // formEnvironment, typed FormEnvironment.
        addPropertyDescriptor(categoryTab(ScriptPropertyDescriptor.create(PROPERTY_ACTIVATION_SCRIPT, getBeanClass(), "Activation script",
                "A script that is executed when the tab is activated.", void.class, new ScriptParameter("layoutGroup", LayoutGroup.class), new ScriptParameter("formEnvironment", FormEnvironment.class))));

        setIcons(ICON_16, ICON_24);
    }

    /**
     * Sets the category on the same descriptor object and returns it, so the call can wrap
     * create(...) directly inside addPropertyDescriptor. It is protected, so subclasses can place
     * their own descriptors in the Tab category.
     */
    protected Install4JPropertyDescriptor categoryTab(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Tab");
        return propertyDescriptor;
    }

    /**
     * Only the title is checked. The icon, tooltip and activation script may all be left empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_TITLE, bean);
    }

}
