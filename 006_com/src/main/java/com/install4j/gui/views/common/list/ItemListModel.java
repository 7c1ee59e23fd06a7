/*
 * List model whose row 0 is the owning section, drawn as the new-item entry, and whose rows from 1
 * on hold items, so each operation passes list index − 1 to the subclass's do… method. New,
 * delete, copy and move fire their Swing events only when the subclass reports success, then
 * select the affected row through the section. Edit and rename always fire a change for their row.
 * Delete, copy and move also mark the frame's config modified. The name helpers find unused names
 * by probing existsName.
 */
package com.install4j.gui.views.common.list;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.AbstractListModel;

public abstract class ItemListModel extends AbstractListModel {
    private AbstractListSection listSection;

    protected ItemListModel(AbstractListSection listSection) {
        this.listSection = listSection;
    }

    /**
     * New items are treated as appended, so the last row is announced and selected.
     */
    public void newItem() {
        if (doNewItem()) {
            int lastIndex = getSize() - 1;
            fireIntervalAdded(this, lastIndex, lastIndex);
            listSection.selectIndex(lastIndex);
        }
    }

    public void changeAll() {
        if (getSize() > 0) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    public void editIndex(int index) {
        doEditIndex(index - 1);
        fireContentsChanged(this, index, index);
    }

    public void renameIndex(int index) {
        doRenameIndex(index - 1);
        fireContentsChanged(this, index, index);
    }

    /**
     * Row 0 can't be deleted. The user must pick the first option, Yes, and any other result
     * cancels. Afterwards the selection stays on the same row or falls back to the new last row:
     * with 3 items, deleting row 3 selects row 2.
     */
    public void deleteIndex(int index) {
        if (index == 0) {
            throw new RuntimeException("index 0 cannot be deleted");
        }
        if (Install4JGUIHelper.showOptionDialog(listSection.getFrame(), "Really delete " + listSection.getContentName() + " '"
                + getName(index - 1) + "' ?", new String[]{"Yes", "No"}, 3) != 0) {
            return;
        }

        if (doDeleteIndex(index - 1)) {
            fireIntervalRemoved(this, index, index);
            getFrame().setConfigModified(true);
            listSection.selectIndex(Math.min(getSize() - 1, index));
        }
    }

    public void copyIndex(int index) {
        if (index == 0) {
            throw new RuntimeException("index 0 cannot be copied");
        }
        if (doCopyIndex(index - 1)) {
            int lastIndex = getSize() - 1;
            fireIntervalAdded(this, lastIndex, lastIndex);
            listSection.selectIndex(lastIndex);
            getFrame().setConfigModified(true);
        }
    }

    /**
     * Indices are list rows. A move onto its own row is a no-op reported as success. For a copy
     * the selection goes to toIndex + 1, so copying row 2 to row 3 selects row 4.
     */
    public boolean moveOrCopy(int fromIndex, int toIndex, boolean copyAction) {
        if (!copyAction && fromIndex == toIndex) {
            return true;
        }

        boolean result = doMoveOrCopy(fromIndex - 1, toIndex - 1, copyAction);
        if (result) {
            if (!copyAction) {
                fireIntervalRemoved(this, fromIndex, fromIndex);
            }
            int selectionIndex = toIndex;
            if (copyAction) {
                selectionIndex++;
            }
            fireIntervalAdded(this, toIndex, toIndex);
            listSection.selectIndex(selectionIndex);
            getFrame().setConfigModified(true);
        }
        return result;
    }

    protected abstract String getName(int index);

    protected abstract boolean doNewItem();

    protected abstract void doEditIndex(int index);

    protected abstract boolean doDeleteIndex(int index);

    protected abstract boolean doCopyIndex(int index);

    protected abstract boolean doRenameIndex(int index);

    protected abstract boolean existsName(String name);

    protected abstract boolean doMoveOrCopy(int fromIndex, int toIndex, boolean copy);

    /**
     * Only row 0, the section itself, is resolved here; any other index throws.
     */
    public Object getElementAt(int index) {
        if (index != 0) {
            throw new RuntimeException("ItemListModel can only handle index 0");
        }
        return listSection;
    }

    /**
     * Announces the whole item range as replaced: rows 1 to old are removed, then rows 1 to new
     * are added.
     */
    public void changeSize(int oldMapSize, int newMapSize) {
        if (oldMapSize > 0) {
            fireIntervalRemoved(this, 1, oldMapSize);
        }
        if (newMapSize > 0) {
            fireIntervalAdded(this, 1, newMapSize);
        }
    }

    protected AbstractListSection getListSection() {
        return listSection;
    }

    /**
     * Tries "Copy of X", then "Copy (2) of X", "Copy (3) of X" and so on until existsName returns
     * false.
     */
    protected String getCopyName(String sourceName) {
        String result = "Copy of " + sourceName;
        if (existsName(result)) {
            int i = 2;
            do {
                result = "Copy (" + (i++) + ") of " + sourceName;
            } while (existsName(result));
        }
        return result;
    }

    /**
     * Same probing, giving "X", then "X (2)", "X (3)" and so on.
     */
    protected String getUniqueName(String sourceName) {
        String result = sourceName;
        if (existsName(result)) {
            int i = 2;
            do {
                result = sourceName + " (" + (i++) + ")";
            } while (existsName(result));
        }
        return result;
    }

    protected Install4JFrame getFrame() {
        return listSection.getFrame();
    }
}
