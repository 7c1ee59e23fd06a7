/*
 * Left-hand list of the components tab, whose elements are ComponentPanels; it adds, renames,
 * removes and reorders components and tells the tab which detail card to show when the selection
 * changes. Names are checked to be non-empty and unique after trimming, with currentComponent
 * marking the entry being renamed so that it does not clash with itself. Each change that alters
 * the component list or a name ends with componentsTab.modified so the tab records the edit.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.ListSelector;
import com.install4j.Install4JGUIHelper;
import com.install4j.config2.ComponentEntry;
import com.install4j.gui.views.common.InputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;

public class ComponentSelector extends ListSelector implements InputDialog.InputTextValidator {
    public static final Icon ICON_COMPONENT = Install4JGUIHelper.loadIcon("component_24.png");
    private final static Dimension PREFERRED_SIZE = new Dimension(200, 300);
    /**
     * Card name of the placeholder panel; it is both the panel's Swing name and the key under
     * which ComponentsTab adds that card.
     */
    private static final String NAME_NO_SELECTION = "$noSelection$";
    private ComponentsTab componentsTab;

    private JPanel noSelectionPanel;
    private JMenuItem mitRename;
    /**
     * Entry being renamed, or null while adding so that every existing name counts as a duplicate.
     */
    private ComponentEntry currentComponent;

    public ComponentSelector(ComponentsTab componentsTab) {
        super(componentsTab);
        this.componentsTab = componentsTab;
        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(PREFERRED_SIZE);
    }

    public JPanel getNoSelectionPanel() {
        return noSelectionPanel;
    }

    /**
     * Example: with a component named "Docs", entering "  Docs " trims to "Docs" and is rejected
     * unless "Docs" is the component being renamed.
     */
    public boolean isValidInputText(String inputText, InputDialog dialog) {
        String cleanedName = inputText.trim();
        if (cleanedName.length() == 0) {
            Install4JGUIHelper.showMessage(dialog, "The name of a component cannot be empty.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        List componentConfigs = componentsTab.getFrame().getConfig().getFilesSettings().getComponents();
        for (Iterator iterator = componentConfigs.iterator(); iterator.hasNext();) {
            ComponentEntry entry = (ComponentEntry)iterator.next();
            // the component being renamed may keep its own name
            if (entry != currentComponent && entry.getName(false).equals(cleanedName)) {
                Install4JGUIHelper.showMessage(dialog, "There is already a component with this name.", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mitRename) {
            doRename();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * A null selected value, as with an empty or cleared list, shows the placeholder card;
     * otherwise the card keyed by the component id.
     */
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        ComponentPanel selectedPanel = (ComponentPanel)lstElements.getSelectedValue();
        if (selectedPanel == null) {
            componentsTab.showDetail(NAME_NO_SELECTION);
        } else {
            componentsTab.showDetail(selectedPanel.getComponentConfig().getId());
        }
    }

    protected ListCellRenderer createCellRenderer() {
        return new ComponentCellRenderer();
    }

    protected String getAddTypeVerbose() {
        return "installation component";
    }

    /**
     * A null name from the dialog ends the add without creating anything.
     */
    protected void doAdd() {
        currentComponent = null;
        String name = askForName("");
        if (name == null) {
            return;
        }
        ComponentEntry componentEntry = new ComponentEntry(componentsTab.getFrame().getConfig());
        componentEntry.setName(name.trim());
        ComponentPanel componentPanel = new ComponentPanel(componentsTab, componentEntry);
        // The card is registered with the tab before the element is inserted, so a selection
        // change from selectLast finds it.
        componentsTab.addComponent(componentPanel);
        insertElementAt(componentPanel, getListSize());
        selectLast();
    }

    /**
     * The list order becomes the component order that ComponentsTab.synchronizeConfig writes to
     * the settings.
     */
    protected void doUp() {
        super.doUp();
        componentsTab.modified();
    }

    protected void doDown() {
        super.doDown();
        componentsTab.modified();
    }

    protected void doRemove() {
        // Answer 0 is the first option, "Yes"; any other answer leaves the component in place.
        int answer = Install4JGUIHelper.showOptionDialog(componentsTab.getSection().getFrame(), "Really delete the selected installation component?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
        if (answer == 0) {
            super.doRemove();
            componentsTab.modified();
        }
    }

    protected void setupControls() {
        super.setupControls();
        noSelectionPanel = new JPanel(new BorderLayout());
        noSelectionPanel.setName(NAME_NO_SELECTION);
        JLabel lblNoDetail = new JLabel("Please select an installation component");
        lblNoDetail.setHorizontalAlignment(SwingConstants.CENTER);
        noSelectionPanel.add(lblNoDetail, BorderLayout.CENTER);

        mitRename = new JMenuItem("Rename");
    }

    protected void setupPopupMenu() {
        super.setupPopupMenu();
        popupMenu.addSeparator();
        popupMenu.add(mitRename);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        mitRename.addActionListener(this);
    }

    /**
     * This selector is passed as the input validator, so isValidInputText vets the text before the
     * dialog returns it.
     */
    private String askForName(String name) {
        return InputDialog.getInput(componentsTab.getSection().getFrame(), "Please enter a name for this installation component:",
                null, "Enter name", name, componentsTab, this);

    }

    /**
     * Only the first selected index is renamed; with no selection nothing happens.
     */
    private void doRename() {
        int[] sel = getSelectedIndices();
        if (sel.length > 0) {
            int index = sel[0];
            ComponentPanel componentPanel = (ComponentPanel)getElements().get(index);
            currentComponent = componentPanel.getComponentConfig();
            String oldName = currentComponent.getName(false);
            String newName = askForName(oldName);
            // Cancelling, or a name that is unchanged after trimming, leaves the entry and the
            // modified state untouched.
            if (newName == null || newName.trim().equals(oldName)) {
                return;
            }
            componentPanel.getComponentConfig().setName(newName.trim());
            // indexChanged is called so the list can show the new name, which the cell takes from
            // ComponentPanel.toString.
            indexChanged(index);
            componentsTab.modified();
        }
    }

    /**
     * The superclass sets the text from the value's toString; this adds a fixed component icon
     * with an 8-pixel gap.
     */
    private static class ComponentCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(ICON_COMPONENT);
            setIconTextGap(8);
            return this;
        }
    }
}
