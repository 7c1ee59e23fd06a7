/*
 * A table cell editor that edits through a caller-supplied text field and, when a validator
 * rejects the text, refuses to stop editing and pulls focus back to the field. init swaps in that
 * field and a custom delegate in place of what the superclass built. Subclasses using the
 * protected constructor call init themselves. inProgress marks a rejected stop. It is cleared by a
 * successful stop, by a cancel or by removing a listener.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;

/**
 * <code>DefaultCellEditor</code> that does not lose its focus when the user
 * tries to click the menu.
 */
public class FocusDefaultCellEditor extends DefaultCellEditor {
	public interface TextValidator {
		boolean validate(FocusDefaultCellEditor focusCellEditor, String txt,
				Object previousValue);
	}

	Object oldValue;

	boolean inProgress = false;

	public FocusDefaultCellEditor(JTextField textField,
			TextValidator textValidator) {
		// The superclass needs a component; this temporary field is replaced when init assigns
		// editorComponent.
		super(new JTextField());
		init(textField, textValidator);
	}

	protected FocusDefaultCellEditor() {
		super(new JTextField());
	}

	protected void init(final JTextField textField,
			final TextValidator textValidator) {
		editorComponent = createEditorComponent(textField);

		delegate = new DefaultCellEditor.EditorDelegate() {
			public void setValue(Object value) {
				// Kept so the validator can compare the new text with the value the cell held
				// before editing.
				oldValue = value;
				textField.setText((value != null) ? value.toString() : "");
				requestFocusOnEDT();
			}

			public Object getCellEditorValue() {
				return textField.getText();
			}

			public boolean stopCellEditing() {
				if (textValidator != null) {
					boolean result = textValidator.validate(
							FocusDefaultCellEditor.this, textField.getText(),
							oldValue);

					// On rejection no editingStopped event fires, so the table stays in edit mode.
					if (false == result) {
						inProgress = true;

						requestFocusOnEDT();

						return false;
					}
				}

				inProgress = false;
				fireEditingStopped();

				return true;
			}

			public void cancelCellEditing() {
				inProgress = false;
				super.cancelCellEditing();
			}

			private void requestFocusOnEDT() {
                // invokeLater runs the focus request after the current event has been handled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        textField.requestFocus();
                    }
                });
            }
		};
		// Pressing Enter in the field reaches the delegate, which leads to stopCellEditing and so
		// to validation.
		textField.addActionListener(delegate);
	}

	protected JComponent createEditorComponent(JTextField textField) {
		return textField;
	}

	public void removeCellEditorListener(CellEditorListener cl) {
		inProgress = false;
		super.removeCellEditorListener(cl);
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public void setValue(Object value) {
		delegate.setValue(value);
	}

	public Window getParentWindow() {
		Window result = searchParentWindow(editorComponent);

		return result;
	}

	/**
	 * Climbs the parent chain and returns null when the editor is not inside any Window.
	 */
	private Window searchParentWindow(Component component) {
		Container parent = component.getParent();
		if (parent == null)
			return null;

		if (parent instanceof Window)
			return (Window) parent;

		return searchParentWindow(parent);
	}

	public void setFocusTraversalPolicy(FocusTraversalPolicy policy) {
		editorComponent.setFocusTraversalPolicy(policy);
	}
}
