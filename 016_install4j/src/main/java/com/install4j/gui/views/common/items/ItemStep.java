package com.install4j.gui.views.common.items;

import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.StepView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A step that lists items of the project (such as launchers) with new and delete buttons and
 * edits the selected item beside the list.
 */
public abstract class ItemStep<T> extends StepView {
  private ItemModel<T> itemModel;
  private ItemEditor itemEditor;
  private JList<T> itemList;

  public ItemStep(MainFrame context) {
    super(context);
  }

  /**
   * Key of the item type, used for help and settings.
   */
  protected abstract String getItemKey();

  protected abstract String getSingularName();

  protected abstract String getPluralName();

  protected abstract char getItemMnemonic();

  protected abstract ItemModel<T> createItemModel();

  protected abstract ItemEditor createItemEditor();

  protected abstract int countItems(ProjectConfig project);

  protected abstract Icon getNewIconLarge();

  protected abstract Icon getNewIconSmall();

  public ItemModel<T> getItemModel() {
    return itemModel;
  }

  public ItemEditor getItemEditor() {
    return itemEditor;
  }

  /**
   * A project without items is not ready to build.
   */
  @Override
  public boolean isInputValid() {
    if (countItems(getProjectConfig()) == 0) {
      showInputError("Please define at least one " + getSingularName().toLowerCase() + ".", itemList);
      return false;
    }
    return true;
  }

  @Override
  protected void createComponents() {
    itemModel = createItemModel();
    itemEditor = createItemEditor();
    itemList = new JList<>(itemModel);
    itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itemList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          itemEditor.setItem(itemList.getSelectedValue());
        }
      }
    });

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    JButton newButton = new JButton(new AbstractAction("New " + getSingularName(), getNewIconSmall()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        itemModel.add(itemModel.createItem());
        itemList.setSelectedIndex(itemModel.getSize() - 1);
        applyChanges();
      }
    });
    newButton.setMnemonic(getItemMnemonic());
    toolBar.add(newButton);
    toolBar.add(new JButton(new AbstractAction("Delete " + getSingularName()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        int index = itemList.getSelectedIndex();
        if (index >= 0) {
          itemModel.remove(index);
          itemEditor.setItem(null);
          applyChanges();
        }
      }
    }));

    JPanel listPanel = new JPanel(new BorderLayout());
    listPanel.add(toolBar, BorderLayout.NORTH);
    listPanel.add(new JScrollPane(itemList), BorderLayout.CENTER);
    setLayout(new BorderLayout());
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, itemEditor), BorderLayout.CENTER);
  }

  @Override
  public void setActive(boolean isActive) {
    super.setActive(isActive);
    if (isActive) {
      // the project's items, also those of a project that was loaded since
      itemModel.reset();
    } else {
      itemList.clearSelection();
    }
  }

  @Override
  public void update() {
    itemModel.reset();
  }
}
