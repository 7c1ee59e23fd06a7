/*
 * Lists the entries of a class source that pass a filter and records the one the user confirms
 * with OK. search stores the source and filter, clears the list, and then fills it in one of two
 * ways. With startImmediately it sets pendingShow, and the first shown or activated event opens
 * the progress dialog to run populate. Otherwise it calls populate directly under a wait cursor
 * and then shows the dialog. populate builds a fresh list model on the event dispatch thread, and
 * okPressed stores the selection in result, which search and showDialog return once setVisible
 * returns.
 */
package com.B.A.D;

import com.B.A.B.FilterListDialog;
import com.B.A.B.ModalDialog;
import com.B.A.B.FrameworkFrame;
import com.B.A.B.ProgressDialog;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog for showing classes found within a given class source that pass a
 * given filter.
 * 
 */
public class ClassSearchDialog extends FilterListDialog<ClassEntry> {

	private static final int WIDTH = 500;
	private static final int HEIGHT = 450;
	private static final String DEFAULT_TITLE = "Found Classes:";
	/**
	 * Created in initComponents, so search with startImmediately and rescan depend on that having
	 * run first.
	 */
	private ProgressDialog progressDialog;
	private ClassSource classSource;
	private ClassFilter filter;
	private ClassEntry result;
	/**
	 * The first componentShown or windowActivated event after search consumes this flag.
	 */
	private boolean pendingShow = false;

	/**
	 * Constructor.
	 */
	public ClassSearchDialog(FrameworkFrame owner) {
		super(owner, null, "", DEFAULT_TITLE, WIDTH, HEIGHT);
	}

	/**
	 * Constructor.
	 */
	public ClassSearchDialog(ModalDialog owner) {
		super(owner, null, "", DEFAULT_TITLE, WIDTH, HEIGHT);
	}

	/**
	 * Return the class source associated with the dialog.
	 */
	public ClassSource getClassSource() {
		return classSource;
	}

	public ClassEntry search(ClassSource classSource, ClassFilter filter,
			String title, String infoText, boolean startImmediately) {
		this.classSource = classSource;
		this.filter = filter;
		// Cleared so that closing without OK makes search return null instead of an earlier
		// selection.
		this.result = null;

		// Initialize and run
		getItems().removeAllElements();
		setTitle(title);
		setInfoText(infoText);

		if (startImmediately) {
			pendingShow = true;
			progressDialog.setTask(new Runnable() {
				public void run() {
					ClassSearchDialog.this.populate();
				}
			});
			// The scan is not started here; showIfPending starts it after the dialog appears.
			setVisible(true);
		} else {
			// In this path populate runs on the calling thread, and the finally restores the
			// cursor even if getEntries throws.
			getOwnerWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				populate();
			} finally {
				getOwnerWindow().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			if (shouldShowResult()) {
				this.setVisible(true);
			}
		}
		return result;
	}

	/**
	 * Return the class selected by the user.
	 */
	public ClassEntry showDialog() {
		result = null;
		setVisible(true);
		return result;
	}

	/**
	 * This method is called when the dialog should be made visible. You can
	 * override it if you want to avoid to show the dialog.
	 */
	protected boolean shouldShowResult() {
		return true;
	}

	protected boolean selectsFirstItem() {
		return false;
	}

	protected void initComponents() {
		super.initComponents();
		progressDialog = new ProgressDialog(this, null, "Searching classes ...",
				"Please Wait");

		// Allow monospaced font in list view
		Font font = new Font("Monospaced", Font.PLAIN, new JTextField()
				.getFont().getSize());
		getList().setFont(font);
	}

	protected void installListeners() {
		// start a pending search once the dialog is shown
		super.installListeners();
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				showIfPending();
			}
		});
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				showIfPending();
			}
		});
	}

	private void showIfPending() {
		if (pendingShow) {
			// Cleared before opening the progress dialog, so a later shown or activated event does
			// not start a second scan.
			pendingShow = false;
			progressDialog.setVisible(true);
		}
	}

	protected void rescan() {
		getItems().removeAllElements();
		progressDialog.setTask(new Runnable() {
			public void run() {
				ClassSearchDialog.this.populate();
			}
		});
		progressDialog.setVisible(true);
	}

	protected void okPressed() {
		// Stored before super.okPressed, so the value is in place when setVisible returns in
		// search or showDialog.
		result = getSelectedItem();
		super.okPressed();
	}

	private void populate() {
		// getEntries runs on whatever thread calls populate, while the model is always built and
		// installed on the event dispatch thread.
		final ClassEntry[] entries = classSource.getEntries(filter);
		Runnable addRunnable = new Runnable() {
			public void run() {
				DefaultListModel listModel = new DefaultListModel();
				ClassEntry entry;
				// Entries are kept in source order, and a later entry whose toString equals an
				// earlier one is dropped; for entries a, b and a2 with a2 printing like a, the
				// list shows a and b.
				for (int i = 0; i < entries.length; i++) {
					entry = entries[i];
					if (!containsName(entry.toString(), listModel))
						listModel.addElement(entry);
				}
				ClassSearchDialog.this.getList().setModel(listModel);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			addRunnable.run();
		else
			try {
				// Blocks until the new model is installed; any exception is swallowed, and the
				// list then keeps its previous model.
				SwingUtilities.invokeAndWait(addRunnable);
			} catch (Exception e) {
				// ok
			}
	}

	/*
	 * inelegant to test for dups in this manner
	 */
	private boolean containsName(String name, DefaultListModel listModel) {
		int num = listModel.getSize();
		for (int i = 0; i < num; i++) {
			Object listEntry = listModel.getElementAt(i);
			if (listEntry.toString().equals(name)) {
				return true;
			}
		}
		return false;
	}

}
