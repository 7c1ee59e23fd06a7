/*
 * Bean-tree selection dialog for screens: it uses the screens bean-info resource path as the root
 * label, names items "screen", and expands only the group named "Standard screens".
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.install4j.gui.views.installer.beans.BeanTreeDialog;

public class ScreenBeanNode extends BeanTreeDialog {

    public static final String BEANINFO_PATH = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

    public ScreenBeanNode(BeanSelectionView mainView, String title, String defaultSubTitle) {
        super(mainView, title, defaultSubTitle);
    }

    @Override
    protected String getRootLabel() {
        return BEANINFO_PATH;
    }

    @Override
    protected String getItemName() {
        return "screen";
    }

    @Override
    protected boolean shouldExpand(String nodeName) {
        // Exact, case-sensitive match; any other node name returns false.
        return nodeName.equals("Standard screens");
    }

}
