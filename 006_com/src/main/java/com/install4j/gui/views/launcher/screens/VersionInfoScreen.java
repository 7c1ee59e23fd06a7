/*
 * Windows version info screen on top of BaseVersionInfoScreen. It supplies the title, help id and
 * format text, and it widens the version check to also accept a single %…% placeholder.
 */
package com.install4j.gui.views.launcher.screens;

import com.welneria.framework.util.StringUtil;
import com.melmedor.wizard.screens.BaseVersionInfoScreen;
import com.install4j.gui.views.launcher.LauncherWizard;

import javax.swing.JTextField;

public class VersionInfoScreen extends BaseVersionInfoScreen {
    /**
     * Loaded by its own qualified name on first use and cached in screenClass; the resulting name
     * string is passed to the base constructor.
     */
    private final static String NAME = (VersionInfoScreen.screenClass == null ? (VersionInfoScreen.screenClass = loadClass("com.install4j.gui.views.launcher.screens.VersionInfoScreen")) : VersionInfoScreen.screenClass).getName();
    private final static String HELP_ID = "install4j.steps.launcher.wizard.windowsVersion";

    private static final String VERSION_FORMAT_TEXT =
        "The file version must consist of 4 numbers separated by spaces, commas or dots. " +
        "If you leave the file version empty, it will be the same as the application version.\n";

    static Class screenClass;

    public VersionInfoScreen(LauncherWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
    	return HELP_ID;
    }

    protected String getTitle() {
        return "Configure Windows version info resource";
    }

    protected String getVersionText() {
        return VERSION_FORMAT_TEXT;
    }

    /**
     * Trimmed text that begins and ends with '%' and holds exactly two percent signs passes
     * without the base check. For example "%ver%" passes, while "%" (one sign) and "%a%b%" (three)
     * go to super.checkVersion.
     */
    protected boolean checkVersion(JTextField field, String name) {
        String text = field.getText().trim();
        if (text.startsWith("%") && text.endsWith("%") && StringUtil.countChar('%', text) == 2)
            return true;
        return super.checkVersion(field, name);
    }

    /**
     * A missing class becomes a NoClassDefFoundError with the original cause and is rethrown
     * unchecked through rethrowUnchecked.
     */
    static Class loadClass( String s) {
        try {
            try {
                return Class.forName(s);
            } catch( ClassNotFoundException e) {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch(Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
