package com.B.A.B;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog with a header (title and subtitle), a content component and a row of buttons
 * ending in OK and Cancel. Subclasses build it by calling buildDialog(), which creates the
 * components (initComponents), lays them out, fills the button row (addButtons) and then adds the
 * listeners (installListeners). Every button in the button row reports to actionPerformed.
 */
@SuppressWarnings("serial")
public class OkCancelDialog extends ModalDialog implements ActionListener {

	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonsPanel;

	public OkCancelDialog(FrameworkFrame owner) {
		super(owner);
	}

	public OkCancelDialog(ModalDialog owner) {
		super(owner);
	}

	/**
	 * Build the dialog.
	 */
	protected void buildDialog() {
		initComponents();
		JPanel main = new JPanel(new BorderLayout(0, 8));
		main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		String title = getHeaderTitle();
		if (title != null) {
			JPanel header = new JPanel(new BorderLayout(0, 2));
			JLabel titleLabel = new JLabel(title);
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
			header.add(titleLabel, BorderLayout.NORTH);
			String subtitle = getHeaderSubtitle();
			if (subtitle != null) {
				header.add(new JLabel(subtitle), BorderLayout.CENTER);
			}
			main.add(header, BorderLayout.NORTH);
		}
		main.add(createContent(), BorderLayout.CENTER);
		buttonsPanel = new JPanel(new MigLayout("insets 0, fillx", "", ""));
		addButtons(buttonsPanel);
		main.add(buttonsPanel, BorderLayout.SOUTH);
		setContentPane(main);
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		installListeners();
		setSize(new Dimension(getDialogWidth(), getDialogHeight()));
		centerOnOwner();
	}

	/**
	 * Create the components; subclasses call this first.
	 */
	protected void initComponents() {
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
	}

	/**
	 * Add the buttons of the button row; subclasses call this and add their own.
	 */
	protected void addButtons(JPanel buttonsPanel) {
		buttonsPanel.add(okButton, "tag ok, h " + LayoutConstants.BUTTON_HEIGHT + "!, sgy buttons");
		buttonsPanel.add(cancelButton, "tag cancel, h " + LayoutConstants.BUTTON_HEIGHT + "!, sgy buttons");
	}

	/**
	 * Add the listeners: every button of the button row reports to actionPerformed, and Escape
	 * cancels.
	 */
	protected void installListeners() {
		for (Component component : buttonsPanel.getComponents()) {
			if (component instanceof AbstractButton) {
				((AbstractButton) component).addActionListener(this);
			}
		}
		getRootPane().registerKeyboardAction(this, "cancel",
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == okButton) {
			okPressed();
		} else if (evt.getSource() == cancelButton || "cancel".equals(evt.getActionCommand())) {
			setVisible(false);
		}
	}

	/**
	 * The OK action: close the dialog. Subclasses take over the input first.
	 */
	protected void okPressed() {
		setVisible(false);
	}

	/**
	 * Return the OK button.
	 */
	protected JButton getOkButton() {
		return okButton;
	}

	/**
	 * Return the header title, or null for no header.
	 */
	protected String getHeaderTitle() {
		return null;
	}

	/**
	 * Return the header subtitle, or null for none.
	 */
	protected String getHeaderSubtitle() {
		return null;
	}

	/**
	 * Return the content of the dialog.
	 */
	protected JComponent createContent() {
		return new JPanel();
	}

	protected int getDialogWidth() {
		return 400;
	}

	protected int getDialogHeight() {
		return 300;
	}
}
