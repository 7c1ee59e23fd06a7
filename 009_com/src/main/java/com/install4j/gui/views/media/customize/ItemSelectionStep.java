/*
 * Base for steps that show a checkbox list of identified items and keep the ids of the checked
 * ones in a list supplied by the subclass. Subclasses provide the available items, the id list,
 * the help text and the label. loadSettings builds one entry per available item, checked when its
 * id is in the list, and keeps that list object. saveSettings rewrites the kept list in place from
 * the checked entries.
 */
package com.install4j.gui.views.media.customize;

import com.base.common.swing.check.SelectionEntry;
import com.base.common.swing.check.SelectionList;
import com.install4j.beans.IdentifiedItem;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;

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

public abstract class ItemSelectionStep<T extends IdentifiedItem> extends CustomizeStep {
    private SelectionList selectionList;
    private JScrollPane scrollPane;
    private List<SelectionEntry<T>> selectionItems;
    private List<String> selectedIds;

    public ItemSelectionStep(MediaContext context, String className) {
        super(context, className);
        initialize();
    }

    protected abstract List<T> getAvailableItems();
    protected abstract List<String> getSelectedIds();
    protected abstract String getHelpText();
    protected abstract String getSummaryLabel();

    @Override
    public boolean isInputValid() {
        // Any combination of checked items, including none, is accepted.
        return true;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // Computed before the entries are built so each available item can start in the right
        // checked state.
        List<T> selectedItems = getSelectedItems();
        selectionItems = SelectionEntry.create(getAvailableItems(), selectedItems, selectionList);
        selectionList.setItems(selectionItems);
        // This exact list object is kept; saveSettings clears and refills it instead of calling a
        // setter.
        selectedIds = getSelectedIds();
    }

    @Override
    public void saveSettings() {
        // Requires loadSettings to have run first, since selectedIds is only assigned there.
        selectedIds.clear();
        for (IdentifiedItem identifiedItem : SelectionEntry.selectedOf(selectionItems)) {
            selectedIds.add(identifiedItem.getId());
        }
        // The modified flag follows the selection list's own change tracking, not a comparison of
        // old and new ids.
        if (selectionList.isChanged()) {
            getContext().setModified(true);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        selectionList = new SelectionList();
        scrollPane = new JScrollPane(selectionList);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription(getHelpText(), constraints);
        constraints.insets.bottom = 0;
        JPanel controlPanel = new JPanel(new BorderLayout());
        // The label text is read once, at layout time.
        controlPanel.add(new JLabel(getSummaryLabel() + ": "), BorderLayout.WEST);
        addControls(controlPanel);
        add(controlPanel, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(scrollPane, constraints);
        constraints.gridy++;
    }

    /**
     * Hook for extra controls beside the label; empty here, and ExcludeScreensStep places its
     * combo in it.
     */
    protected void addControls(JPanel controlPanel) {
    }

    @Override
    protected boolean isSummaryVisible() {
        return false;
    }

    @Override
    public void writeReport(PrintWriter writer, Media media) {
        // The summary is built from current ids, not from the Media passed in.
        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{{getSummaryLabel(), buildSummary()}});
    }

    private String buildSummary() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        HtmlReportWriter.writeList(printWriter, getSelectedItems(), new DefaultListCellRenderer());
        // The flush makes sure everything written through the PrintWriter has reached the
        // StringWriter before reading it.
        printWriter.flush();
        return stringWriter.toString();
    }

    private List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<T>();
        for (T item : getAvailableItems()) {
            // Keeps available-item order and drops unknown ids, e.g. ids [b, x] over items [a, b,
            // c] give [b]; getSelectedIds is called once per item.
            if (getSelectedIds().contains(item.getId())) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
}
