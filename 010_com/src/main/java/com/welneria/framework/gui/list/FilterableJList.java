package com.welneria.framework.gui.list;

import com.jidesoft.swing.SearchableUtils;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list that searches its items as the user types into it.
 */
public class FilterableJList<E> extends JList<E> {
    public FilterableJList(ListModel<E> model) {
        super(model);
        SearchableUtils.installSearchable(this);
    }
}
