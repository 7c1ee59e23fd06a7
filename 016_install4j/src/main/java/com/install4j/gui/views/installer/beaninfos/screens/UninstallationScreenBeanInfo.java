/*
 * Describes the uninstallation progress screen and applies the uninstallation setup from
 * ScreenBeanInfoHelper. As a SequenceValidator, it places new instances ahead of the success and
 * failure screens and treats those screens as barriers.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ScreenBeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

@AutoRegisteredBeanInfo
public class UninstallationScreenBeanInfo extends SystemScreenBeanInfo implements SequenceValidator {

    private static final Class<UninstallationScreen> screenClass = UninstallationScreen.class;

    public UninstallationScreenBeanInfo() {
        super("Uninstallation",
                "The screen that displays displays the uninstallation progress. Where possible, uninstallation actions should be added to this screen.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass);
        ScreenBeanInfoHelper.configureUninstallation(this);
    }

    /**
     * nextIndex() minus one is the index of the matched screen, so the new screen takes that slot
     * and pushes the match back. For [welcome, success, failure], success matches at 1,
     * nextIndex() is 2, and the result is 1. Without a success or failure screen, it appends at
     * beans.size().
     */
    @Override
    public int getInsertIndex(Bean newBean, List beans) {
        ListIterator iterator = beans.listIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            // insert directly before the first success or failure screen
            if (object instanceof UninstallSuccessScreen || object instanceof UninstallFailureScreen)
                return iterator.nextIndex() - 1;
        }
        return beans.size();
    }

    /**
     * Mirrors the success and failure screen infos, which both treat this screen as a barrier;
     * bean1 is ignored.
     */
    @Override
    public boolean isBarrier(Bean bean1, Bean bean2) {
        return bean2 instanceof UninstallSuccessScreen || bean2 instanceof UninstallFailureScreen;
    }

}
