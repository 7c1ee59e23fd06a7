/*
 * Template for building a screen sequence. getScreens creates a new list, lets the subclass fill
 * it and, when the subclass asks, sorts it by ScreenSorter keys of the screen bean classes.
 * getExtraScreens fills a separate list the same way but never sorts it.
 */
package com.install4j.sequence;

import com.framework.beans.InstallerContext2;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.installer.beaninfos.screens.ScreenSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SequenceBase {

    protected abstract void addScreens(ArrayList<AbstractBeanNode> screens, InstallerContext2 context);

    protected abstract void addExtraScreens(ArrayList<AbstractBeanNode> screens, InstallerContext2 context);

    protected abstract boolean shouldSortScreens();

    /**
     * Returns a new list on every call, so callers may change it without affecting later calls.
     */
    public ArrayList<AbstractBeanNode> getScreens(InstallerContext2 context) {
        ArrayList<AbstractBeanNode> screens = new ArrayList<AbstractBeanNode>();
        addScreens(screens, context);
        if (shouldSortScreens())
            sortScreens(screens);
        return screens;
    }

    private void sortScreens(ArrayList<AbstractBeanNode> screens) {
        // Collections.sort is stable, so screens whose bean classes have equal sort keys keep the
        // order in which addScreens added them.
        Collections.sort(screens, new Comparator<AbstractBeanNode>() {
           public int compare(AbstractBeanNode o1, AbstractBeanNode o2) {
               return (ScreenSorter.getSortKey(o1.getBean().getClass())).
                                       compareTo(ScreenSorter.getSortKey(o2.getBean().getClass()));
           }
       });
    }

    public List<AbstractBeanNode> getExtraScreens(InstallerContext2 context) {
        ArrayList<AbstractBeanNode> screens = new ArrayList<AbstractBeanNode>();
        addExtraScreens(screens, context);
        return screens;
    }


}
