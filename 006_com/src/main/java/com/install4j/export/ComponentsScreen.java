/*
 * Keeps which installer components start selected and which are mandatory, either as a blanket
 * choice (all selected, first mandatory) or as two explicit component lists. Listeners registered
 * on the screen are also attached to both lists, so edits inside a list reach the same observers
 * as the screen's own flags. Saving and reading first let the base class handle its attributes,
 * then handle the two flags, then let each list persist itself into the same element. The HTML
 * export turns each setting into either a fixed phrase or a rendered list.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.config2.ComponentList;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.DefaultListCellRenderer;

import org.jdom.Element;

public class ComponentsScreen extends ProjectScreen {

    public static final String ALL_SELECTED_KEY = "allSelected";
    public static final String FIRST_MANDATORY_KEY = "firstMandatory";

    private static final String SELECTED_COMPONENTS_KEY = "selectedComponents";
    private static final String MANDATORY_COMPONENTS_KEY = "mandatoryComponents";

    private boolean allSelected = true;
    private boolean firstMandatory = true;

    /**
     * Field initializers run after the super constructor returns, which is what lets them call
     * getRootConfig(); each list gets its own key so the two can share one parent element.
     */
    private ComponentList selectedComponents = new ComponentList(getRootConfig(), SELECTED_COMPONENTS_KEY);
    private ComponentList mandatoryComponents = new ComponentList(getRootConfig(), MANDATORY_COMPONENTS_KEY);

    /**
     * Registration and removal touch the same three places; a listener removed only from the
     * screen would keep receiving events from the lists.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        selectedComponents.addPropertyChangeListener(listener);
        mandatoryComponents.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        selectedComponents.removePropertyChangeListener(listener);
        mandatoryComponents.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        super.removePropertyChangeListener(propertyName, listener);
        // Besides the named removal, the listener is also dropped as a general listener from this
        // node and from both lists.
        super.removePropertyChangeListener(listener);
        selectedComponents.removePropertyChangeListener(listener);
        mandatoryComponents.removePropertyChangeListener(listener);
    }

    public ComponentsScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        firePropertyChange(ALL_SELECTED_KEY, this.allSelected, allSelected);
        this.allSelected = allSelected;
    }

    public boolean isFirstMandatory() {
        return firstMandatory;
    }

    public void setFirstMandatory(boolean firstMandatory) {
        firePropertyChange(FIRST_MANDATORY_KEY, this.firstMandatory, firstMandatory);
        this.firstMandatory = firstMandatory;
    }

    public ComponentList getMandatoryComponents() {
        return mandatoryComponents;
    }

    public ComponentList getSelectedComponents() {
        return selectedComponents;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(ALL_SELECTED_KEY, String.valueOf(allSelected));
        element.setAttribute(FIRST_MANDATORY_KEY, String.valueOf(firstMandatory));
        // Both lists write into the element after the flags, and readExtra reads them back in the
        // same order.
        selectedComponents.save(element);
        mandatoryComponents.save(element);
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        allSelected = readAttribute(element, ALL_SELECTED_KEY, allSelected);
        firstMandatory = readAttribute(element, FIRST_MANDATORY_KEY, firstMandatory);
        selectedComponents.read(element);
        mandatoryComponents.read(element);
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        ProjectExporter.addNameValueTable(pw, new String[][] {
                new String[] { "Initially selected components", describeSelectedComponents() },
                new String[] { "Mandatory components", describeMandatoryComponents() }
        });
    }

    private String describeSelectedComponents() {
        StringWriter sw1 = new StringWriter();
        PrintWriter pw1 = new PrintWriter(sw1);
        // With allSelected set the explicit list is not consulted, so whatever it holds is left
        // out of the export.
        if (allSelected)
            pw1.print("(all components)");
        else
            ProjectExporter.addList(pw1, selectedComponents.getComponents(), new DefaultListCellRenderer());
        // Flushes the writer before the buffered text is read back as the table cell.
        pw1.flush();
        return sw1.toString();
    }

    private String describeMandatoryComponents() {
        StringWriter sw2 = new StringWriter();
        PrintWriter pw2 = new PrintWriter(sw2);
        // Same pattern as the selected list: firstMandatory takes precedence over the contents of
        // mandatoryComponents.
        if (firstMandatory)
            pw2.print("(first component)");
        else
            ProjectExporter.addList(pw2, mandatoryComponents.getComponents(), new DefaultListCellRenderer());
        pw2.flush();
        return sw2.toString();
    }
}
