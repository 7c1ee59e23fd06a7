package com.install4j.gui;

import com.welneria.framework.gui.navigation.NavigationNode;
import com.welneria.framework.gui.steps.StepGroup;
import com.welneria.framework.gui.steps.StepNavigator;
import com.install4j.build.BuildType;
import com.install4j.gui.views.BuildStep;
import com.install4j.gui.views.FilesStep;
import com.install4j.gui.views.GeneralStep;
import com.install4j.gui.views.InstallerStep;
import com.install4j.gui.views.LauncherStep;
import com.install4j.gui.views.MediaStep;
import com.install4j.gui.views.StepPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The steps of a main window: a tree of steps and their sub-panels on the left, the header with
 * title, description and back/forward buttons, and the view of the selected node.
 */
public class ViewContainer extends Navigator {

  private final List<StepPanel> steps = new ArrayList<>();
  private final Map<NavigationNode, DefaultMutableTreeNode> treeNodes = new IdentityHashMap<>();
  private final Map<NavigationNode, String> cardNames = new IdentityHashMap<>();
  private final CardLayout cardLayout = new CardLayout();
  private final JPanel cardPanel = new JPanel(cardLayout);
  private final JTree tree;
  private final ViewNavigator navigator;
  private final NavigationPanel navigationPanel;
  private NavigationNode selected;

  public ViewContainer(MainFrame frame) {
    super(new BorderLayout());
    steps.add(new GeneralStep(frame));
    steps.add(new FilesStep(frame));
    steps.add(new LauncherStep(frame));
    steps.add(new InstallerStep(frame));
    steps.add(new MediaStep(frame));
    steps.add(new BuildStep(frame));

    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    List<StepGroup> groups = new ArrayList<>();
    for (StepPanel step : steps) {
      root.add(addNode(step));
      groups.add(new StepGroup(step.getTitle(), step));
    }
    tree = new JTree(new DefaultTreeModel(root));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    for (int i = 0; i < tree.getRowCount(); i++) {
      tree.expandRow(i);
    }
    navigator = new ViewNavigator(groups);
    navigationPanel = new NavigationPanel(this);

    JPanel viewPanel = new JPanel(new BorderLayout());
    viewPanel.add(navigationPanel, BorderLayout.NORTH);
    viewPanel.add(cardPanel, BorderLayout.CENTER);
    add(new JScrollPane(tree), BorderLayout.WEST);
    add(viewPanel, BorderLayout.CENTER);

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path != null) {
          show((NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
        }
      }
    });
    navigator.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // back/forward move between steps; a sub-panel of the selected step stays selected
        NavigationNode step = navigator.getSelected().getNode();
        if (selected == null || findStep(selected) != step) {
          navigator.select(step);
        }
      }
    });
    navigator.selectFirst();
  }

  private DefaultMutableTreeNode addNode(NavigationNode node) {
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node) {
      @Override
      public String toString() {
        return ((NavigationNode) getUserObject()).getTitle();
      }
    };
    treeNodes.put(node, treeNode);
    String cardName = "view" + cardNames.size();
    cardNames.put(node, cardName);
    cardPanel.add(node.getComponent(), cardName);
    Collection<? extends NavigationNode> children = node.getChildren();
    if (children != null) {
      for (NavigationNode child : children) {
        treeNode.add(addNode(child));
      }
    }
    return treeNode;
  }

  @Override
  public ViewNavigator getNavigator() {
    return navigator;
  }

  /**
   * The step of the given class, null if the window has none.
   */
  public <T> T getView(Class<T> viewClass) {
    for (StepPanel step : steps) {
      if (viewClass.isInstance(step)) {
        return viewClass.cast(step);
      }
    }
    return null;
  }

  /**
   * Commits open table cell edits and the fields of the shown view into the project.
   */
  public void stopEditing() {
    if (selected != null) {
      stopCellEditing(selected.getComponent());
      if (selected instanceof StepPanel) {
        ((StepPanel) selected).update();
      }
    }
  }

  private void stopCellEditing(Component component) {
    if (component instanceof JTable && ((JTable) component).isEditing()) {
      ((JTable) component).getCellEditor().stopCellEditing();
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        stopCellEditing(child);
      }
    }
  }

  /**
   * Shows the values of the project in all steps.
   */
  public void updateViews() {
    for (StepPanel step : steps) {
      // a step reads the project's values when it is activated; update() would write its fields
      step.setActive(true);
    }
  }

  /**
   * After the whole project was replaced: shows its values and activates the shown view again.
   */
  public void reloadViews() {
    updateViews();
    if (selected instanceof StepPanel) {
      ((StepPanel) selected).setActive(true);
    }
  }

  public void buildStarted(BuildType buildType) {
    for (StepPanel step : steps) {
      step.onBuildStart(buildType);
    }
  }

  public void buildFinished(BuildType buildType) {
    for (StepPanel step : steps) {
      step.onBuildEnd(buildType);
    }
  }

  /**
   * The help key of the shown view, or of its step if the view has none.
   */
  public String getHelpPage() {
    if (selected instanceof StepPanel) {
      return ((StepPanel) selected).getHelpKey();
    }
    if (selected != null && findStep(selected) instanceof StepPanel) {
      return ((StepPanel) findStep(selected)).getHelpKey();
    }
    return null;
  }

  private void show(NavigationNode node) {
    if (node == null || node == selected || !cardNames.containsKey(node)) {
      return;
    }
    NavigationNode previous = selected;
    // leaving the view writes its edits before setActive(false) reloads its fields from the project
    stopEditing();
    if (previous instanceof com.common.model.edit.Editable) {
      // leaving the view finishes its editing
      ((com.common.model.edit.Editable) previous).save();
    }
    if (previous instanceof StepPanel) {
      ((StepPanel) previous).setActive(false);
    }
    selected = node;
    cardLayout.show(cardPanel, cardNames.get(node));
    if (node instanceof StepPanel) {
      ((StepPanel) node).setActive(true);
    }
    TreePath path = new TreePath(treeNodes.get(node).getPath());
    if (!path.equals(tree.getSelectionPath())) {
      tree.setSelectionPath(path);
    }
    NavigationNode step = findStep(node);
    for (StepGroup group : navigator.getGroups()) {
      if (group.getNode() == step) {
        navigator.select(group);
      }
    }
    navigationPanel.setStepInfo(node.getTitle(), node instanceof StepPanel ? ((StepPanel) node).getDescription() : "");
  }

  private NavigationNode findStep(NavigationNode node) {
    DefaultMutableTreeNode treeNode = treeNodes.get(node);
    while (treeNode.getParent() != null && treeNode.getParent().getParent() != null) {
      treeNode = (DefaultMutableTreeNode) treeNode.getParent();
    }
    return (NavigationNode) treeNode.getUserObject();
  }

  /**
   * Steps through the window's steps; also selects any step or sub-panel directly.
   */
  public class ViewNavigator extends StepNavigator {
    private final List<StepGroup> groups;

    ViewNavigator(List<StepGroup> groups) {
      super(groups);
      this.groups = groups;
    }

    List<StepGroup> getGroups() {
      return groups;
    }

    public void select(NavigationNode node) {
      show(node);
    }

    public void select(Class<?> viewClass) {
      Object view = getView(viewClass);
      if (view instanceof NavigationNode) {
        show((NavigationNode) view);
      }
    }

    public void selectFirst() {
      show(groups.get(0).getNode());
    }

    /**
     * The tree of steps, disabled while a build runs.
     */
    public JTree getComponent() {
      return tree;
    }
  }
}
