/*
 * Holds the display names of the action categories as string constants, which action bean infos
 * pass to their super constructors to group actions; the private constructor prevents instances.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

public class ActionCategories {
    
    public static final String DESKTOP_INTEGRATION = "Desktop integration";
    public static final String TEXT_FILES = "Text files";
    public static final String XML_FILES = "XML files";
    public static final String FILE_OPERATIONS = "File operations";
    public static final String REGISTRY_MODIFICATIONS = "Registry modifications";
    public static final String SERVICES = "Services";
    public static final String MISCELLANEOUS = "Miscellaneous";
    public static final String CONTROL = "Control";
    public static final String FINAL_OPTIONS = "Final options";
    
    private ActionCategories() {
    }
}
