/*
 * Edits which other components on the same form are coupled to a selectable form component, and
 * whether that coupling is inverted. setObject builds a checklist from the form environment's
 * components, minus those that isOwnComponent rejects, and pre-checks those whose stored ids still
 * resolve. saveValues maps the checked items back to ids and writes them and the inverse flag to
 * the component, firing "ids" when the list changed. addCouplingProperties registers the matching
 * bean properties and places the customizer after them. getProjectReportProperties renders the
 * selection as an HTML list.
 */
package com.install4j.gui.views.installer.beaninfos.customizer;

import com.common.base.swing.checklist.CouplingItem;
import com.common.base.swing.checklist.ListEditor;
import com.framework.swing.form.ConfigPanel;
import com.framework.core.swing.MessageArea;
import com.common.util.html.HtmlEscape;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.gui.views.installer.formcomponents.FormComponentNode;
import com.install4j.runtime.beans.formcomponents.CoupledComponentsHolder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The bound gives access both to getFormEnvironment and to the coupled-id and inverse-coupling
 * accessors.
 */
public abstract class CoupledComponentsCustomizer<C extends AbstractFormComponent & CoupledComponentsHolder> extends ComponentCustomizer {
    /**
     * Bean property names passed to the descriptors in addCouplingProperties.
     */
    private static final String COUPLED_IDS_PROPERTY = "coupledComponentIds";
    private static final String INVERSE_COUPLING_PROPERTY = "inverseCoupling";

    private C checkboxComponent;
    private ListEditor listEditor;
    private JScrollPane scrollPane;
    /**
     * CouplingItem list built in setObject; it is null until then, so saveValues and the report
     * need setObject first.
     */
    private List couplingItems;
    private JCheckBox inverseCheckBox;

    protected abstract String getComponentTypeName();

