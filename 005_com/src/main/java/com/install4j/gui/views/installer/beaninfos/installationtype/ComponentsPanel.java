/*
 * Edits how an installation type chooses its components. Three exclusive radio buttons pick all,
 * default or specific components, a checkable component tree holds the specific selection, and a
 * check box controls whether the user may change the choice later. loadFromConfig copies the
 * dialog's current config into these widgets, and saveToConfig writes them back and reports
 * whether anything differed. The tree accepts input only while the specific option is selected,
 * and each radio click and each load re-applies that rule.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.common.swing.components.tree.SelectableTree;
import com.install4j.gui.views.media.customize.ComponentTree;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ComponentsPanel extends InstallationTypePanelBase implements ActionListener, TreeChangeListener {
    private JRadioButton allComponentsRadio;
    private JRadioButton defaultComponentsRadio;
    private JRadioButton specificComponentsRadio;
    private ButtonGroup buttonGroup;
    private ComponentTree componentSelector;
    private SelectableTree componentTree;
    private JScrollPane componentTreeScrollPane;
    private JCheckBox customizeCheckBox;

    public ComponentsPanel(InstallationTypeDialog dialog) {
        super(dialog);
    }

    /**
     * Only the three radio buttons are registered with this listener, and any of them re-evaluates
     * whether the tree accepts input.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == allComponentsRadio || source == defaultComponentsRadio || source == specificComponentsRadio) {
            updateTreeEnabled();
        }
    }

    public void onChange() {
    }

    @Override
    public void loadFromConfig() {
        InstallationTypeConfig config = getConfig();

        // The tree is rebuilt from the project's component list on every load, so components added
        // since the last edit appear, and the config's stored ids decide which entries start
        // checked.
        List visibleComponents = getMainWindow().getProject().getResourceList().getComponents();
        componentSelector.rebuild(visibleComponents, getSelectedComponentIds());

        ComponentsSelectionType componentsSelectionType = config.getComponentsSelectionType();
        // Any selection type other than ALL or DEFAULT, including null, falls through to the
        // specific radio.
        if (componentsSelectionType == ComponentsSelectionType.ALL) {
            allComponentsRadio.setSelected(true);
        } else if (componentsSelectionType == ComponentsSelectionType.DEFAULT) {
            defaultComponentsRadio.setSelected(true);
        } else {
            specificComponentsRadio.setSelected(true);
        }

        customizeCheckBox.setSelected(config.isUserCanCustomize());

        // Calling setSelected on a radio button fires no action event, so the tree's enabled state
        // is synced explicitly after loading.
        updateTreeEnabled();
    }

    private List<String> getSelectedComponentIds() {
        return getConfig().getSelectedComponentIds();
    }

    @Override
    public boolean saveToConfig() {
        InstallationTypeConfig config = getConfig();
        ComponentsSelectionType groupType;
        if (allComponentsRadio.isSelected()) {
            groupType = ComponentsSelectionType.ALL;
        } else if (defaultComponentsRadio.isSelected()) {
            groupType = ComponentsSelectionType.DEFAULT;
        } else {
            groupType = ComponentsSelectionType.SPECIFIC;
        }

        // The tree's checked ids are stored whichever radio is chosen, so a specific selection
        // survives switching to ALL or DEFAULT and back again.
        List<String> selectedIds = componentSelector.getSelectedIds();
        // Change is judged before the setters below overwrite the config, and the id lists are
        // compared with List.equals, so the same ids in a different order also count as a change.
        boolean changed = groupType != config.getComponentsSelectionType() || !config.getSelectedComponentIds().equals(selectedIds) ||
                config.isUserCanCustomize() != customizeCheckBox.isSelected();
        config.setComponentsSelectionType(groupType);
        config.setSelectedComponentIds(selectedIds);
        config.setUserCanCustomize(customizeCheckBox.isSelected());
        return changed;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        allComponentsRadio = new JRadioButton("All installation components");
        defaultComponentsRadio = new JRadioButton("Default installation components");
        specificComponentsRadio = new JRadioButton("Specific installation components:");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(allComponentsRadio);
        buttonGroup.add(defaultComponentsRadio);
        buttonGroup.add(specificComponentsRadio);

        // The selector is passed to the tree's constructor and then receives the tree back through
        // setTree, so each holds a reference to the other.
        componentSelector = new ComponentTree(this);
        componentTree = new SelectableTree(componentSelector);
        componentSelector.setTree(componentTree);
        componentTree.setRootVisible(false);
        componentTree.setShowsRootHandles(true);
        componentTreeScrollPane = new JScrollPane(componentTree);
        customizeCheckBox = new JCheckBox("User can customize component selection in \"Installation Components\" screen");
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // There is one growing column, and of the four row specs only the fourth, which holds the
        // tree's scroll pane, takes the extra height.
        setLayout(new MigLayout("", "[grow]", "[][][][grow]"));
        add(allComponentsRadio, "wrap");
        add(defaultComponentsRadio, "wrap");
        add(specificComponentsRadio, "wrap");
        add(componentTreeScrollPane, "grow, wrap");
        add(customizeCheckBox, "wrap");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        allComponentsRadio.addActionListener(this);
        defaultComponentsRadio.addActionListener(this);
        specificComponentsRadio.addActionListener(this);
    }

    private void updateTreeEnabled() {
        componentTree.setEnabled(specificComponentsRadio.isSelected());
    }
}
