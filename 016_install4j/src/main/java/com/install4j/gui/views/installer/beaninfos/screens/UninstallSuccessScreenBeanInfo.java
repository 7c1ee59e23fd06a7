/*
 * Describes the uninstallation success screen as a banner screen and places new instances directly
 * behind the first UninstallFailureScreen, or at the end when there is none. Uninstallation and
 * failure screens count as barriers, and by default the uninstaller quits after this screen.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

@AutoRegisteredBeanInfo
public class UninstallSuccessScreenBeanInfo extends BannerScreenBeanInfo implements SequenceValidator {

    private static final Class<UninstallSuccessScreen> screenClass = UninstallSuccessScreen.class;

    public UninstallSuccessScreenBeanInfo() {
        super("Uninstallation success",
                "The screen that is displayed if the uninstallation was completed successfully.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass, null);

        setDefaultQuitAfterScreen(true);
    }

    /**
     * For example, [uninstallation, failure] matches at index 1 and returns 2, so the new screen
     * goes after the failure screen. With no failure screen, it is appended at beans.size().
     */
    @Override
    public int getInsertIndex(Bean newBean, List beans) {
        ListIterator iterator = beans.listIterator();
        while (iterator.hasNext()) {
            final Object object = iterator.next();
            if (object instanceof UninstallFailureScreen) {
                return iterator.nextIndex();
            }
        }
        return beans.size();
    }

    /**
     * bean1 is not consulted.
     */
    @Override
    public boolean isBarrier(Bean bean1, Bean bean2) {
        return bean2 instanceof UninstallationScreen || bean2 instanceof UninstallFailureScreen;
    }

}