    /**
     * typeName is inserted into both help texts, for example "check box" or "radio button".
     */
    public static void addCouplingProperties(Install4JBeanInfo beanInfo, String typeName) {
        beanInfo.addPropertyDescriptor(BeanInfoHelper.setHelpText(Install4JPropertyDescriptor.create(COUPLED_IDS_PROPERTY, beanInfo.getBeanClass(), "", ""),
                "Coupled components", "You can select other components on the same form screen which are enabled only if the " + typeName + " is selected."));
        beanInfo.addPropertyDescriptor(BeanInfoHelper.setHelpText(Install4JPropertyDescriptor.create(INVERSE_COUPLING_PROPERTY, beanInfo.getBeanClass(), "", ""),
                "Inverse coupling", "If set, the coupling of other form components will be inverted with respect to the selection state of the " + typeName + "."));
        beanInfo.setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);
    }

    protected C getComponent() {
        return checkboxComponent;
    }

    @Override
    protected void saveValues() {
        FormEnvironment formEnvironment = checkboxComponent.getFormEnvironment();
        // Without a form environment nothing is written, not even the inverse flag.
        if (formEnvironment == null)
            return;

        // The selected objects are the ComponentItem wrappers built in setObject.
        List selectedItems = CouplingItem.getSelectedObjects(couplingItems);
        List coupledIos = new ArrayList(selectedItems.size());
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
            ComponentItem item = (ComponentItem)iterator.next();
            String id = formEnvironment.getId(item.component);
            // Components the environment cannot give an id for are dropped from the stored list.
            if (id != null)
                coupledIos.add(id);
        }
        // List.equals is order-sensitive, so the same ids in a new order also fire. With null old
        // and new values the event is always delivered.
        if (!coupledIos.equals(checkboxComponent.getCoupledComponentIds())) {
            getPropertyChangeSupport().firePropertyChange("ids", null, null);
        }
        checkboxComponent.setCoupledComponentIds(coupledIos);
        checkboxComponent.setInverseCoupling(inverseCheckBox.isSelected());
    }

    public void setObject(Object target) {
        checkboxComponent = toComponent(target);
        List ids = checkboxComponent.getCoupledComponentIds();
        FormEnvironment formEnvironment = checkboxComponent.getFormEnvironment();
        List items = new ArrayList();
        // The form environment and the stored id list are both dereferenced without a null check
        // here.
        for (Iterator iterator = java.util.Arrays.asList(formEnvironment.getFormComponents()).iterator(); iterator.hasNext();) {
            FormComponent component = (FormComponent)iterator.next();
            // Leaves out the edited component itself; subclasses may leave out more.
            if (!isOwnComponent(component))
                items.add(new ComponentItem(component));
        }
        // One icon is created per candidate item.
        List icons = CouplingItem.createIconList(FormComponentNode.ICON_16, items.size());
        List checkItems = new ArrayList();
        for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
            String id = (String)iterator.next();
            FormComponent component = formEnvironment.getFormComponentById(id);
            // Stored ids that no longer resolve are skipped, so the next save drops them.
            if (component != null)
                checkItems.add(new ComponentItem(component));
            
        }
        couplingItems = CouplingItem.createItems(items, icons, checkItems, listEditor);
        listEditor.setItems(couplingItems);
        inverseCheckBox.setSelected(checkboxComponent.isInverseCoupling());
    }

    protected boolean isOwnComponent(FormComponent compoent) {
        // Identity comparison with the edited component.
        return compoent == checkboxComponent;
    }

    private C toComponent(Object target) {
        // Unchecked cast; the caller must pass an instance of C.
        return (C) target;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        listEditor = new ListEditor();
        scrollPane = new JScrollPane(listEditor);
        inverseCheckBox = new JCheckBox("Inverse coupling");
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addTab("Coupled Form Components", createContentPanel());
    }

    /**
     * Three rows: the explanation text stretched across, the list filling the remaining height
     * (weighty 1), and the check box at natural size on the left.
     */
    private JPanel createContentPanel() {
        JPanel panel = new ConfigPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = 0;
        g.gridx = 0;
        g.anchor = GridBagConstraints.WEST;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new MessageArea("You can couple other form components with the selection state of this " + getComponentTypeName() + ". " +
                "If the " + getComponentTypeName() + " is selected, those components will be enabled, otherwise they will be disabled. " +
                "No checks are done for disabled components and they are ignored by console installers.\n\nCoupled form components:"), g);
        g.gridy++;
        g.fill = GridBagConstraints.BOTH;
        g.weighty = 1;
        panel.add(scrollPane, g);

        g.gridy++;
        g.fill = GridBagConstraints.NONE;
        g.weighty = 0.0;
        g.weightx = 0.0;
        panel.add(inverseCheckBox, g);
        return panel;
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        ProjectReportProperty couplingReportProperty = new ProjectReportProperty("Coupled components", getCouplingReport());
        // The inverse flag is reported only when it is checked.
        ProjectReportProperty inverseReportProperty = new ProjectReportProperty("Inverse coupling", inverseCheckBox.isSelected() ? HtmlReportExporter.formatBoolean(true) : null);
        // Inverse coupling is hidden when nothing is coupled, so it only appears next to a
        // non-empty list.
        if (couplingReportProperty.getReportValue() == null)
            inverseReportProperty.setReportValue(null);
        return new ProjectReportProperty[]{
                couplingReportProperty,
                inverseReportProperty
        };
    }

    /**
     * Returns null when no item is checked. Two checked items with texts A and B give
     * "<ul><li>A</li><li>B</li></ul>", with each text HTML-escaped.
     */
    private String getCouplingReport() {
        StringBuilder result = new StringBuilder();
        boolean hasSelection = false;
        result.append("<ul>");
        for (int i = 0; i < couplingItems.size(); i++) {
            CouplingItem couplingItem = (CouplingItem) couplingItems.get(i);
            if (couplingItem.isSelected()) {
                hasSelection = true;
                result.append("<li>");
                result.append(HtmlEscape.escape(couplingItem.getText()));
                result.append("</li>");
            }
        }
        result.append("</ul>");

        return hasSelection ? result.toString() : null;
    }

    /**
     * Shows the component's design-time name and counts as equal to another wrapper only when both
     * wrap the same component instance.
     */
    private class ComponentItem {
            FormComponent component;

            public ComponentItem(FormComponent component) {
                this.component = component;
            }

            @Override
            public String toString() {
                return checkboxComponent.getFormEnvironment().getDesignTimeName(component);
            }

            @Override
            public boolean equals(Object o) {
                return ((ComponentItem) o).component == component;
            }
        }
}
