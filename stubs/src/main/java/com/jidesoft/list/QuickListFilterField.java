// Stand-in for the JIDE commercial QuickListFilterField: a QuickFilterField whose display list model keeps the items of a list model that match.
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.jidesoft.grid.QuickFilterField;

public class QuickListFilterField extends QuickFilterField {

    private final ListModel listModel;
    private final DisplayListModel displayModel = new DisplayListModel();

    public QuickListFilterField(ListModel listModel) {
        this.listModel = listModel;
        listModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                displayModel.refresh();
            }

            public void intervalRemoved(ListDataEvent e) {
                displayModel.refresh();
            }

            public void contentsChanged(ListDataEvent e) {
                displayModel.refresh();
            }
        });
        displayModel.refresh();
    }

    public ListModel getListModel() {
        return listModel;
    }

    public DisplayListModel getDisplayListModel() {
        return displayModel;
    }

    protected void applyFilter(String text) {
        displayModel.refresh();
    }

    /** The items of the list model that match the filter text, in their order. */
    public class DisplayListModel extends AbstractListModel {

        private final List<Integer> indices = new ArrayList<Integer>();

        public void refresh() {
            int oldSize = indices.size();
            indices.clear();
            String text = getSearchingText();
            for (int i = 0; i < listModel.getSize(); i++) {
                if (matches(listModel.getElementAt(i), text)) {
                    indices.add(i);
                }
            }
            if (oldSize > 0) {
                fireIntervalRemoved(this, 0, oldSize - 1);
            }
            if (!indices.isEmpty()) {
                fireIntervalAdded(this, 0, indices.size() - 1);
            }
        }

        public int getSize() {
            return indices.size();
        }

        public Object getElementAt(int index) {
            return listModel.getElementAt(indices.get(index));
        }

        /** The index in the source list model of a displayed item. */
        public int getActualIndexAt(int index) {
            return indices.get(index);
        }
    }
}
