/*
 * Shows a button in each cell of a table column, using one shared button for painting every cell
 * and a second one, wired to the given listener, for the cell being edited.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;

/**
 * Displays buttons in a table in both rendering and editing.
 *
 *
 */
public class ButtonCellHandler extends ComponentCellHandler {
	private JTable table;
	private JButton btnRenderer;
	private JButton btnEditor;

	public ButtonCellHandler(JTable table, String buttonLabel, ActionListener actionListener) {
		super();
		this.table = table;
		btnRenderer = new JButton(buttonLabel);
		btnEditor = new JButton(buttonLabel);
		// Only the editor button gets the listener, because a click reaches a cell through its
		// editor; the renderer button is only painted.
		btnEditor.addActionListener(actionListener);
	}

	public JButton getEditorButton() {
		return btnEditor;
	}

	/**
	 * Both buttons are refreshed here because they may sit outside the component tree, where a
	 * look-and-feel change would not reach them.
	 */
	public void updateLookAndFeel() {
		btnRenderer.updateUI();
		btnEditor.updateUI();
	}

	protected Component getEditorComponent(Object value, boolean selected) {
		return btnEditor;

	}

	protected Component getRendererComponent(Object value, boolean selected, boolean hasFocus) {
		return btnRenderer;
	}
}
