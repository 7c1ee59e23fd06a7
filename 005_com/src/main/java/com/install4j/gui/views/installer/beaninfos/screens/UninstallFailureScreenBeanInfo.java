/*
 * Describes the uninstallation-failure screen and makes it quit after showing by default. It
 * implements SequenceValidator so the designer inserts it directly after the uninstallation
 * screen, and treats the uninstallation and success screens as barriers.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

public class UninstallFailureScreenBeanInfo extends ScreenBeanInfo implements SequenceValidator {
    private static final Class uninstallFailureScreenClass =UninstallFailureScreen.class;

    public UninstallFailureScreenBeanInfo() {
        super("Uninstallation failure", "The screen that is displayed if the uninstallation was not completed successfully. " +
                "Further information regarding the uninstallation problems is displayed to the user. " +
                "This screen is not shown if the uninstallation was completed successfully or if it is placed before " +
                "the uninstallation screen. The uninstaller will terminate after showing this screen in case of failure.", ScreenCategories.standardCategory,
                false, false, ScreenSorter.getSortKey(uninstallFailureScreenClass), uninstallFailureScreenClass);
        setDefaultQuitAfterScreen(true);
    }

    /**
     * Returns the index just after the first UninstallationScreen in beansBefore, or the list size
     * (append) when there is none. For [Welcome, Uninstallation, Success], the iterator reaches
     * Uninstallation with nextIndex 2, so the result is 2, between Uninstallation and Success.
     */
    public int getInsertIndex(Bean bean, List beansBefore) {
        ListIterator listIterator = beansBefore.listIterator();
        while (listIterator.hasNext()) {
            Object beanBefore = listIterator.next();
            if (beanBefore instanceof UninstallationScreen) {
                return listIterator.nextIndex();
            }
        }
        return beansBefore.size();
    }

    public boolean isBarrier(Bean beanInQuestion, Bean beanToPlace) {
        // Only the type of the bean being placed matters; beanInQuestion is ignored.
        return beanToPlace instanceof UninstallationScreen || beanToPlace instanceof UninstallSuccessScreen;
    }
}
