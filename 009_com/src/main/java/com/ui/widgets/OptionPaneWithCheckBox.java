/*
 * Shows JOptionPane dialogs, optionally with a "Don't show this dialog again" check box, and
 * reports the choice as an option index or enum constant. All dialogs go through
 * showCheckedOptionDialog, which builds a modal dialog on the enclosing window, blocks until it
 * closes, and maps the selected value back to an index. The check box and a remembered choice are
 * kept in static fields shared by every caller, so shouldSkipPrompt reflects the most recent
 * dialog or the value set through setRememberedChoice.
 */
package com.ui.widgets;

import com.app.ui.util.UiSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class OptionPaneWithCheckBox extends JOptionPane {

	public static final String[] YES_NO_OPTIONS = { "Yes", "No" };
	/**
	 * usingRemembered switches shouldSkipPrompt to rememberedChoice; each new dialog resets it to
	 * false.
	 */
	private static boolean usingRemembered = false;
	private static boolean rememberedChoice = false;
	private static JCheckBox rememberCheckBox;


	public static boolean isUsingRemembered() {
		return usingRemembered;
	}


	public static void setUsingRemembered(boolean usingRemembered1) {
		usingRemembered = usingRemembered1;
	}


	public static boolean getRememberedChoice() {
		return rememberedChoice;
	}


	public static void setRememberedChoice(boolean rememberedChoice1) {
		rememberedChoice = rememberedChoice1;
	}

	public static void showMessageDialog(Component parentComponent, Object message, String tite, int messageType,
			Icon icon) {

		showMessageDialogWithCheckBox(parentComponent, message, tite, messageType, icon, false);

	}

	public static void showMessageDialogWithCheckBox(Component parentComponent, Object message, String tite,
			int messageType, Icon icon, boolean showCheckBox) {

		showCheckedOptionDialog(parentComponent, message, tite, JOptionPane.DEFAULT_OPTION, messageType, icon, null,
				null, showCheckBox);

	}

	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {

		return showCheckedOptionDialog(parentComponent, message, title, optionType, messageType, icon, options,
				initialValue, false);

	}


	/**
	 * The options are all constants of the initial value's enum, so a returned index maps straight
	 * back to a constant; a closed dialog yields closedValue. initialValue must be non-null to
	 * find the enum.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enum<T>> T showEnumOptionDialog(Component parentComponent, Object message, String title,
			int optionType, int messageType, Icon icon, final T initialValue, final T closedValue,
			boolean showCheckBox) {

		final Enum[] enumConstants = initialValue.getDeclaringClass().getEnumConstants();

		int selectedOption = showCheckedOptionDialog(parentComponent, message, title, optionType, messageType, icon,
				enumConstants, initialValue, showCheckBox);

		if (selectedOption == -1)
			return closedValue;

		return (T) enumConstants[selectedOption];

	}

	public static int showCheckedOptionDialog(Component parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue, boolean showCheckBox) {

		usingRemembered = false;

		if (parentComponent != null) {


			// The parent, or its enclosing DialogWindow, is passed to FrameWindow.setActiveWindow;
			// the ancestor lookup may give null.
			if (parentComponent instanceof DialogWindow) {

				FrameWindow.setActiveWindow((DialogWindow) parentComponent);

			} else

				FrameWindow
						.setActiveWindow((DialogWindow) SwingUtilities.getAncestorOfClass(DialogWindow.class, parentComponent));
		}

		final JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);

		pane.setInitialValue(initialValue);


		// A non-window parent is replaced by its enclosing window, if it has one.
		if (parentComponent != null && !(parentComponent instanceof Window)) {

			final Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, parentComponent);

			if (window != null)
				parentComponent = window;
		}

		JDialog dialog = pane.createDialog(parentComponent, title);

		if (showCheckBox) {

			dialog.getContentPane().add(createCheckBoxPanel(), BorderLayout.SOUTH);

		}

		dialog.setBackground(UIManager.getColor("control"));

		if (UiSupport.useDialogPadding()) {

			JComponent contentPanel = (JComponent) dialog.getContentPane();

			contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
		}

		dialog.pack();

		pane.selectInitialValue();

		// The dialog created by createDialog is modal, so this call blocks until the user chooses
		// or closes it.
		dialog.setVisible(true);

		dialog.dispose();

		Object selectedValue = pane.getValue();

		// A null value means the dialog was closed without a choice, reported as -1.
		if (selectedValue == null)
			return -1;

		// Without custom options the pane stores the chosen option constant as an Integer, which
		// is returned directly.
		if (options == null) {


			if (selectedValue instanceof Integer)
				return (Integer) selectedValue;

			return -1;
		}

		// With custom options the result is the index of the matching option: choosing "No" from
		// YES_NO_OPTIONS returns 1, and a value matching none returns -1.
		int counter = 0, maxCounter = options.length;

		for (; counter < maxCounter; counter++) {

			if (options[counter].equals(selectedValue))
				return counter;

		}

		return -1;
	}

	// Uses the remembered choice when one is set, otherwise the state of the last check box shown.
	public static boolean shouldSkipPrompt() {

		if (usingRemembered)
			return rememberedChoice;

		return (rememberCheckBox != null) && rememberCheckBox.isSelected();
	}


	/**
	 * Replaces the shared check box each time, so shouldSkipPrompt reads the one from the last
	 * dialog that showed a check box, starting unchecked.
	 */
	private static Box createCheckBoxPanel() {

		rememberCheckBox = new JCheckBox("Don't show this dialog again");
		rememberCheckBox.setSelected(false);

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(5));
		box.add(rememberCheckBox);
		box.add(Box.createHorizontalGlue());

		return box;
	}

}
