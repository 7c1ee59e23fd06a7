/*
 * Describes the uninstallation-success banner screen and makes it quit after showing by default.
 * It implements SequenceValidator to insert new instances right after the failure screen, with the
 * uninstallation and failure screens as barriers.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

public class UninstallSuccessScreenBeanInfo extends BannerScreenBeanInfo implements SequenceValidator {
    private static final Class uninstallSuccessScreenClass = UninstallSuccessScreen.class;

    public UninstallSuccessScreenBeanInfo() {
        super("Uninstallation success", "The screen that is displayed if the uninstallation was completed successfully.", ScreenCategories.standardCategory,
                false, false, ScreenSorter.getSortKey(uninstallSuccessScreenClass), uninstallSuccessScreenClass, null);
        setDefaultQuitAfterScreen(true);
    }

    /**
     * Returns the index right after the first UninstallFailureScreen, or the list size when there
     * is none. For [Uninstallation, Failure], the iterator stops at Failure with nextIndex 2, so
     * the screen is appended after Failure.
     */
    public int getInsertIndex(Bean bean, List beansBefore) {
        ListIterator listIterator = beansBefore.listIterator();
        while (listIterator.hasNext()) {
            Object beanBefore = listIterator.next();
            if (beanBefore instanceof UninstallFailureScreen) {
                return listIterator.nextIndex();
            }
        }
        return beansBefore.size();
    }

    public boolean isBarrier(Bean beanInQuestion, Bean beanToPlace) {
        // Decides from the type of beanToPlace alone, ignoring beanInQuestion.
        return beanToPlace instanceof UninstallationScreen || beanToPlace instanceof UninstallFailureScreen;
    }
}
