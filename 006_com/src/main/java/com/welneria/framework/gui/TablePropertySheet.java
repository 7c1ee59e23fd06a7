/*
 * Abstract Swing property sheet that lists a subclass-supplied model's rows in a single-selection
 * table, with add, remove, move-up and move-down buttons, a right-click menu and keyboard
 * accelerators. initPropertySheet builds everything in a fixed order: controls and the table model
 * first, then the popup menu, the layout, the listeners and the accelerators, and finally the
 * enabled state. Button and menu events pass through actionPerformed to doNew, doDelete, doUp or
 * doDown, and each is followed by checkEnabledStatus. Before adding or moving a row, an open cell
 * edit is committed through stopEditing; before deleting, it is cancelled. While the model reports
 * isInEdit, the selection model refuses new selection intervals.
 */
package com.welneria.framework.gui;

import com.welneria.framework.gui.expansion.ExpansionTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public abstract class TablePropertySheet extends PropertySheet implements ActionListener, CellEditorListener, ListSelectionListener, FocusListener
{
	/**
	 * Border set on the boolean renderer when its cell lacks focus, giving a one-pixel empty inset
	 * on every side.
	 */
	private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
	/**
	 * Pixels added to the table's default row height in setupControls, unless a subclass overrides
	 * getExtraRowHeight.
	 */
	private static final int EXTRA_ROW_HEIGHT = 2;

	protected JButton btnNew, btnDelete, btnUp, btnDown;
	protected JMenuItem mitUp, mitDown, mitDelete;

	JTable table;
	private PropertySheetTableModel tableModel;
	private JScrollPane scpTable;
	private JPopupMenu popupMenu;
	private Box buttonBox;
	/**
	 * Editor components that already have this sheet as a focus listener, so each is registered
	 * once; keys are held weakly, so an entry goes away when its component is otherwise
	 * unreachable.
	 */
	private WeakHashMap editorComponents = new WeakHashMap();

	/**
	 * Boolean class, filled on the first setupControls call through classForName and reused
	 * afterwards.
	 */
	static Class booleanClass;

	public TablePropertySheet(PropertyDialog propertyDialog)
	{
		super(propertyDialog);
	}

	// -- Implementing ActionListener ------------------------------------------

	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		// Up and down act only while their button is visible, so menu items and accelerators do
		// nothing when a subclass hides those buttons.
		if (source == btnNew)
			doNew();
		else if ((source == btnDelete) || (source == mitDelete))
			doDelete();
		else if (((source == btnUp) || (source == mitUp)) && btnUp.isVisible())
			doUp();
		else if (((source == btnDown) || (source == mitDown)) && btnDown.isVisible())
			doDown();

		// Runs after every action, because adding, deleting and moving change both the selected
		// row and the row count.
		checkEnabledStatus();
	}

	// -- Implementing FocusListener -------------------------------------------

	public void focusGained(FocusEvent evt) { }

	public void focusLost(FocusEvent evt)
	{
		// Temporary focus loss, such as to a popup or another window, leaves the edit open.
		if (evt.isTemporary())
			return;

		Component source = evt.getComponent();
		Component oppositeComponent = evt.getOppositeComponent();

		// Focus that returns to the table, goes into a child of the component losing it, or has no
		// known target is treated as part of the same edit; only focus moving elsewhere commits
		// it.
		if ((oppositeComponent == null) || (oppositeComponent == table) || SwingUtilities.isDescendingFrom(oppositeComponent, source))
			return;

		save();
	}

	// -- Overriding PropertySheet ---------------------------------------------

	public void updateLookAndFeel()
	{
		super.updateLookAndFeel();
		// A hidden popup menu is not in the sheet's component tree, so it has to be updated on its
		// own.
		SwingUtilities.updateComponentTreeUI(popupMenu);

		// The new look and feel can change the buttons' preferred sizes, so they are made equal
		// again and the layout is redone.
		ButtonUtil.equalizeButtonsForVerticalBox(buttonBox.getComponents());
		buttonBox.invalidate();
		revalidate();
	}

	public void update()
	{
		tableModel.notifyTable();
	}

	public void valueChanged(ListSelectionEvent evt)
	{
		if (tableModel.isInEdit())
		{
		}

		checkEnabledStatus();
	}

	/**
	 * Returns false when the editor rejects its value, and the edit then stays open; returns true
	 * when no cell is being edited.
	 */
	public boolean save()
	{
		CellEditor editor = table.getCellEditor();

		if (editor != null)
			return editor.stopCellEditing();
		else
			return true;
	}

	public void cancel()
	{
		CellEditor editor = table.getCellEditor();

		if (editor != null)
			editor.cancelCellEditing();
	}

	public void editingStopped(ChangeEvent evt)
	{
	}

	public void editingCanceled(ChangeEvent evt)
	{
	}

	protected abstract PropertySheetTableModel createTableModel();

	/**
	 * Retorna referência à tabela do panel.
	 */

	public JTable getTable()
	{
		return table;
	}

	protected PropertySheetTableModel getTableModel()
	{
		return tableModel;
	}

	protected JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}

	/**
	 * Each init starts with no row selected before the table is refreshed from the model.
	 */
	protected void init()
	{
		super.init();
		table.clearSelection();
		tableModel.notifyTable();
	}

	/**
	 * Example: with 3 rows and index 2 selected, delete and up are enabled, but down is not,
	 * because 2 is not below 3 - 1. With no selection (-1), all three are disabled.
	 */
	protected void checkEnabledStatus()
	{
		int selectedRow = table.getSelectedRow();

		btnDelete.setEnabled(selectedRow > -1);

		boolean up = selectedRow > 0;
		boolean down = (selectedRow > -1) && (selectedRow < (table.getRowCount() - 1));

		btnUp.setEnabled(up);
		mitUp.setEnabled(up);

		btnDown.setEnabled(down);
		mitDown.setEnabled(down);
	}

	/**
	 * The order matters: the menu, the layout and the listeners use the buttons, the table and the
	 * model created by setupControls, and checkEnabledStatus needs the finished table.
	 */
	protected void initPropertySheet()
	{
		setupControls();
		setupPopupMenu();
		setupComponent();
		setupEventHandlers();
		setupAccelerators();
		checkEnabledStatus();
	}

	protected void setupControls()
	{
		if (useImageButtons())
		{
			btnNew = new JButton(CommonIcons.ICON_ADD);
			CommonIcons.makeImageButton(btnNew);

			String addType = getAddTypeVerbose();

			// The article is chosen from the first letter of the type name, so the default "entry"
			// gives "Add an entry (INS)". getAddTypeVerbose must return a non-empty string.
			String a = "a";

			switch (addType.toLowerCase().charAt(0))
			{
				case 'i':
				case 'o':
				case 'u':
				case 'e':
				case 'a':
					a = "an";
			}

			btnNew.setToolTipText("Add " + a + " " + addType + " (INS)");

			btnDelete = new JButton(CommonIcons.ICON_REMOVE);
			CommonIcons.makeImageButton(btnDelete);
			btnDelete.setToolTipText("Remove an entry (DEL)");

			btnUp = new JButton(CommonIcons.ICON_UP);
			btnUp.setToolTipText("Move an entry up (ALT-UP)");
			CommonIcons.makeImageButton(btnUp);

			btnDown = new JButton(CommonIcons.ICON_DOWN);
			btnDown.setToolTipText("Move an entry down (ALT-DOWN)");
			CommonIcons.makeImageButton(btnDown);
		}
		else
		{
			btnNew = new JButton("Add");
			btnNew.setMnemonic('A');

			btnDelete = new JButton("Remove");
			btnDelete.setMnemonic('R');

			btnUp = new JButton("Move up");
			btnUp.setMnemonic('U');

			btnDown = new JButton("Move down");
			btnDown.setMnemonic('D');
		}

		mitUp = new JMenuItem("Move up");
		mitDown = new JMenuItem("Move down");
		mitDelete = new JMenuItem("Remove");

		// editingStopped sets stopped before JTable's own handling removes the editor, so
		// removeEditor finds stopped false only when the edit ended some other way, such as a
		// cancel. In that case it calls the checkCancel hook and takes focus back. The flag is
		// reset after each removal.
		table = new ExpansionTable()
		{
			boolean stopped;

			public void removeEditor()
			{
				super.removeEditor();

				/*
				 * If we got here and stopped is false, it means the cell edit
				 * was canceled and not stopped.
				 */

				if (!stopped)
				{
					checkCancel();
					table.requestFocus();
				}

				stopped = false;
			}

			public void editingStopped(ChangeEvent changeEvent)
			{
				stopped = true;
				super.editingStopped(changeEvent);
			}

		};
		((ExpansionTable)table).setExpansionCondition(1);
		((ExpansionTable)table).setExpansionEnabled(isExpansionEnabled());
		// Boolean columns are drawn with a centred check box that follows the table's selection
		// and focus colours.
		table.setDefaultRenderer((booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, new BooleanCellRenderer(this));
		table.setRowHeight(table.getRowHeight() + getExtraRowHeight());

		// Single selection lets getSelectedRow name the one row that each action works on.
		CustomListSelectionModel selectionModel = new CustomListSelectionModel(this);
		table.setSelectionModel(selectionModel);
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Creates the table model that the later setup steps and the actions rely on.
		initTable();

		scpTable = new JScrollPane(table);
		scpTable.setBorder(BorderFactory.createLoweredBevelBorder());

		popupMenu = new JPopupMenu();
	}

	protected boolean isExpansionEnabled()
	{
		return false;
	}

	protected void checkCancel()
	{
	}

	protected String getAddTypeVerbose()
	{
		return "entry";
	}

	protected void setupPopupMenu()
	{
		// The move items and their separator are added only when reordering is allowed; Remove is
		// always present.
		if (canBeReordered())
		{
			popupMenu.add(mitUp);
			popupMenu.add(mitDown);
			popupMenu.addSeparator();
		}

		popupMenu.add(mitDelete);
	}

	protected void setupComponent()
	{
		this.setLayout(new BorderLayout(5, 5));

		this.add(scpTable, BorderLayout.CENTER);
		// The box is kept so that updateLookAndFeel can resize its buttons.
		this.add(buttonBox = createButtonBox(), BorderLayout.EAST);
	}

	protected void setupEventHandlers()
	{
		btnNew.addActionListener(this);
		btnDelete.addActionListener(this);
		btnUp.addActionListener(this);
		btnDown.addActionListener(this);

		mitDelete.addActionListener(this);
		mitUp.addActionListener(this);
		mitDown.addActionListener(this);

		table.getSelectionModel().addListSelectionListener(this);

		// F2 starts editing the selected cell and moves keyboard focus into the editor; consuming
		// the event keeps JTable from handling the same key itself.
		table.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				if (evt.getKeyCode() == KeyEvent.VK_F2)
				{
					table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());

					Component component = table.getEditorComponent();

					if (component != null)
						component.requestFocus();

					evt.consume();
				}
			}
		});

		// Platforms raise the popup trigger on different mouse events, so all three are passed to
		// popup, which ignores any event that is not the trigger.
		table.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt)
			{
				popup(evt);
			}

			public void mouseReleased(MouseEvent evt)
			{
				popup(evt);
			}

			public void mouseClicked(MouseEvent evt)
			{
				popup(evt);
			}
		});

		// When enabled, focus passing from the table into a DefaultCellEditor's component
		// registers this sheet on that component, so leaving the editor later commits it. Focus
		// going anywhere else while a cell is being edited commits the edit at once.
		if (isFocusSaveControls())
		{
			table.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent focusEvent)
				{
				}

				public void focusLost(FocusEvent focusEvent)
				{
					Component component = focusEvent.getOppositeComponent();

					TableCellEditor editor = table.getCellEditor();

					if ((editor != null) && (editor instanceof DefaultCellEditor))
					{
						Component editorComponent = ((DefaultCellEditor)editor).getComponent();

						if (component == editorComponent)
						{
							if (!editorComponents.containsKey(editorComponent))
							{
								editorComponents.put(editorComponent, Boolean.TRUE);
								editorComponent.addFocusListener(TablePropertySheet.this);
							}
						} 
						else
						{
							if (table.isEditing())
							{
								TablePropertySheet.this.save();
							}
						}
					}
				}
			});
		}
	}

	protected boolean isFocusSaveControls()
	{
		return false;
	}

	protected void setupAccelerators()
	{
		int accelMask = 1;

		// These keys match the ones named in the image buttons' tool tips.
		KeyboardUtil.addAccelerator(accelMask, btnDelete, table, this, KeyEvent.VK_DELETE, 0);
		KeyboardUtil.addAccelerator(accelMask, btnNew, table, this, KeyEvent.VK_INSERT, 0);
		KeyboardUtil.addAccelerator(accelMask, btnUp, table, this, KeyEvent.VK_UP, KeyEvent.ALT_MASK);
		KeyboardUtil.addAccelerator(accelMask, btnDown, table, this, KeyEvent.VK_DOWN, KeyEvent.ALT_MASK);
	}

	protected Box createButtonBox()
	{
		// With reordering, vertical glue separates add and remove from the move buttons below
		// them.
		return canBeReordered() ?
			ButtonUtil.createVerticalButtonBox(new Component[] {btnNew, btnDelete, Box.createVerticalGlue(), btnUp, btnDown}, 0) : 
			ButtonUtil.createVerticalButtonBox(new Component[] {btnNew, btnDelete}, 2);
	}

	protected int getExtraRowHeight()
	{
		return EXTRA_ROW_HEIGHT;
	}

	protected boolean useImageButtons()
	{
		return true;
	}

	protected boolean canBeReordered()
	{
		return true;
	}

	protected void doDelete()
	{
		// A pending edit is cancelled rather than committed, because its row is about to be
		// removed.
		CellEditor editor = table.getCellEditor();

		if (editor != null)
			editor.cancelCellEditing();

		int rowBefore = table.getSelectedRow();

		if (rowBefore > -1)
		{
			int selectedRow = table.getSelectedRow();
			table.clearSelection();
			tableModel.deleteRow(tableModel.getRowAt(rowBefore));
			// The selection stays at the same index, clamped to the new last row. Deleting index 4
			// of 5 rows leaves 4 rows and selects index 3; deleting the only row gives -1, and
			// nothing is selected.
			selectedRow = Math.min(tableModel.getRowCount() - 1, selectedRow);

			if (selectedRow > -1)
				table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		}
	}

	protected void doNew()
	{
		doNew(tableModel.createRow());
	}

	protected void doNew(Object row)
	{
		// If the open editor rejects its value, no row is added.
		if (!stopEditing())
			return;

		// Puts the column selection on column 0 whenever the table already has rows.
		if (tableModel.getRowCount() > 0)
			table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);

		tableModel.addRow(row);
		// The added row is taken to be the last index: it is selected, scrolled into view and then
		// opened for renaming.
		int newRow = tableModel.getRowCount() - 1;
		table.getSelectionModel().setSelectionInterval(newRow, newRow);
		table.scrollRectToVisible(table.getCellRect(newRow, 0, true));
		doRename();
	}

	public boolean stopEditing()
	{
		CellEditor editor = table.getCellEditor();

		if (editor != null)
			return editor.stopCellEditing();
		else
			return true;
	}

	protected void initTable()
	{
		table.setModel(tableModel = createTableModel());
		tableModel.createTableColumnModel(table, this, this);
		tableModel.notifyTable();
	}

	protected void doUp()
	{
		// If the editor rejects its value, the row is not moved. Otherwise the selection follows
		// the row, so moving index 2 up selects index 1.
		if (!stopEditing())
			return;
		int selectedRow = table.getSelectedRow();
		tableModel.moveUp(selectedRow);
		table.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
	}

	protected void doDown()
	{
		// Same as doUp, in the other direction: moving index 1 down selects index 2.
		if (!stopEditing())
			return;
		int selectedRow = table.getSelectedRow();
		tableModel.moveDown(selectedRow);
		table.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
	}

	/**
	 * Opens the selected row's name column for editing. With a text-field editor, all of its text
	 * is selected so that typing replaces it, and focus goes to the editor.
	 */
	private void doRename()
	{
		int row = table.getSelectedRow();

		if (row > -1)
		{
			table.requestFocus();
			table.editCellAt(row, tableModel.getColumnNameIndex());

			Component component = table.getEditorComponent();

			if (component instanceof JTextField)
			{
				JTextField textField = (JTextField)component;
				textField.setSelectionStart(0);
				textField.setSelectionEnd(textField.getText().length());
			}

			table.getEditorComponent().requestFocus();
		}
	}

	/**
	 * Selects the row under the pointer before showing the menu, so Remove and Move act on it; a
	 * trigger below the last row (-1) shows nothing.
	 */
	final void popup(MouseEvent ev)
	{
		if (!ev.isPopupTrigger())
			return;

		int row = table.rowAtPoint(ev.getPoint());

		if (row == -1)
			return;

		table.getSelectionModel().setSelectionInterval(row, row);

		int x = ev.getX();
		int y = ev.getY();

		popupMenu.show((Component)ev.getSource(), x, y);
	}

	/**
	 * The checked ClassNotFoundException is turned into a NoClassDefFoundError.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static class CustomListSelectionModel extends DefaultListSelectionModel
	{
		private final TablePropertySheet owner;

		private CustomListSelectionModel(TablePropertySheet tablePropertySheet)
		{
			owner = tablePropertySheet;
		}

		/**
		 * Refuses every new selection interval while the model reports an edit in progress,
		 * including the ones made by doNew, doDelete, doUp, doDown and popup.
		 */
		public void setSelectionInterval(int i, int i1)
		{
			if (!owner.tableModel.isInEdit())
				super.setSelectionInterval(i, i1);
		}
	}

	//--------------------------------------------------------------------------
	// BooleanCellRenderer
	//--------------------------------------------------------------------------

	private static class BooleanCellRenderer extends JPanel implements TableCellRenderer
	{
		private JCheckBox checkBox;
		private final TablePropertySheet owner;

		public BooleanCellRenderer(TablePropertySheet tablePropertySheet)
		{
			owner = tablePropertySheet;
			checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			this.setLayout(new BorderLayout());
			this.add(checkBox, BorderLayout.CENTER);
			this.setFocusable(false);
		}

		/**
		 * A null value shows as unchecked. The focused cell gets the look and feel's highlight
		 * border, and if it is editable, the check box uses the focus colours.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			/*
			 * A focused editable cell uses the Table.focusCellForeground and
			 * Table.focusCellBackground UIManager colors.
			 */

			if (isSelected)
			{
				checkBox.setForeground(table.getSelectionForeground());
				this.setForeground(table.getSelectionForeground());
				checkBox.setBackground(table.getSelectionBackground());
				this.setBackground(table.getSelectionBackground());
			}
			else
			{
				checkBox.setForeground(table.getForeground());
				this.setForeground(table.getForeground());
				checkBox.setBackground(table.getBackground());
				this.setBackground(table.getBackground());
			}

			checkBox.setSelected(value != null && (Boolean)value);

			if (hasFocus)
			{
				this.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

				if (table.isCellEditable(row, column))
				{
					checkBox.setForeground(UIManager.getColor("Table.focusCellForeground"));
					checkBox.setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			}
			else
				this.setBorder(NO_FOCUS_BORDER);


			return this;
		}
	}

	/**
	 * Contract between the sheet and its model. Rows are handled as objects: getRowAt maps a table
	 * index to the row given to deleteRow, createRow and addRow serve doNew, getColumnNameIndex
	 * names the column edited after an add, isInEdit controls selection changes, and notifyTable
	 * refreshes the view.
	 */
	public interface PropertySheetTableModel extends TableModel, FocusDefaultCellEditor.TextValidator
	{
		void addRow(Object row);

		void deleteRow(Object row);

		void rowChanged(Object row);

		Object getRowAt(int row);

		void createTableColumnModel(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener);

		Object createRow();

		int getColumnNameIndex();

		void notifyTable();

		boolean validate(FocusDefaultCellEditor fde, String value, Object row);

		boolean isInEdit();

		void moveDown(int selectedRow);

		void moveUp(int selectedRow);
	}
}
