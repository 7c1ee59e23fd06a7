package com.B.A.B;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that shows a labelled list of items under an info text, with a field that narrows the list
 * to the items whose names contain the typed text. OK (or a double click) takes the selected item. A
 * model installed on the list from outside (getList().setModel) becomes the full list of items.
 */
@SuppressWarnings("serial")
public class FilterListDialog<T> extends OkCancelDialog {

	private final Icon icon;
	private final int width;
	private final int height;
	private final String listLabel;
	private JLabel infoLabel;
	private JTextField filterField;
	private JList<T> list;
	private DefaultListModel<T> items;
	private DefaultListModel<T> shown;

	public FilterListDialog(FrameworkFrame owner, Icon icon, String title, String listLabel, int width, int height) {
		super(owner);
		this.icon = icon;
		this.listLabel = listLabel;
		this.width = width;
		this.height = height;
		setTitle(title);
		buildDialog();
	}

	public FilterListDialog(ModalDialog owner, Icon icon, String title, String listLabel, int width, int height) {
		super(owner);
		this.icon = icon;
		this.listLabel = listLabel;
		this.width = width;
		this.height = height;
		setTitle(title);
		buildDialog();
	}

	/**
	 * Return the full list of items (not narrowed by the filter field).
	 */
	public DefaultListModel<T> getItems() {
		return items;
	}

	/**
	 * Set the info text above the list; an empty text hides it.
	 */
	public void setInfoText(String infoText) {
		infoLabel.setText(infoText);
		infoLabel.setVisible(infoText != null && infoText.length() > 0);
	}

	/**
	 * Return the list component.
	 */
	protected JList<T> getList() {
		return list;
	}

	/**
	 * Return the selected item, or null.
	 */
	protected T getSelectedItem() {
		return list.getSelectedValue();
	}

	/**
	 * Whether the first item is selected when the list is filled or filtered.
	 */
	protected boolean selectsFirstItem() {
		return true;
	}

	protected void initComponents() {
		super.initComponents();
		infoLabel = new JLabel(null, icon, JLabel.LEADING);
		infoLabel.setVisible(false);
		filterField = new JTextField();
		items = new DefaultListModel<T>();
		shown = items;
		list = new JList<T>(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getOkButton().setEnabled(false);
	}

	protected JComponent createContent() {
		JPanel top = new JPanel(new BorderLayout(4, 4));
		top.add(infoLabel, BorderLayout.NORTH);
		top.add(new JLabel("Filter:"), BorderLayout.WEST);
		top.add(filterField, BorderLayout.CENTER);
		top.add(new JLabel(listLabel), BorderLayout.SOUTH);
		JPanel result = new JPanel(new BorderLayout(0, 4));
		result.add(top, BorderLayout.NORTH);
		result.add(new JScrollPane(list), BorderLayout.CENTER);
		result.setBorder(BorderFactory.createEmptyBorder());
		return result;
	}

	protected void installListeners() {
		super.installListeners();
		list.addPropertyChangeListener("model", new PropertyChangeListener() {
			@SuppressWarnings("unchecked")
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getNewValue() != shown && evt.getNewValue() instanceof DefaultListModel) {
					items = (DefaultListModel<T>) evt.getNewValue();
					applyFilter();
				}
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				getOkButton().setEnabled(list.getSelectedIndex() >= 0);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
					okPressed();
				}
			}
		});
		filterField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void removeUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void changedUpdate(DocumentEvent e) {
				applyFilter();
			}
		});
	}

	/**
	 * Show the items whose names contain the text of the filter field, ignoring case; with
	 * selectsFirstItem(), select the first.
	 */
	private void applyFilter() {
		String text = filterField.getText().trim().toLowerCase();
		DefaultListModel<T> model = items;
		if (text.length() > 0) {
			model = new DefaultListModel<T>();
			for (int i = 0; i < items.getSize(); i++) {
				T item = items.getElementAt(i);
				if (String.valueOf(item).toLowerCase().indexOf(text) >= 0) {
					model.addElement(item);
				}
			}
		}
		shown = model;
		if (list.getModel() != model) {
			list.setModel(model);
		}
		if (selectsFirstItem() && model.getSize() > 0 && list.getSelectedIndex() < 0) {
			list.setSelectedIndex(0);
		}
	}

	protected int getDialogWidth() {
		return width;
	}

	protected int getDialogHeight() {
		return height;
	}
}
