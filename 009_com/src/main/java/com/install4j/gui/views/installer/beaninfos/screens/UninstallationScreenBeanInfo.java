/*
 * Describes the uninstallation progress screen and applies the uninstall icon set. As a
 * SequenceValidator, it places new beans before the first uninstall success or failure screen and
 * treats either of those screens as a barrier.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.FileActionIcons;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

public class UninstallationScreenBeanInfo extends ScreenBeanInfo implements SequenceValidator {
    private static final Class SCREEN_CLASS = UninstallationScreen.class;

    public UninstallationScreenBeanInfo() {
        super("Uninstallation",
                "The screen that displays displays the uninstallation progress. Where possible, uninstallation actions should be added to this screen on the \"Actions\" tab.",
                ScreenCategories.STANDARD_SCREENS,
                false,
                false,
                ScreenSorter.getSortKey(SCREEN_CLASS),
                SCREEN_CLASS);

        FileActionIcons.setUninstallIcons(this);
    }

    /**
     * Finds the first success or failure screen and returns its index, so the new bean lands in
     * front of it; with none present it returns the list size, appending at the end. Example: for
     * the list A, Success, B, next() returns Success, nextIndex() is then 2, and 2 minus 1 gives
     * 1. An empty list yields 0. The bean argument is not consulted.
     */
    @Override
    public int getInsertIndex(Bean bean, List beans) {
        ListIterator listIterator = beans.listIterator();
        while (listIterator.hasNext()) {
            Object o = listIterator.next();
            if (o instanceof UninstallSuccessScreen || o instanceof UninstallFailureScreen) {
                return listIterator.nextIndex() - 1;
            }
        }
        return beans.size();
    }

    /**
     * True only when the new bean is an uninstall success or failure screen; previousBean is
     * ignored.
     */
    @Override
    public boolean isBarrier(Bean previousBean, Bean newBean) {
        return newBean instanceof UninstallSuccessScreen || newBean instanceof UninstallFailureScreen;
    }
}
