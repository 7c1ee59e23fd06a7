/*
 * An abstract selector displays its items in an ExpansionList backed by an UpdatableListModel,
 * with subclasses supplying the cell renderer. initElements copies the inherited elements
 * collection into the model, and fillElements appends the model's items back into it.
 * setupControls must run first, since it creates the model and list before handing over to the
 * parent's setup. The remaining helpers map index, selection and insertion operations onto the
 * list and its selection model.
 */
package com.welneria.framework.gui;

import com.welneria.framework.gui.expansion.ExpansionList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public abstract class ListSelector extends AbstractSelector implements ListSelectionListener {
    /*
     * main components
     */
    protected UpdatableListModel listModel;
    protected JList lstElements;

    public ListSelector(Component parent) {
        super(parent);
    }

    public void focusList() {
        lstElements.requestFocus();
    }
    
    public void setSelectedObject(Object o) {
        lstElements.setSelectedValue(o, true);
    }

    public void addListSelectionListener(ListSelectionListener lsl) {
        lstElements.addListSelectionListener(lsl);
    }

    protected abstract ListCellRenderer createCellRenderer();

    /**
     * Appends without clearing, so a non-empty elements collection gains duplicates. Unlike
     * initElements, it does not check elements for null.
     */
    protected void fillElements() {
        int size = listModel.getSize();
        for ( int i = 0; i < size; i++ ) {
            elements.add(listModel.getElementAt(i));
        }
    }

    /**
     * A null collection leaves the model untouched. Otherwise the model's contents are replaced in
     * the collection's iteration order.
     */
    protected void initElements() {
        if ( elements == null ) {
            return;
        }
        listModel.clear();
        Iterator iter = elements.iterator();
        while ( iter.hasNext() ) {
            listModel.addElement(iter.next());
        }
    }

    protected JComponent getDisplayComponent() {
        return lstElements;
    }

    protected int getLeadSelectionIndex() {
        return lstElements.getSelectionModel().getLeadSelectionIndex();
    }

    protected void setLeadSelectionIndex(int index) {
        lstElements.getSelectionModel().setLeadSelectionIndex(index);
    }

    protected int[] getSelectedIndices() {
        return lstElements.getSelectedIndices();
    }

    /**
     * When forced or in single-selection mode, the selection is replaced. Otherwise the index
     * joins the existing selection, so with index 2 selected, index 5 gives {2, 5}. The row is
     * then scrolled into view.
     */
    protected void setSelectedIndex(int index, boolean forceSelection) {
        if ( forceSelection ||
                lstElements.getSelectionMode() ==
                ListSelectionModel.SINGLE_SELECTION ) {
            lstElements.setSelectedIndex(index);
        } else {
            lstElements.addSelectionInterval(index, index);
        }
        lstElements.ensureIndexIsVisible(index);
    }

    protected int getListSize() {
        return listModel.getSize();
    }

    public ListModel getListModel() {
        return listModel;
    }

    protected Object removeIndex(int index) {
        return listModel.remove(index);
    }

    protected void insertElementAt(Object object, int index) {
        listModel.insertElementAt(object, index);
    }

    /**
     * JList maps a point below the last row to the nearest cell. The bounds check turns such
     * points into -1, so only a point actually inside a cell yields an index.
     */
    protected int locationToIndex(Point location) {
        int index = lstElements.locationToIndex(location);
        if ( index > -1 ) {
            Rectangle indexRect = lstElements.getCellBounds(index, index);
            if ( !indexRect.contains(location) ) {
                index = -1;
            }
        }
        return index;
    }

    /**
     * The model and list are created before the parent's setup continues, so they are ready when
     * it runs.
     */
    protected void setupControls() {
        listModel = new UpdatableListModel();
        lstElements = new ExpansionList(listModel);
        lstElements.setCellRenderer(createCellRenderer());
        lstElements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        super.setupControls();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        lstElements.addListSelectionListener(this);
    }

    /**
     * Fires a contents change for the range [index, index], so the list redraws just that row.
     */
    protected void indexChanged(int index) {
        listModel.update(index);
    }

    /**
     * Makes DefaultListModel's protected fireContentsChanged callable from outside.
     */
    public static class UpdatableListModel extends DefaultListModel {

        public void update(int index) {
            fireContentsChanged(this, index, index);
        }
    }
}
