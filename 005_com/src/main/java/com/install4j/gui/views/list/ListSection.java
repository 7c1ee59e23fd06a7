/*
 * Shows one project section's items in a wizard step as a JList that wraps horizontally. In that
 * list, index 0 is the section itself, the cell that creates a new item, and indexes from 1 up are
 * items. Menu, toolbar, popup, keyboard and mouse input all end in actionPerformed or in direct
 * ItemListModel calls, which take list indexes. Drag and drop moves or copies items: the dragged
 * list index travels in an IndexTransferable and both indexes go to ItemListModel.dropItem. A
 * show-IDs toggle is saved per section in CommonSettings and makes every cell redraw.
 */
package com.install4j.gui.views.list;

import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;
import com.common.util.lang.VersionUtil;
import com.welneria.internal.gui.ActionPopupMenu;
import com.common.framework.swing.KeyMasks;
import com.common.gui.swing.Shortcuts;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.WizardStepPanel;
import com.install4j.gui.views.common.ShowIdsAction;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Subclasses supply the names, icons, model, renderer and getIndex. Drop feedback casts the list's
 * renderer to SectionCellRenderer, so createCellRenderer has to return one.
 */
public abstract class ListSection extends WizardStepPanel implements ActionListener, ListSelectionListener, ProjectListener, DragGestureListener, DropTargetListener,
    ShowIdsAction.ShowIdsListener {
  public static final Icon editIcon = Install4jGui.loadIcon("item_edit_small.png");
  public static final Icon editLargeIcon = Install4jGui.loadIcon("item_edit_tb.png");
  private static final Icon deleteIcon = Install4jGui.loadIcon("item_delete_small.png");
  private static final Icon deleteLargeIcon = Install4jGui.loadIcon("item_delete_tb.png");
  private static final Icon copyIcon = Install4jGui.loadIcon("item_copy_small.png");
  private static final Icon copyLargeIcon = Install4jGui.loadIcon("item_copy_tb.png");
  private static final Icon renameIcon = Install4jGui.loadIcon("name_edit_16.png");
  private static final Icon renameLargeIcon = Install4jGui.loadIcon("name_edit_24.png");

  private static final KeyStroke newKeyStroke = KeyMasks.A;
  private static final KeyStroke deleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
  private static final KeyStroke editKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
  private static final KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.B);
  private static final KeyStroke renameKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.B);

  private JList list;
  private ItemListModel model;
  private JScrollPane scrollPane;
  private JPopupMenu popupMenu;
  private JMenu menu;
  private AbstractButton[] toolbarButtons;
  /**
   * The four item actions start disabled, and valueChanged enables them only while an item, not
   * the section cell, is selected.
   */
  private ListSectionAction newAction, editAction, deleteAction, copyAction, renameAction;
  private ShowIdsAction showAction;
  private JCheckBoxMenuItem showIdsMenuItem;
  /**
   * Controls whether renderers append item IDs. It is loaded from CommonSettings under
   * getPreferenceKey and flipped by onToggle.
   */
  private boolean showIds;

  public ListSection(MainWindow window, ViewSwitchAction nextAction, ViewSwitchAction previousAction, ViewSwitchAction finishAction) {
    super(window, nextAction, previousAction, finishAction);
  }

  /**
   * Dispatches on the action object itself, which ListSectionAction passes as the event source. It
   * hands the selected list index to the model, which shifts it by one; the item actions are only
   * enabled while that index is above 0.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == editAction)
      model.editItemAt(list.getSelectedIndex());
    else if (source == deleteAction)
      model.deleteItemAt(list.getSelectedIndex());
    else if (source == copyAction)
      model.copyItemAt(list.getSelectedIndex());
    else if (source == renameAction)
      model.renameItemAt(list.getSelectedIndex());
    else if (source == newAction)
      model.appendItem();
  }

  /**
   * Only reorder events are handled. getIndex turns the old and new project into the item indexes
   * that reorderItems takes.
   */
  public void handleProjectEvent(ProjectEvent e) {
    if (e.isReorder()) {
      int oldIndex = getIndex((Project)e.getOldItem());
      int newIndex = getIndex((Project)e.getNewItem());
      model.reorderItems(oldIndex, newIndex);
    }
  }

  protected abstract int getIndex(Project project);

  public JList getList() {
    return list;
  }

  public ItemListModel getModel() {
    return model;
  }

  /**
   * Drags start only from item cells, because index 0 is the section cell and -1 means no cell.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
    int index = list.locationToIndex(dge.getDragOrigin());
    if (index > 0) {
      dge.startDrag(null, new IndexTransferable(Integer.valueOf(index)));
    }
  }

  /**
   * The drop action the user asked for is accepted as it is, and the insertion marker is updated
   * in both branches.
   */
  public void dragEnter(DropTargetDragEvent dtde) {
    if (hasDataFlavor(dtde.getCurrentDataFlavorsAsList())) {
      dtde.acceptDrag(dtde.getDropAction());
    } else {
      dtde.rejectDrag();
    }
    updateDropFeedback(dtde);
  }

  /**
   * Matches by reference against the shared indexFlavor, so only that exact DataFlavor instance
   * qualifies, not merely an equal flavor.
   */
  private boolean hasDataFlavor(List<DataFlavor> flavors) {
    for (DataFlavor flavor : flavors) {
      if (flavor == IndexTransferable.indexFlavor)
        return true;
    }
    return false;
  }

  /**
   * Rejects foreign data on every move but, unlike dragEnter, never accepts again. It also keeps
   * the insertion marker following the pointer.
   */
  public void dragOver(DropTargetDragEvent dtde) {
    if (!hasDataFlavor(dtde.getCurrentDataFlavorsAsList())) {
      dtde.rejectDrag();
    }
    updateDropFeedback(dtde);
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  /**
   * Clears the insertion marker when the pointer leaves the list.
   */
  public void dragExit(DropTargetEvent dte) {
    updateDropFeedback(null);
  }

  /**
   * Only drops of the index flavor made within the same JVM are taken, since the payload is just a
   * list index.
   */
  public void drop(DropTargetDropEvent dtde) {
    boolean dropComplete = false;
    if (hasDataFlavor(dtde.getCurrentDataFlavorsAsList()) && dtde.isLocalTransfer()) {
      dtde.acceptDrop(dtde.getDropAction());

      // Stays -1 if the index cannot be read back from the transferable.
      int startIndex = -1;
      try {
        startIndex = ((Integer)dtde.getTransferable().getTransferData(IndexTransferable.indexFlavor)).intValue();
      } catch (UnsupportedFlavorException e) {
      } catch (IOException e) {
      }
      int endIndex = getDropIndex(dtde.getLocation());
      // Only ACTION_COPY copies; every other drop action is handled as a move.
      boolean copy = dtde.getDropAction() == DnDConstants.ACTION_COPY;
      // getDropIndex names the cell after which the item lands. For example, dragging item 4 onto
      // the right half of item 1 gives 1, which becomes 2 so the item lands after item 1. Dragging
      // item 1 onto the right half of item 3 keeps 3, which after the removal is again the slot
      // after the old item 3.
      if (!copy && endIndex < startIndex)
        endIndex++;
      dropComplete = model.dropItem(startIndex, endIndex, copy);
    } else {
      dtde.rejectDrop();
    }
    // The drag source hears of success only when the model reported it, and a rejected drop also
    // reports false.
    dtde.dropComplete(dropComplete);
    updateDropFeedback(null);
  }

  /**
   * Null clears the marker. Otherwise the renderer gets the element at the drop index, which it
   * outlines with its feedback border, and the whole list is repainted so the old marker
   * disappears.
   */
  private void updateDropFeedback(DropTargetDragEvent dtde) {
    Object dropValue = null;
    if (dtde != null) {
      int dropIndex = getDropIndex(dtde.getLocation());
      dropValue = model.getElementAt(dropIndex);
    }
    ((SectionCellRenderer)list.getCellRenderer()).setFeedbackValue(dropValue);
    list.repaint();
  }

  /**
   * Maps a point to the cell after which an insertion would go: the left half of a cell means
   * before it, giving the previous index, and the right half means after it. Points over the
   * section cell give 0, which inserts as the first item. With cells 100 wide starting at x 200, x
   * 230 on cell 3 gives 2 and x 270 gives 3.
   */
  private int getDropIndex(Point location) {
    int index = list.locationToIndex(location);
    Rectangle cellBounds = list.getCellBounds(index, index);
    int horizontalMiddle = cellBounds.x + cellBounds.width / 2;
    if (index < 1)
      return 0;
    if (location.getX() <= horizontalMiddle)
      return index - 1;
    else
      return index;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Index 0 (the section cell) and -1 (no selection) both disable the item actions, while the
    // new action stays enabled.
    boolean enabled = list.getSelectedIndex() > 0;
    editAction.setEnabled(enabled);
    deleteAction.setEnabled(enabled);
    copyAction.setEnabled(enabled);
    renameAction.setEnabled(enabled);
  }

  @Override
  public void updateView() {
    super.updateView();
    // Adds this section's menu and toolbar buttons to the main window only while the step is not
    // disabled.
    if (!isDisabled()) {
      MainWindow mainWindow = getMainWindow();
      mainWindow.addExtraMenu(menu);
      mainWindow.addToolBarButtons(toolbarButtons);
    }
  }

  protected abstract String getItemTypeName();

  protected abstract String getSectionName();

  protected abstract String getMenuTitle();

  protected abstract char getMenuMnemonic();

  protected abstract ItemListModel createModel();

  protected abstract SectionCellRenderer createCellRenderer();

  protected abstract Icon getIcon();

  protected abstract Icon getSmallIcon();

  protected abstract String getPreferenceKey();

  protected boolean isShowIds() {
    return showIds;
  }

  @Override
  public void onLoad(boolean fromPrevious) {
    list.repaint();
  }

  /**
   * ItemListModel calls this after appends, copies, deletes and drops. It takes a list index,
   * where 0 is the section cell.
   */
  public void selectItem(int index) {
    list.setSelectedIndex(index);
  }

  @Override
  protected void preInit() {
    super.preInit();

    // Labels and tooltips are built from getItemTypeName, so the subclass must already answer it
    // here.
    newAction = new ListSectionAction(this, getSmallIcon(), getIcon(), "New " + VersionUtil.capitalize(getItemTypeName()), "Create a new " + getItemTypeName(), newKeyStroke);
    editAction = new ListSectionAction(this, editIcon, editLargeIcon, "Edit " + VersionUtil.capitalize(getItemTypeName()), "Edit the currently selected " + getItemTypeName(), editKeyStroke);
    // The item actions start disabled because nothing is selected yet; valueChanged enables them
    // later.
    editAction.setEnabled(false);
    deleteAction = new ListSectionAction(this, deleteIcon, deleteLargeIcon, "Delete " + VersionUtil.capitalize(getItemTypeName()), "Delete the currently selected " + getItemTypeName(), deleteKeyStroke);
    deleteAction.setEnabled(false);
    copyAction = new ListSectionAction(this, copyIcon, copyLargeIcon, "Copy " + VersionUtil.capitalize(getItemTypeName()), "Create a copy of the currently selected " + getItemTypeName(), copyKeyStroke);
    copyAction.setEnabled(false);
    renameAction = new ListSectionAction(this, renameIcon, renameLargeIcon, "Rename " + VersionUtil.capitalize(getItemTypeName()), "Rename the currently selected " + getItemTypeName(), renameKeyStroke);
    renameAction.setEnabled(false);
    showAction = new ShowIdsAction(getSectionName(), this);
  }

  @Override
  protected void initComponents() {
    super.initComponents();

    // Restores the per-section ID setting before the toggle button below is set from it.
    showIds = CommonSettings.getInstance().isShowId(getPreferenceKey());

    list = new JList();
    // With HORIZONTAL_WRAP and a visible row count of -1, cells flow left to right and wrap to
    // fill the viewport width.
    list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    model = createModel();
    list.setModel(model);
    list.setCellRenderer(createCellRenderer());
    list.setVisibleRowCount(-1);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The list is both drag source and drop target, each allowing copy and move, and this class
    // handles both ends.
    Toolkit.getDefaultToolkit().createDragGestureRecognizer(
        MouseDragGestureRecognizer.class,
        DragSource.getDefaultDragSource(), list,
        DnDConstants.ACTION_COPY_OR_MOVE, this);
    new DropTarget(list, DnDConstants.ACTION_COPY_OR_MOVE, this);

    scrollPane = new JScrollPane(list);

    // The popup holds only the item actions, and handlePopup shows it only over item cells.
    popupMenu = new ActionPopupMenu();
    popupMenu.add(editAction);
    popupMenu.add(renameAction);
    popupMenu.addSeparator();
    popupMenu.add(deleteAction);
    popupMenu.add(copyAction);

    // This toggle button holds the show-IDs state, and the menu item below shares its button
    // model, so both stay selected together.
    JToggleButton btnShowIds = showAction.createToggleButton(true);
    btnShowIds.setSelected(showIds);
    toolbarButtons = new AbstractButton[]{editAction.createButton(true),
                                       renameAction.createButton(true),
                                       withSpacer(deleteAction.createButton(true)),
                                       copyAction.createButton(true),
                                       withSpacer(btnShowIds)};

    showIdsMenuItem = new JCheckBoxMenuItem((String)showAction.getValue(Action.NAME), (Icon)showAction.getValue(Action.SMALL_ICON));
    showIdsMenuItem.setModel(btnShowIds.getModel());

    menu = new KeyMasks(getMenuTitle());
    menu.setMnemonic(getMenuMnemonic());
    menu.add(newAction);
    menu.addSeparator();
    menu.add(editAction);
    menu.add(renameAction);
    menu.addSeparator();
    menu.add(deleteAction);
    menu.add(copyAction);
    menu.addSeparator();
    menu.add(showIdsMenuItem);
  }

  private AbstractButton withSpacer(AbstractButton button) {
    button.putClientProperty("spacer", Boolean.TRUE);
    return button;
  }

  @Override
  protected void postInit() {
    super.postInit();
    getMainWindow().addProjectListener(this);
    list.addListSelectionListener(this);
    // Popup triggers are checked on both press and release because platforms differ on which of
    // the two sets isPopupTrigger.
    list.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        handlePopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        handlePopup(e);
      }

      // A double click acts only on the cell already selected: on the section cell it appends a
      // new item, and on an item it opens the editor.
      public void mouseClicked(MouseEvent e) {
        int curIndex = list.getSelectedIndex();
        if (e.getClickCount() == 2 && list.locationToIndex(e.getPoint()) == curIndex) {
          if (list.getSelectedIndex() == 0)
            model.appendItem();
          else
            model.editItemAt(curIndex);
        }
      }
    });

    list.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        int index = list.getSelectedIndex();
        int keyCode = e.getKeyCode();
        // Enter on the section cell appends a new item, since the edit action is disabled there.
        if (index == 0 && keyCode == KeyEvent.VK_ENTER) {
          model.appendItem();
        }
      }
    });

    postLayout();
  }

  @Override
  protected void postLayout() {
    super.postLayout();
    Shortcuts.bindAction(0, list, newAction);
    Shortcuts.bindAction(0, list, editAction);
    Shortcuts.bindAction(0, list, renameAction);
    Shortcuts.bindAction(0, list, deleteAction);
    Shortcuts.bindAction(0, list, copyAction);
    Shortcuts.bindAction(0, list, showAction);
  }

  /**
   * Flips and saves the per-section setting, syncs the menu item, and redraws every cell so
   * renderers pick up the new isShowIds value.
   */
  public void onToggle() {
    showIds = !showIds;
    CommonSettings.getInstance().setShowId(showIds, getPreferenceKey());
    showIdsMenuItem.setSelected(showIds);
    getModel().refreshItems();
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel contentPanel = super.createContentPanel();
    // One growing cell lets the scroll pane take all the space inside the insets.
    contentPanel.setLayout(new MigLayout("insets 5 5 1 5", "[grow]", "[grow]"));
    contentPanel.add(scrollPane, "grow, wrap");
    return contentPanel;
  }

  /**
   * locationToIndex returns the nearest cell even for points in empty space, so the bounds check
   * keeps the popup to clicks on an actual item. The cell is selected first so the popup's actions
   * apply to it.
   */
  private void handlePopup(MouseEvent e) {
    if (!e.isPopupTrigger())
      return;
    int index = list.locationToIndex(e.getPoint());
    if (index > 0) {
      Rectangle rect = list.getCellBounds(index, index);
      if (rect.contains(e.getPoint())) {
        list.setSelectedIndex(index);
        popupMenu.show(list, e.getX(), e.getY());
      }
    }
  }

}
