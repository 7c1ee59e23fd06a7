/*
 * Provides a modal dialog frame with content supplied by a subclass, a row of OK, Cancel and
 * optional help buttons, and a cancelled flag callers read after it closes. Subclasses call
 * buildDialog, which creates buttons, lays out content around them, then adds listeners and key
 * bindings in that order. OK, Cancel, Escape and the window close box all end in onOk or onCancel,
 * which set the flag and hide the dialog. Showing packs once, then sets bounds from computeBounds;
 * an optional mode lets the dialog grow until it is first activated.
 */
package com.ui.widgets;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;


public abstract class OkCancelDialog extends FrameWindow implements
		ActionListener {


	/**
	 * Preferred width of a default check box, measured once when the class loads.
	 */
	protected static final int CHECKBOX_WIDTH = new JCheckBox().getPreferredSize().width;


	private JButton helpButton;
	private JButton okButton;
	private JButton cancelButton;

	private boolean cancelled;
	private boolean firstActivated;

	private JComponent contentComponent;

	/**
	 * packed avoids repacking on each show until clearPacked resets it; boundsPending and
	 * originalBounds are used only when keepsSizeWhenResized is true.
	 */
	private boolean packed;
	private boolean boundsPending;
	private Rectangle originalBounds;


	public OkCancelDialog(FrameWindow parent) {

		super(parent);

	}

	public OkCancelDialog(DialogWindow parent) {

		super(parent);

	}

	public OkCancelDialog(Window parent) {

		super(parent);

	}

	protected abstract String getHelpKey();

	protected abstract String getDialogTitle();


	protected abstract JComponent createContentComponent();

	protected void buildDialog() {

		createButtons();

		layoutDialog();

		addListeners();


		bindKeys();

	}

	public JComponent getContentComponent() {

		return contentComponent;

	}

	public boolean isCancelled() {

		return cancelled;

	}

	protected void clearPacked() {

		packed = false;
	}

	public void actionPerformed(ActionEvent e) {

		final Object source = e.getSource();

		if (source == cancelButton)
			onCancel();
		else if (source == okButton)
			onOk();

	}

	/**
	 * originalBounds records the size at show time so the resize listener grows the dialog only
	 * beyond it.
	 */
	@Override
	public void setVisible(boolean visible) {

		if (visible) {

			if (!packed) {

				pack();
				packed = true;

			}

			setBounds(computeBounds());

			if (keepsSizeWhenResized()) {

				boundsPending = true;
				originalBounds = computeBounds();

			}

		}

		super.setVisible(visible);

	}


	protected void createButtons() {


		final String helpKey = getHelpKey();

		if (helpKey != null) {

			helpButton = com.app.ui.HelpManager.getInstance().createHelpButton(helpKey);

			helpButton.putClientProperty("buttonEqualize", Boolean.FALSE);

		}

		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");

	}


	protected JButton getOkButton() {

		return okButton;
	}

	protected JButton getCancelButton() {

		return cancelButton;

	}

	protected JButton getHelpButton() {

		return helpButton;
	}


	protected void layoutDialog() {

		contentComponent = createContentComponent();

		onContentCreated(contentComponent);


		final JPanel panel = new JPanel(new MigLayout("", "[grow]",
				"[grow][]"));

		// The content row grows and the button row takes its preferred height below it.
		panel.add(contentComponent, "grow, wrap");

		panel.add(createButtonPanel(), "gaptop 3, growx");

		setMainPanel(panel);

		pack();


		setBounds(computeBounds());

		getContentPane().setSize(getSize());

		getContentPane().validate();

		// The bounds check runs only until the first activation clears boundsPending; after that
		// resizes no longer change the bounds. It resets bounds only when computeBounds gives a
		// greater width or height than at show time.
		if (keepsSizeWhenResized()) {

			addWindowListener(new WindowAdapter() {

				@Override
				public void windowActivated(WindowEvent e) {

					boundsPending = false;

				}

			});

			// Until the dialog is activated, let it grow when its content needs more room.
			getContentPane().addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {

					if (boundsPending) {

						final Rectangle bounds = computeBounds();

						if (bounds.getWidth() > originalBounds.getWidth()
								|| bounds.getHeight() > originalBounds
										.getHeight())

							setBounds(bounds);

					}

				}

			});

		}

		setTitle(getDialogTitle());
		// Closing is handled by the window listener, which routes to onCancel through
		// onWindowClosing.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setModal(true);

		getRootPane().setDefaultButton(okButton);


		final String helpKey = getHelpKey();

		if (helpKey != null) {


			com.app.ui.HelpManager.getInstance().registerHelpKey(
					getRootPane(), helpKey);

		}

	}

	protected boolean keepsSizeWhenResized() {

		return false;

	}

	protected void onContentCreated(JComponent mainPanel) {

	}


	protected void addListeners() {

		cancelButton.addActionListener(this);

		okButton.addActionListener(this);

		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {

				onWindowClosing();

			}

			@Override
			public void windowActivated(WindowEvent e) {

				// firstActivated makes onFirstActivated run once per dialog, not on every
				// reactivation.
				if (!firstActivated) {

					firstActivated = true;
					onFirstActivated();

				}

			}

		});

	}


	protected void onWindowClosing() {

		onCancel();

	}


	protected void onFirstActivated() {

	}


	protected void bindKeys() {


		final int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

		KeyBindings
				.register(condition, cancelButton, (JComponent) getContentPane(), this,
						KeyEvent.VK_ESCAPE, 0);

	}

	protected JPanel createButtonPanel() {

		// hidemode 3 lets hidden buttons take no space; the ok and cancel tags let MigLayout order
		// the buttons per platform, and the sgy group gives them one height.
		final JPanel buttonPanel = new JPanel(new MigLayout(
				"insets 0, hidemode 3", "[grow]", "[nogrid]"));

		if (helpButton != null)

			buttonPanel.add(helpButton,

			"tag left, h " + ScrollPaneStyler.BUTTON_HEIGHT + "!, sgy buttons");

		addExtraButtons(buttonPanel);

		buttonPanel.add(okButton, "tag ok, sgy buttons");
		buttonPanel.add(cancelButton, "tag cancel, sgy buttons");

		return buttonPanel;

	}


	protected void addExtraButtons(JPanel buttonPanel) {

	}


	protected void onCancel() {

		cancelled = true;
		setVisible(false);

	}

	protected void onOk() {

		cancelled = false;
		setVisible(false);

	}

}
