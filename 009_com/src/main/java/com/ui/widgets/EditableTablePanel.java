/*
 * Builds a settings panel around a single-selection table whose rows come from an EntryTableModel,
 * with add, remove and move buttons, a matching popup menu and key bindings. Subclasses supply the
 * model through createModel and adjust the panel through overridable hooks; nothing is built until
 * initialize runs. Buttons, menu items and keys all route to actionPerformed, which calls the
 * model operations and then re-derives button states from the selected row. A cell edit is stopped
 * or cancelled before an entry is removed, moved or added, and optional focus tracking on editor
 * components stops editing once focus leaves both the table and the editor.
 */
package com.ui.widgets;

import com.welneria.framework.gui.expansion.ExpansionTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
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
import javax.swing.JComponent;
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


public abstract class EditableTablePanel<T> extends SettingsPanel implements
		ActionListener, CellEditorListener, ListSelectionListener, FocusListener {

	public static final int GAP = 5;

	/**
	 * Contract the panel relies on: rows map to entries through getEntry and indexOf, and
	 * isLoading gates selection changes and button updates.
	 */
	public interface EntryTableModel<T> extends TableModel, ModelSupport.BaseModel {

		int indexOf(T entry);

		void removeEntry(T entry);

		void insertEntry(T entry);

		T getEntry(int row);

		void attach(JTable table, ActionListener actionListener,
				CellEditorListener cellEditorListener);

		T createEntry();

		/**
		 * A negative value means no column is edited after an entry is added.
		 */
		int getEditableColumn();

		void refresh();

		boolean isLoading();

		void moveDown(int row);

		void moveUp(int row);

	}



	private static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);

	private static final int SPACING = 2;

	protected JButton addButton;
	protected JButton removeButton;

	protected JButton moveUpButton;
	protected JButton moveDownButton;

	protected JMenuItem moveUpMenuItem;
	protected JMenuItem moveDownMenuItem;
	protected JMenuItem removeMenuItem;

	private JTable table;
	private EntryTableModel<T> model;

	private JScrollPane scrollPane;
	private JPopupMenu popupMenu;

	private Box buttonPanel;


	/**
	 * Records which editor components already have this panel as a focus listener, so each gets it
	 * only once; weak keys let discarded editors drop out of the map.
	 */
	private WeakHashMap<Component, Boolean> listenedEditors = new WeakHashMap<Component, Boolean>();

	/**
	 * True only while the table writes an edited value into the model, so listeners can tell such
	 * writes from other model changes.
	 */
	private boolean settingValue;


	public EditableTablePanel(SettingsContext owner) {

		super(owner);

	}

	/**
	 * The move actions also require the move button to be visible, so a menu item or key cannot
	 * move rows when moving is hidden. Button states are recomputed after every action, since each
	 * can change the selected row or the row count.
	 */
	public void actionPerformed(ActionEvent e) {

		final Object source = e.getSource();

		if (source == addButton)

			addEntry();

		else if (source == removeButton || source == removeMenuItem)

			removeEntry();

		else if ((source == moveUpButton || source == moveUpMenuItem)
				&& moveUpButton.isVisible())

			moveUp();

		else if ((source == moveDownButton || source == moveDownMenuItem)
				&& moveDownButton.isVisible())

			moveDown();

		updateButtonStates();

	}

	public boolean isSettingValue() {

		return settingValue;

	}


	public void focusGained(FocusEvent focusEvent) {

	}

	/**
	 * Receives focus loss from editor components registered in the table's focus listener.
	 * Temporary losses and losses to no component are ignored, and moving focus back to the table
	 * or into the editor's own children keeps the edit open.
	 */
	public void focusLost(FocusEvent e) {

		if (e.isTemporary())
			return;

		Component component = e.getComponent();
		Component opposite = e.getOppositeComponent();

		if (opposite == null)
			return;

		if (opposite != table
				&& !SwingUtilities.isDescendingFrom(opposite, component)) {

			stopEditing();

		}

	}

	@Override
	public void updateLookAndFeel() {

		super.updateLookAndFeel();


		SwingUtilities.updateComponentTreeUI(popupMenu);

		BoxFactory.updateComponents(buttonPanel.getComponents());
		buttonPanel.invalidate();

		revalidate();
	}

	public void refresh() {

		model.refresh();

	}

	public void valueChanged(ListSelectionEvent e) {

		if (model.isLoading()) {
		}

		updateButtonStates();
	}

	/**
	 * Returns false when the editor rejects its current value, leaving editing active; with no
	 * active editor there is nothing to commit, so it reports true.
	 */
	@Override
	public boolean stopEditing() {

		final CellEditor cellEditor = table.getCellEditor();

		if (cellEditor != null)
			return cellEditor.stopCellEditing();

		return true;
	}

	@Override
	public void cancelEditing() {

		final CellEditor cellEditor = table.getCellEditor();

		if (cellEditor != null)
			cellEditor.cancelCellEditing();

	}

	public void editingStopped(ChangeEvent e) {

	}

	public void editingCanceled(ChangeEvent e) {

	}

	protected abstract EntryTableModel<T> createModel();

	public JTable getTable() {
		return table;
	}

	protected EntryTableModel<T> getModel() {

		return model;
	}

	protected JPopupMenu getPopupMenu() {

		return popupMenu;

	}

	/**
	 * Clears the selection before reloading so that no row index refers to an entry that may no
	 * longer exist.
	 */
	@Override
	protected void reset() {

		super.reset();

		table.clearSelection();
		model.refresh();
	}

	/**
	 * Example: with 3 rows and row 2 selected, up is enabled (2 > 0) and down is disabled (2 is
	 * not below 2); with no selection (-1) remove, up and down are all disabled.
	 */
	protected void updateButtonStates() {


		int row = table.getSelectedRow();

		removeButton.setEnabled(row > -1);

		boolean canMoveUp = row > 0;
		boolean canMoveDown = row > -1 && row < table.getRowCount() - 1;

		moveUpButton.setEnabled(canMoveUp);
		moveUpMenuItem.setEnabled(canMoveUp);

		moveDownButton.setEnabled(canMoveDown);
		moveDownMenuItem.setEnabled(canMoveDown);

	}

	/**
	 * The order matters: components must exist before the popup menu, layout, listeners and key
	 * bindings use them, and the first button update needs the table, model and menu items.
	 */
	protected void initialize() {

		createComponents();
		buildPopupMenu();
		layoutComponents();
		addListeners();
		bindKeys();

		updateButtonStates();

	}

	protected void createComponents() {

		if (usesIcons()) {

			addButton = new JButton(ComponentStyler.ADD_ICON);
			ComponentStyler.styleButton(addButton);

			// The entry name must be non-empty, as its first character picks the article; with the
			// default "entry" the tooltip reads "Add an entry (INS)".
			final String entry = getEntryName();
			final char toLowerCase = entry.toLowerCase().charAt(0);
			final boolean vowel = toLowerCase == 'a' || toLowerCase == 'e'
					|| toLowerCase == 'i' || toLowerCase == 'o'
					|| toLowerCase == 'u';

			addButton.setToolTipText("Add a" + (vowel ? "n " : " ") + entry
					+ " (INS)");

			removeButton = new JButton(ComponentStyler.REMOVE_ICON);
			ComponentStyler.styleButton(removeButton);
			removeButton.setToolTipText("Remove an entry (DEL)");

			moveUpButton = new JButton(ComponentStyler.MOVE_UP_ICON);
			moveUpButton.setToolTipText("Move an entry up (ALT-UP)");
			ComponentStyler.styleButton(moveUpButton);

			moveDownButton = new JButton(ComponentStyler.MOVE_DOWN_ICON);
			moveDownButton.setToolTipText("Move an entry down (ALT-DOWN)");
			ComponentStyler.styleButton(moveDownButton);

		} else {

			addButton = new JButton("Add");
			addButton.setMnemonic('A');
			removeButton = new JButton("Remove");
			removeButton.setMnemonic('R');

			moveUpButton = new JButton("Move Up");
			moveUpButton.setMnemonic('U');
			moveDownButton = new JButton("Move Down");
			moveDownButton.setMnemonic('D');

		}

		moveUpMenuItem = new JMenuItem("Move Up");
		moveDownMenuItem = new JMenuItem("Move Down");

		removeMenuItem = new JMenuItem("Remove");

		table = new ExpansionTable() {

			// Set when an edit is committed so the following removeEditor call can tell a commit
			// from a cancel or other removal.
			boolean stoppedEditing;

			// editingStopped sets the flag before super.editingStopped calls this method, so
			// onEditorRemoved and the focus return happen only when the editor goes away without a
			// commit; the flag is cleared afterwards for the next edit.
			@Override
			public void removeEditor() {

				super.removeEditor();

				if (!stoppedEditing) {


					onEditorRemoved();
					table.requestFocus();

				}

				stoppedEditing = false;
			}

			@Override
			public void editingStopped(ChangeEvent e) {

				stoppedEditing = true;
				super.editingStopped(e);
			}

			// The finally block clears settingValue even if the model throws, so isSettingValue
			// cannot stay true.
			@Override
			public void setValueAt(Object aValue, int row, int column) {

				settingValue = true;
				try {

					super.setValueAt(aValue, row, column);
				} finally {

					settingValue = false;

				}

			}

		};

		((ExpansionTable) table)
				.setExpansionCondition(1);
		((ExpansionTable) table).setExpansionEnabled(isExpansionEnabled());

		table.setDefaultRenderer(Boolean.class, new BooleanCellRenderer());

		table.setRowHeight(table.getRowHeight() + getRowPadding());

		// The guarded model ignores selection changes while the model reports it is loading.
		GuardedSelectionModel selectionModel = new GuardedSelectionModel();
		table.setSelectionModel(selectionModel);

		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The table must exist before setupModel, which attaches the model to it.
		setupModel();

		scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

		ScrollPaneStyler.style(scrollPane);

		popupMenu = new JPopupMenu();

	}

	protected boolean isExpansionEnabled() {

		return false;

	}


	protected void onEditorRemoved() {

	}

	protected String getEntryName() {

		return "entry";

	}

	/**
	 * The move items and their separator are added only when moving is enabled; remove is always
	 * present.
	 */
	protected void buildPopupMenu() {

		if (isMoveEnabled()) {

			popupMenu.add(moveUpMenuItem);
			popupMenu.add(moveDownMenuItem);
			popupMenu.addSeparator();

		}

		popupMenu.add(removeMenuItem);

	}

	protected void layoutComponents() {

		setLayout(new BorderLayout(GAP, GAP));
		add(scrollPane, BorderLayout.CENTER);

		buttonPanel = createButtonPanel();

		add(buttonPanel, BorderLayout.EAST);

	}

	protected void addListeners() {

		addButton.addActionListener(this);

		removeButton.addActionListener(this);

		moveUpButton.addActionListener(this);

		moveDownButton.addActionListener(this);

		removeMenuItem.addActionListener(this);

		moveUpMenuItem.addActionListener(this);

		moveDownMenuItem.addActionListener(this);

		table.getSelectionModel().addListSelectionListener(this);

		// F2 starts editing the selected cell and moves focus into the editor, consuming the key
		// so the table does no further handling.
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_F2) {

					table.editCellAt(table.getSelectedRow(),
							table.getSelectedColumn());

					final Component editorComponent = table
							.getEditorComponent();

					if (editorComponent != null)
						editorComponent.requestFocus();

					e.consume();
				}

			}

		});

		// Each mouse event is checked because platforms differ in whether press, release or click
		// is the popup trigger.
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				showPopupIfTriggered(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopupIfTriggered(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				showPopupIfTriggered(e);
			}

		});


		// With tracking on, focus moving from the table into its own DefaultCellEditor component
		// registers this panel on that component, while any other focus loss during an edit stops
		// editing.
		if (isEditorFocusTracked())

			table.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {

				}

				public void focusLost(FocusEvent e) {

					final Component opposite = e.getOppositeComponent();

					final TableCellEditor cellEditor = table.getCellEditor();

					if (cellEditor != null
							&& cellEditor instanceof DefaultCellEditor) {

						final Component component = ((DefaultCellEditor) cellEditor)
								.getComponent();

						if (opposite == component) {

							// Listen once to each editor component so leaving it stops editing.
							if (!listenedEditors.containsKey(component)) {

								listenedEditors.put(component, true);

								component.addFocusListener(EditableTablePanel.this);

							}

						} else if (table.isEditing())
							stopEditing();

					}

				}

			});

	}

	protected boolean isEditorFocusTracked() {

		return false;

	}


	/**
	 * The keys match the tooltips: DELETE removes, INSERT adds and, when moving is enabled, ALT-UP
	 * and ALT-DOWN move; they are registered for the table's focus ancestor condition and
	 * dispatched to this panel.
	 */
	protected void bindKeys() {

		final int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

		KeyBindings.register(condition, removeButton, table,
				this, KeyEvent.VK_DELETE, 0);

		KeyBindings.register(condition, addButton, table,
				this, KeyEvent.VK_INSERT, 0);

		if (isMoveEnabled()) {

			KeyBindings.register(condition, moveUpButton, table,
					this, KeyEvent.VK_UP, KeyEvent.ALT_MASK);

			KeyBindings.register(condition, moveDownButton, table,
					this, KeyEvent.VK_DOWN, KeyEvent.ALT_MASK);

		}

	}

	/**
	 * When moving is enabled, vertical glue separates the add and remove buttons from the move
	 * buttons.
	 */
	protected Box createButtonPanel() {

		if (isMoveEnabled())

			return BoxFactory.createBox(new Component[] { addButton,
					removeButton, Box.createVerticalGlue(), moveUpButton,
					moveDownButton }, 0);

		return BoxFactory.createBox(new Component[] { addButton, removeButton },

		SPACING);

	}

	protected int getRowPadding() {

		return SPACING;
	}

	protected boolean usesIcons() {

		return true;
	}

	protected boolean isMoveEnabled() {

		return true;
	}


	/**
	 * Cancelling, not committing, avoids writing an edit into the row being deleted. After removal
	 * the same index is reselected, clamped to the last row: removing row 2 of 3 leaves 2 rows, so
	 * maxIndex is 1 and row 1 is selected; removing the only row gives -1, leaving nothing
	 * selected.
	 */
	protected void removeEntry() {

		final CellEditor cellEditor = table.getCellEditor();

		if (cellEditor != null)
			cellEditor.cancelCellEditing();

		int row = table.getSelectedRow();

		if (row > -1) {

			int previousRow = table.getSelectedRow();

			table.clearSelection();

			model.removeEntry(model.getEntry(row));

			final int maxIndex = model.getRowCount() - 1;
			final int minIndex = Math.min(maxIndex, previousRow);

			if (minIndex > -1)

				table.getSelectionModel().setSelectionInterval(minIndex,
						minIndex);
		}

	}

	/**
	 * Draws Boolean cells as a centered check box; null counts as false, and a focused editable
	 * cell takes the look-and-feel focus colors.
	 */
	private class BooleanCellRenderer extends JPanel implements
			TableCellRenderer {

		private JCheckBox checkBox;

		public BooleanCellRenderer() {

			checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);

			setLayout(new BorderLayout());

			add(checkBox, BorderLayout.CENTER);

			setFocusable(false);

		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			if (isSelected) {

				checkBox.setForeground(table.getSelectionForeground());
				setForeground(table.getSelectionForeground());

				checkBox.setBackground(table.getSelectionBackground());
				setBackground(table.getSelectionBackground());

			} else {

				checkBox.setForeground(table.getForeground());
				setForeground(table.getForeground());

				checkBox.setBackground(table.getBackground());
				setBackground(table.getBackground());

			}

			final boolean selected = value == null ? false : (Boolean) value;
			checkBox.setSelected(selected);

			if (hasFocus) {

				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

				if (table.isCellEditable(row, column)) {

					checkBox.setForeground(UIManager
							.getColor("Table.focusCellForeground"));

					checkBox.setBackground(UIManager
							.getColor("Table.focusCellBackground"));

				}

			} else {

				setBorder(EMPTY_BORDER);
			}

			return this;
		}

	}

	protected void addEntry() {

		selectEntry(model.createEntry());

	}

	/**
	 * Any open edit is committed first; a null entry, such as createEntry may return, ends here
	 * with nothing selected. Otherwise the entry's row is found through indexOf, selected,
	 * scrolled into view and opened for editing.
	 */
	protected void selectEntry(T entry) {

		commitEdit();


		if (entry == null)
			return;


		if (model.getRowCount() > 0) {

			final ListSelectionModel selectionModel = table.getColumnModel()
					.getSelectionModel();

			selectionModel.setSelectionInterval(0, 0);

		}

		final int row = model.indexOf(entry);
		table.getSelectionModel().setSelectionInterval(row, row);

		Rectangle rect = table.getCellRect(row, 0, true);

		table.scrollRectToVisible(rect);

		startEditing();

	}

	public boolean commitEdit() {

		final CellEditor cellEditor = table.getCellEditor();

		if (cellEditor != null)
			return cellEditor.stopCellEditing();

		return true;

	}

	/**
	 * The model is created, installed on the table, given this panel as action and cell-editor
	 * listener, then loaded.
	 */
	protected void setupModel() {

		table.setModel(model = createModel());

		model.attach(table, this, this);

		model.refresh();

	}

	/**
	 * The selection follows the entry: moving row 3 up selects row 2. moveDown mirrors this, so
	 * row 3 moves to and selects row 4.
	 */
	protected void moveUp() {

		commitEdit();

		int row = table.getSelectedRow();
		model.moveUp(row);
		table.getSelectionModel().setSelectionInterval(row - 1, row - 1);

	}

	protected void moveDown() {

		commitEdit();

		int row = table.getSelectedRow();
		model.moveDown(row);
		table.getSelectionModel().setSelectionInterval(row + 1, row + 1);

	}

	/**
	 * A text-field editor gets all its text selected so typing replaces the old value.
	 */
	private void startEditing() {

		final int editableColumn = model.getEditableColumn();

		if (editableColumn < 0)
			return;

		int row = table.getSelectedRow();

		if (row > -1) {

			table.requestFocus();

			table.editCellAt(row, editableColumn);

			final Component editorComponent = table.getEditorComponent();

			if (editorComponent instanceof JTextField) {

				final JTextField field = (JTextField) editorComponent;

				field.setSelectionStart(0);

				field.setSelectionEnd(field.getText().length());

			}

			table.getEditorComponent().requestFocus();

		}

	}

	// Ignores selection changes while the model is loading.
	private class GuardedSelectionModel extends DefaultListSelectionModel {


		@Override
		public void setSelectionInterval(int index0, int index1) {

			if (!model.isLoading())
				super.setSelectionInterval(index0, index1);

		}

	}

	/**
	 * The row under the pointer is selected before the menu shows, so its actions apply to that
	 * row; clicks below the last row show no menu.
	 */
	private void showPopupIfTriggered(MouseEvent e) {

		if (!e.isPopupTrigger())
			return;


		final Point point = e.getPoint();

		int row = table.rowAtPoint(point);

		if (row == -1)
			return;

		table.getSelectionModel().setSelectionInterval(row, row);

		int popupTriggerX = e.getX();
		int popupTriggerY = e.getY();

		popupMenu.show((Component) e.getSource(), popupTriggerX,
				popupTriggerY);

	}

}
