/*
 * Describes the uninstallation progress screen and sets the uninstall icons. It implements
 * SequenceValidator so a new instance lands ahead of the first success or failure screen, and
 * those two screen types also act as barriers.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.InstallerIcons;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

public class UninstallationScreenBeanInfo extends ScreenBeanInfo implements SequenceValidator {
    private static final Class uninstallationScreenClass = UninstallationScreen.class;

    public UninstallationScreenBeanInfo() {
        super("Uninstallation", "The screen that displays displays the uninstallation progress. Where possible, " +
                "uninstallation actions should be added to this screen.", ScreenCategories.standardCategory,
                false, false, ScreenSorter.getSortKey(uninstallationScreenClass), uninstallationScreenClass);
        InstallerIcons.setUninstallIcons(this);
    }

    /**
     * Returns the position of the first UninstallSuccessScreen or UninstallFailureScreen itself,
     * so the new screen lands before it. For [Welcome, Failure, Success] this returns 1. With no
     * success or failure screen, it appends.
     */
    public int getInsertIndex(Bean bean, List beansBefore) {
        ListIterator listIterator = beansBefore.listIterator();
        while (listIterator.hasNext()) {
            Object beanBefore = listIterator.next();
            if (beanBefore instanceof UninstallSuccessScreen || beanBefore instanceof UninstallFailureScreen) {
                // nextIndex minus one is the index of the element next() just returned, so the new
                // screen takes that slot and pushes it back. The failure and success infos instead
                // use nextIndex unchanged, which inserts after the match.
                return listIterator.nextIndex() - 1;
            }
        }
        // No success or failure screen to stand before, so the screen is appended.
        return beansBefore.size();
    }

    public boolean isBarrier(Bean beanInQuestion, Bean beanToPlace) {
        // Only the type of beanToPlace is checked; beanInQuestion plays no part.
        return beanToPlace instanceof UninstallSuccessScreen || beanToPlace instanceof UninstallFailureScreen;
    }
}
