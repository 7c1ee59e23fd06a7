package com.app.core.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * A list of items beside buttons to rename (if canRename) and delete the selected items. A double
 * click confirms. The constructor builds the panel: initFields creates the components,
 * layoutFields adds them and addListeners wires them; subclasses call the super methods first.
 */
@SuppressWarnings("serial")
public abstract class ListPanel <T> extends JPanel implements ListSelectionListener
{
  private final Window owner;
  private final List<T> items = new ArrayList<T>();
  private DefaultListModel<T> model;
  private JList<T> list;
  private JButton actionButton;
  private JButton deleteButton;

  public ListPanel(Window owner)
  {
    super(new MigLayout("insets 0, fill", "[grow, fill][]", "[grow, fill][]"));
    this.owner = owner;
    initFields();
    layoutFields();
    addListeners();
  }

  protected abstract ListCellRenderer createRenderer();

  /**
   * The label of the button that works on the selected item.
   */
  protected abstract String getActionName();

  /**
   * The name of the items, e.g. "template" or "templates", for messages.
   */
  protected abstract String getItemName(boolean plural);

  /**
   * Called on a double click on an item.
   */
  protected abstract void confirm();

  protected boolean canRename()
  {
    return false;
  }

  /**
   * Called by the action button when canRename.
   */
  protected void rename()
  {
  }

  protected void initFields()
  {
    model = new DefaultListModel<T>();
    list = new JList<T>(model);
    list.setCellRenderer(createRenderer());
    actionButton = new JButton(getActionName());
    deleteButton = new JButton("Delete");
  }

  protected void layoutFields()
  {
    add(new JScrollPane(list), "grow");
    JPanel buttons = new JPanel(new MigLayout("insets 0, wrap 1", "[fill]", ""));
    if (canRename())
      buttons.add(actionButton);
    buttons.add(deleteButton);
    add(buttons, "top");
  }

  protected void addListeners()
  {
    list.addListSelectionListener(this);
    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0)
          confirm();
      }
    });
    actionButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rename();
      }
    });
    deleteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteSelected();
      }
    });
    updateButtons();
  }

  public void valueChanged(ListSelectionEvent e)
  {
    updateButtons();
  }

  /**
   * Show the given items; the panel works on its own copy of the list.
   */
  public void setItems(List<T> newItems)
  {
    items.clear();
    items.addAll(newItems);
    model.clear();
    for (T item : items)
      model.addElement(item);
    updateButtons();
  }

  /**
   * The items as shown, in order.
   */
  public List<T> getItems()
  {
    return items;
  }

  /**
   * A copy of the items as the user left them.
   */
  public List<T> getAllItems()
  {
    return new ArrayList<T>(items);
  }

  public int[] getSelectedIndices()
  {
    return list.getSelectedIndices();
  }

  /**
   * Select the given item, or clear the selection for null.
   */
  public void setFocus(T item)
  {
    if (item == null)
      list.clearSelection();
    else
      list.setSelectedValue(item, true);
  }

  /**
   * Show the item at the index again after it changed.
   */
  protected void refreshItem(int index)
  {
    if (index >= 0)
      model.set(index, items.get(index));
  }

  protected JList<T> getList()
  {
    return list;
  }

  public Window getOwner()
  {
    return owner;
  }

  private void deleteSelected()
  {
    int[] selected = list.getSelectedIndices();
    if (selected.length == 0)
      return;
    String what = selected.length == 1 ? "the selected " + getItemName(false) : "the " + selected.length + " selected " + getItemName(true);
    if (JOptionPane.showConfirmDialog(this, "Delete " + what + "?", "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    for (int i = selected.length - 1; i >= 0; i--)
    {
      items.remove(selected[i]);
      model.remove(selected[i]);
    }
  }

  private void updateButtons()
  {
    int count = list.getSelectedIndices().length;
    actionButton.setEnabled(count == 1);
    deleteButton.setEnabled(count > 0);
  }
}
