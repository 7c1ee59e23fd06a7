/*
 * Describes the uninstallation failure screen and, as a SequenceValidator, keeps it after the
 * uninstallation screen. New instances go directly behind the first UninstallationScreen, and
 * uninstallation and success screens are reported as barriers. By default the screen quits the
 * uninstaller after it is shown.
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
public class UninstallFailureScreenBeanInfo extends SystemScreenBeanInfo implements SequenceValidator {

    private static final Class<UninstallFailureScreen> screenClass = UninstallFailureScreen.class;

    public UninstallFailureScreenBeanInfo() {
        super("Uninstallation failure",
                "The screen that is displayed if the uninstallation was not completed successfully. Further information regarding the uninstallation problems is displayed to the user. This screen is not shown if the uninstallation was completed successfully or if it is placed before the uninstallation screen. The uninstaller will terminate after showing this screen in case of failure.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass);

        setDefaultQuitAfterScreen(true);
    }

    /**
     * Returns the position after the first UninstallationScreen, or the list size when there is
     * none. For [welcome, uninstallation, success] the match is at index 1 and nextIndex() is 2,
     * so the new screen lands before the success screen. An empty list gives 0.
     */
    @Override
    public int getInsertIndex(Bean newBean, List beans) {
        ListIterator iterator = beans.listIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof UninstallationScreen)
                return iterator.nextIndex();
        }
        return beans.size();
    }

    /**
     * Only bean2 is examined; bean1 is ignored.
     */
    @Override
    public boolean isBarrier(Bean bean1, Bean bean2) {
        return bean2 instanceof UninstallationScreen || bean2 instanceof UninstallSuccessScreen;
    }

}
