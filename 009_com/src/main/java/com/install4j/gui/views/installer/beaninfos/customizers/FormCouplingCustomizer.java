/*
 * Edits which other form components are coupled to a checkbox form component, and whether the
 * coupling is inverse. setObject lists each other component of the checkbox's form environment as
 * a check box entry and pre-selects those whose IDs are stored. applyChanges maps the selected
 * entries back to IDs and writes them and the inverse flag to the checkbox. The inherited hooks
 * create the list, scroll pane and inverse check box, and add one tab. getProjectReportProperties
 * turns the current selection into HTML for a project report.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.toolkit.base.html.HtmlEscaper;
import com.ui.framework.widgets.checklist.CheckBoxList;
import com.ui.framework.widgets.checklist.CheckBoxEntry;
import com.ui.framework.widgets.LayoutPanel;
import com.uikit.swing.widgets.MultiLineLabel;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.installer.designtime.FormComponentIconProvider;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FormCouplingCustomizer extends BeanCustomizerBase {

    private CheckboxComponent checkbox;
    private CheckBoxList componentList;
    private JScrollPane scrollPane;
    /**
     * Built in setObject and read by applyChanges and the report, so setObject must run before
     * either of them.
     */
    private List<CheckBoxEntry<CouplingItem>> couplingEntries;
    private JCheckBox inverseCheckBox;

    protected void applyChanges() {
        FormEnvironment formEnvironment = checkbox.getFormEnvironment();
        // Without a form environment nothing is written back, not even the inverse flag.
        if (formEnvironment == null) {
            return;
        }

        List<CouplingItem> selected = CheckBoxEntry.getSelectedObjects(couplingEntries);
        List<String> newIds = new ArrayList<String>(selected.size());
        for (Iterator<CouplingItem> it = selected.iterator(); it.hasNext();) {
            CouplingItem item = it.next();
            // A selected component that has no ID in the environment is dropped from the stored
            // list.
            String id = formEnvironment.getId(item.component);
            if (id != null) {
                newIds.add(id);
            }
        }

        // List.equals is order-sensitive, so for stored ["a"] and new ["a", "b"] the event fires.
        // The true/false values only signal a change, and it fires before the checkbox is updated.
        if (!newIds.equals(checkbox.getCoupledComponentIds())) {
            getChangeSupport().firePropertyChange("ids", true, false);
        }
        checkbox.setCoupledComponentIds(newIds);
        // The inverse flag is written on every call and never fires an event.
        checkbox.setInverseCoupling(inverseCheckBox.isSelected());
    }

    /**
     * The bean must be a CheckboxComponent. Its form environment is used here without a null
     * check.
     */
    public void setObject(Object bean) {
        checkbox = (CheckboxComponent) bean;
        List<String> coupledComponentIds = checkbox.getCoupledComponentIds();
        FormEnvironment formEnvironment = checkbox.getFormEnvironment();
        List<CouplingItem> items = new ArrayList<CouplingItem>();
        for (Iterator<FormComponent> it = formEnvironment.getFormComponents().iterator(); it.hasNext();) {
            FormComponent formComponent = it.next();
            // The identity check keeps the checkbox from being offered as coupled to itself.
            if (formComponent != checkbox) {
                items.add(new CouplingItem(formComponent));
            }
        }
        // Gives every item the same 16-pixel icon, one per item.
        List icons = CheckBoxEntry.repeat(FormComponentIconProvider.ICON_16, items.size());
        List<CouplingItem> selectedItems = new ArrayList<CouplingItem>();
        for (Iterator<String> it = coupledComponentIds.iterator(); it.hasNext();) {
            String id = it.next();
            // Stored IDs that no longer resolve to a component are skipped, so stale IDs are not
            // pre-selected.
            FormComponent component = formEnvironment.getFormComponentById(id);
            if (component != null) {
                // A fresh wrapper is used here. CouplingItem.equals compares only the wrapped
                // component, so it counts as equal to the list item for the same component.
                selectedItems.add(new CouplingItem(component));
            }
        }
        couplingEntries = CheckBoxEntry.createEntries(items, icons, selectedItems, componentList);
        componentList.setEntries(couplingEntries);

        inverseCheckBox.setSelected(checkbox.isInverseCoupling());
    }

    protected void initComponents() {
        super.initComponents();
        componentList = new CheckBoxList();
        scrollPane = new JScrollPane(componentList);
        inverseCheckBox = new JCheckBox("Inverse coupling");
    }

    protected void addTabs() {
        super.addTabs();
        addTab("Coupled Form Components", buildPanel());
    }

    /**
     * Builds three grid rows. The label stretches horizontally, the scroll pane takes all extra
     * height (weighty 1) and fills both ways, and the inverse check box keeps its natural size,
     * anchored west.
     */
    private JPanel buildPanel() {
        JPanel coupledComponentsPanel = new LayoutPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        coupledComponentsPanel.add(new MultiLineLabel("You can couple other form components with the selection state of this checkbox. If the checkbox is selected, those components will be enabled, otherwise they will be disabled. No checks are done for disabled components and they are ignored by console installers.\n\nCoupled form components:"), c);
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        coupledComponentsPanel.add(scrollPane, c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0.0;
        c.weightx = 0.0;
        coupledComponentsPanel.add(inverseCheckBox, c);
        return coupledComponentsPanel;
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        ProjectReportProperty propertyCoupled = new ProjectReportProperty("Coupled components", buildCouplingSummary());
        // Shows a check mark only when inverse coupling is selected.
        ProjectReportProperty propertyInverse = new ProjectReportProperty("Inverse coupling", inverseCheckBox.isSelected() ? HtmlReportWriter.checkMarkHtml(true) : null);
        // With no coupled components the inverse value is cleared too, so it is reported only next
        // to at least one coupled component.
        if (propertyCoupled.getReportValue() == null) {
            propertyInverse.setReportValue(null);
        }
        return new ProjectReportProperty[]{propertyCoupled, propertyInverse};
    }

    /**
     * Lists the text of each selected entry, HTML-escaped, as list items. Returns null instead of
     * an empty "<ul></ul>" when nothing is selected.
     */
    private String buildCouplingSummary() {
        StringBuilder result = new StringBuilder();
        boolean found = false;
        result.append("<ul>");
        for (Iterator<CheckBoxEntry<CouplingItem>> it = couplingEntries.iterator(); it.hasNext();) {
            CheckBoxEntry<CouplingItem> entry = it.next();
            if (entry.isSelected()) {
                found = true;
                result.append("<li>");
                result.append(HtmlEscaper.escape(entry.getText()));
                result.append("</li>");
            }
        }
        result.append("</ul>");
        return found ? result.toString() : null;
    }

    /**
     * Wraps a form component for the check box list. toString supplies its design-time name
     * through the outer checkbox's environment, so it needs checkbox to be set.
     */
    private class CouplingItem {

        FormComponent component;

        public CouplingItem(FormComponent component) {
            this.component = component;
        }

        public String toString() {
            return checkbox.getFormEnvironment().getDesignTimeName(component);
        }

        public boolean equals(Object o) {
            return ((CouplingItem) o).component == component;
        }
    }
}
