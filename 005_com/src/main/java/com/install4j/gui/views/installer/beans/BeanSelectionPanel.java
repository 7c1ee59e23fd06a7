/*
 * Abstract tree dialog from which the user picks one bean of a given entity type, with a checkbox
 * for inserting the pick after the current selection. Subclasses supply the resource path that the
 * BeanTreeLoader scans and the icon provider used for leaves. The entity type and the optional
 * install mode decide both the dialog title and the enabled key handed to the loader. Selecting a
 * node enables or disables the checkbox according to the chosen bean's sort key.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.shared.framework.util.Strings;
import com.install4j.gui.views.ViewContext;
import com.install4j.model.types.EntityType;
import com.install4j.model.types.InstallMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.common.tree.BaseTreeLoader;
import com.install4j.gui.views.common.tree.BaseTreeNode;
import com.install4j.gui.views.common.tree.TreePanel;
import com.install4j.gui.views.common.SelectionPanel;
import com.install4j.gui.views.installer.elements.IconProvider;
import com.install4j.gui.views.installer.elements.InstallerPage;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;

public abstract class BeanSelectionPanel extends TreePanel<Bean> implements SelectionPanel {
  /**
   * Returned by getDialogKey for every subclass that does not override it.
   */
  private static final String DIALOG_KEY = "install4j.steps.installer.dialogs.registry";
  private JCheckBox insertCheckBox;
  private String title;
  private EntityType entityType;
  private InstallMode installMode;

  protected BeanSelectionPanel(InstallerPage installerPage, EntityType entityType, InstallMode installMode) {
    super(installerPage.getContext());
    init(entityType, installMode);
  }

  protected BeanSelectionPanel(ViewContext viewContext, EntityType entityType, InstallMode installMode) {
    super(viewContext);
    init(entityType, installMode);
  }

  /**
   * Both fields are set before buildTitle, which reads them. An overriding buildTitle therefore
   * runs during construction with these two fields available but with subclass fields not yet
   * initialized.
   */
  private void init(EntityType entityType, InstallMode installMode) {
    this.entityType = entityType;
    this.installMode = installMode;
    this.title = buildTitle();
    initComponents();
  }

  protected abstract String getResourcePath();

  protected abstract IconProvider getIconProvider();

  protected String buildTitle() {
    // A null mode gives a mode-neutral title, "Select a " followed by the normalized entity name.
    if (installMode == null) {
      return "Select a " + Strings.normalize(entityType.getName(false));
    }
    switch (installMode) {
      // INSTALL and CUSTOM share the installation wording; any mode other than the three listed
      // fails with an AssertionError.
      case INSTALL:
      case CUSTOM:
        return "Select an Installation " + Strings.normalize(entityType.getName(false));
      case UNINSTALL:
        return "Select an Uninstallation " + Strings.normalize(entityType.getName(false));
      default:
        throw new AssertionError(installMode);
    }
  }

  /**
   * Reads the checkbox directly, so the result is only meaningful after createComponents has run.
   */
  public boolean isInsertAfterSelected() {
    return insertCheckBox.isSelected();
  }

  @Override
  protected String getDialogKey() {
    return DIALOG_KEY;
  }

  @Override
  protected String getTitle() {
    return title;
  }

  /**
   * The base answer is false; subclasses can override it.
   */
  public boolean isInsertAfterSupported() {
    return false;
  }

  @Override
  protected BaseTreeLoader createLoader() {
    return new BeanTreeLoader(getResourcePath(), entityType.getEnabledKey(installMode));
  }

  @Override
  protected void updateSelection(BaseTreeNode selectedNode) {
    super.updateSelection(selectedNode);
    // With no selection there is nothing to insert after, so the checkbox is disabled.
    if (selectedNode == null) {
      insertCheckBox.setEnabled(false);
    } else {
      // inserting after the selection is only possible for beans without a fixed sort key
      insertCheckBox.setEnabled(BeanAttributes.getValue(((BeanNode)selectedNode).getBeanInfo().getBeanDescriptor(),
              "sortKey", null, Object.class) == null);
    }
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    insertCheckBox = new JCheckBox("Insert after selection");
    // Starts disabled until updateSelection sees a selected bean.
    insertCheckBox.setEnabled(false);
  }

  @Override
  protected void addComponents(JPanel contentPanel, GridBagConstraints c) {
    super.addComponents(contentPanel, c);
    // The checkbox is placed at the row the superclass left in c; incrementing gridy afterwards
    // moves any later component to the next row.
    contentPanel.add(insertCheckBox, c);
    c.gridy++;
  }

  @Override
  protected NodeRenderer createCellRenderer() {
    return new BeanTreeCellRenderer();
  }

  private class BeanTreeCellRenderer extends NodeRenderer {
    private IconProvider iconProvider;

    public BeanTreeCellRenderer() {
      // The provider is fetched once per renderer, so later changes to what getIconProvider
      // returns do not reach this renderer.
      iconProvider = getIconProvider();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      if (value instanceof BeanNode) {
        // Each bean leaf gets its own 16x16 icon attribute, falling back to the provider's
        // getIcon(false) icon when the descriptor has none. The icon is set before delegating so
        // that the superclass renders with it.
        setLeafIcon(BeanAttributes.getValue(((BeanNode)value).getBeanInfo().getBeanDescriptor(),
                Install4JBeanInfo.ATTRIBUTE_ICON_16x16, iconProvider.getIcon(false), Icon.class));
      }
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
  }
}
