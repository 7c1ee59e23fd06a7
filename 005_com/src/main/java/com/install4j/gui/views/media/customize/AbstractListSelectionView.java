/*
 * Base wizard step that shows a checkable list of distribution items for a media file. Subclasses
 * supply the items, the id list that holds the current selection, and the intro and label texts.
 * When the step is added, onAdded builds check-list entries from every item, pre-checks those
 * whose ids are in the stored selection, and keeps a reference to that id list. saveValues then
 * rewrites that same list in place from the checked entries. The report export renders the
 * selected items as an HTML list under the list label.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.config.DistributionItem;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.media.MediaFile;
import com.welneria.framework.gui.checktree.CheckList;
import com.common.base.swing.check.CheckListEntry;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AbstractListSelectionView<T extends DistributionItem> extends MediaCustomizeStep {

    private CheckList list;
    private JScrollPane scrollPane;
    private List<CheckListEntry<T>> entries;
    /**
     * Reference to the list returned by getSelectedIds, not a copy, so clearing and refilling it
     * in saveValues changes the subclass's backing list directly.
     */
    private List<String> selectedIds;

    public AbstractListSelectionView(MediaFileWizard parent, String className) {
        super(parent, className);
        initialize();
    }

    protected abstract List<T> getItems();

    /**
     * Must return a modifiable list, because saveValues clears it and adds the checked ids to it.
     */
    protected abstract List<String> getSelectedIds();

    protected abstract String getIntroText();

    protected abstract String getListLabel();

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // The pre-checked state is taken from the stored ids before the entries are rebuilt, so
        // reopening the step shows the last saved selection.
        List<T> selectedItems = getSelectedItems();
        entries = CheckListEntry.createEntries(getItems(), selectedItems, list);
        list.setEntries(entries);
        selectedIds = getSelectedIds();
    }

    @Override
    public void saveValues() {
        // The checked items fully replace the previous selection; if nothing is checked, the id
        // list ends up empty.
        selectedIds.clear();
        // Relies on onAdded having set entries and selectedIds first; before that both fields are
        // null.
        for (T affectedItem : CheckListEntry.getCheckedItems(entries)) {
            selectedIds.add(affectedItem.getId());
        }
        // Only a change reported by the check list marks the wizard as changed, so rewriting
        // identical ids does not by itself flag a change.
        if (list.isChanged()) {
            getWizard().setChanged(true);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        list = new CheckList();
        scrollPane = new JScrollPane(list);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        addDescription(getIntroText(), gridBagConstraints);

        // Bottom inset 0 on the label row and top inset 0 on the list row keep the label directly
        // above the list.
        gridBagConstraints.insets.bottom = 0;
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new JLabel(getListLabel() + ": "), BorderLayout.WEST);
        addExtraControls(listPanel);
        add(listPanel, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;

        // The scroll pane takes all remaining space in both directions.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    /**
     * Hook for subclasses to add controls to the label row; the label already occupies the WEST
     * position of the BorderLayout.
     */
    protected void addExtraControls(JPanel listPanel) {}

    @Override
    protected boolean isNavigable() {
        return false;
    }

    @Override
    public void writeDetails(PrintWriter exportWriter, MediaFile exportMediaFile) {
        HtmlReportExporter.writeKeyValueArray(exportWriter, new String[][]{
            {getListLabel(), buildSummary()}
        });
    }

    private String buildSummary() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Works from the stored ids, not from unsaved check marks.
        HtmlReportExporter.writeListItems(printWriter, getSelectedItems(), new DefaultListCellRenderer());
        printWriter.flush();
        return stringWriter.toString();
    }

    // Items whose ids are contained in the currently stored selection
    private List<T> getSelectedItems() {
        // The result follows the order of getItems, not the order of the ids; ids that match no
        // item are silently skipped.
        List<T> selected = new ArrayList<>();
        for (T t : getItems()) {
            if (getSelectedIds().contains(t.getId())) {
                selected.add(t);
            }
        }
        return selected;
    }
}
