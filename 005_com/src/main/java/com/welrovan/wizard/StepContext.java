package com.welrovan.wizard;

import com.common.wizard.util.GuiUtil;
import com.shared.base.util.Platform;
import com.welneria.framework.gui.Boxes;
import com.toolkit.gui.widgets.PopupButton;
import com.common.gui.swing.Shortcuts;
import com.toolkit.gui.wizard.StepEntry;
import com.toolkit.gui.wizard.WizardFrame;
import com.toolkit.gui.wizard.WizardPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Base panel for wizard steps. It builds the shared title, description, content and button bar
 * layout, wires the buttons and sets up help.
 */
public abstract class StepContext extends WizardPanel implements
		ActionListener {
	
	protected static final Icon downIcon = GuiUtil.loadIcon("down.png");
	
	protected static final Icon upIcon = GuiUtil.loadIcon("up.png");
	
	/**
	 * Computed once at class load from the preferred width of a label-less radio button, plus one
	 * pixel. checkBoxIndent below uses the same measure without the extra pixel.
	 */
	protected static final int radioIndent = new JRadioButton("")
			.getPreferredSize().width + 1;
	
	protected static final int checkBoxIndent = new JCheckBox("")
			.getPreferredSize().width;
	
	protected static final int gap = 5;
	
	protected static final Icon backIcon = GuiUtil.loadIcon("back.png");
	
	protected static final Icon forwardIcon = GuiUtil.loadIcon("forward.png");
	
	protected static final Insets defaultInsets = new Insets(3, 3, 3, 3);
	
	protected JButton helpButton;
	
	protected JButton backButton;
	
	protected JButton nextButton;
	
	protected JButton cancelButton;
	
	protected JButton finishButton;
	
	public StepContext(WizardFrame wizard, String id) {
		super(wizard, id);
	}

	/**
	 * Next advances only after validateInput passes. Back moves without validating.
	 */
	public void actionPerformed(ActionEvent event) {
		WizardFrame wizard = getWizardFrame();
		Object source = event.getSource();
		if (source == backButton) {
			wizard.back();
		} else if (source == nextButton) {
			if (validateInput()) {
				wizard.next();
			}
		} else if (source == cancelButton) {
			onCancel();
		} else if (source == finishButton) {
			onFinish();
		}
	}

	public abstract String getHelpId();

	@Override
	public void activate() {
		super.activate();
		String helpUrl = getHelpId();
		GuiUtil.setRootPaneHelp(getRootPane(), helpUrl);
		GuiUtil.setComponentHelp(this, helpUrl);
		CSH.setHelpIDString(helpButton, getHelpId());
	}

	/**
	 * beforeValidate runs before the base leave check, giving subclasses a hook ahead of it.
	 */
	@Override
	public boolean canLeave() {
		beforeValidate();
		return super.canLeave();
	}

	/**
	 * Text that is only whitespace counts as empty. If this panel is not showing, the wizard first
	 * jumps to stepId so the warning and focus land on a visible field. Returns false for a
	 * missing value.
	 */
	public boolean checkRequired(String stepId, JTextComponent field,
			String name) {

		if (field.getText().trim().length() == 0) {
			if (!isShowing()) {
				gotoStep(stepId);
			}
			onInvalid(field);
			showRequiredMessage(name, field);
			return false;
		}
		return true;
	}

	public void gotoStep(String id) {
		getWizardFrame().selectStep(id);
	}

	public void onInvalid(JComponent field) {
		// Override if you like
	}

	/**
	 * Order matters. Buttons must exist before layout puts them in the button bar and before
	 * listeners are bound. setMnemonics reads their enabled state, and afterBuild runs on the
	 * finished UI.
	 */
	protected void buildUi() {
		createButtons();
		layoutMain();
		bindListeners();
		setMnemonics();
		afterBuild();
	}

	protected void afterBuild() {
		// NOP
	}

	protected void beforeValidate() {
		// NOP
	}

	protected void createButtons() {
		helpButton = new JButton("Help", Platform.adaptIcon(GuiUtil.HELP_ICON));
		
		backButton = new JButton("Back", Platform.adaptIcon(backIcon));
		
		nextButton = new JButton("Next", Platform.adaptIcon(forwardIcon));
		nextButton.setHorizontalTextPosition(JButton.LEADING);
		
		finishButton = new JButton("Finish", Platform
				.adaptIcon(GuiUtil.DEFAULT_BUTTON_ICON));
		
		cancelButton = new JButton("Cancel", Platform
				.adaptIcon(GuiUtil.DEFAULT_BUTTON_ICON));
	}

	/**
	 * Rows from top: title, description, step content, an optional filler taking spare height,
	 * then the footer. layoutContent advances gc.gridy itself.
	 */
	protected void layoutMain() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.gridx = 0;
		gc.weightx = 1.0;
		gc.gridwidth = getGridWidth();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(gap, 0, 0, gap);
		gc.anchor = GridBagConstraints.NORTHWEST;

		add(createTitleLabel(), gc);
		++gc.gridy;
		add(createDescriptionArea(), gc);
		++gc.gridy;
		layoutContent(gc);
		if (isFillVertical()) {
			gc.weighty = 1.0;
			gc.fill = GridBagConstraints.BOTH;
			add(new JPanel(), gc);
			++gc.gridy;
		}
		// Reset because layoutContent may have changed the shared constraints.
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = getGridWidth();
		gc.weightx = 1.0;
		gc.insets = new Insets(gap, 0, 0, gap);
		
		add(createFooter(createButtonBar(), true), gc);
	}

	protected void bindListeners() {
		GuiUtil.setupHelpButton(helpButton, getHelpId());
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
		finishButton.addActionListener(this);

		GuiUtil.setComponentHelp(this, getHelpId());
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent arg0) {
				requestFocus();
			}
		});

	}

	/**
	 * Escape always maps to Cancel. Alt+arrow and Alt+End are registered only for buttons enabled
	 * at build time, so a button enabled later gets no shortcut.
	 */
	protected void setMnemonics() {
		Shortcuts.register(1,
				cancelButton, this, this, KeyEvent.VK_ESCAPE, 0);
		if (nextButton.isEnabled()) {
			Shortcuts.register(1,
					nextButton, this, this, KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK);
		}
		if (backButton.isEnabled()) {
			Shortcuts.register(1,
					backButton, this, this, KeyEvent.VK_LEFT, KeyEvent.ALT_MASK);
		}
		if (finishButton.isEnabled()) {
			Shortcuts.register(1,
					finishButton, this, this, KeyEvent.VK_END, KeyEvent.ALT_MASK);
		}
	}

	protected int getGridWidth() {
		return 1;
	}

	protected boolean isFillVertical() {
		return true;
	}

	protected Box createButtonBar() {
		Box backNextBox = Boxes.horizontalBox(new Component[] {
                backButton, nextButton }, 0);
		Box finishCancelBox = Boxes.horizontalBox(
                new Component[] { finishButton, cancelButton }, 0);
		Box buttonBar = Box.createHorizontalBox();
		buttonBar.add(helpButton);
		buttonBar.add(Box.createHorizontalGlue());
		buttonBar.add(backNextBox);
		buttonBar.add(Box.createHorizontalStrut(gap));
		buttonBar.add(finishCancelBox);
		return buttonBar;
	}

	protected abstract void layoutContent(GridBagConstraints gc);

	protected abstract String getTitle();

	protected abstract void onCancel();

	protected abstract void onFinish();

	/**
	 * The popup is filled lazily on its first showing and only once. Advanced steps added later
	 * for the category never appear in it.
	 */
	protected JButton createAdvancedButton(String category) {
		JPopupMenu popup = new JPopupMenu("Advanced option categories:");
		popup.addPopupMenuListener(new PopupMenuListener() {

			private boolean menuInitialized = false;

			public void popupMenuCanceled(PopupMenuEvent e) {
				// NOP
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				if (menuInitialized)
					return;

				ActionListener listener = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getWizardFrame()
								.selectStep(
										e.getActionCommand());
					}
				};
				for (StepEntry option : getWizardFrame().getAdvancedSteps(category)) {
					JMenuItem item = new JMenuItem(option.getTitle());
					item.setActionCommand(option.getId());
					item.addActionListener(listener);
					popup.add(item);
				}
				menuInitialized = true;
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// NOP
			}
		});
		return new PopupButton(
				"Advanced Options", downIcon, popup);
	}

	/**
	 * Stacks labels tightly. The first keeps the top inset, later ones get top 0, and bottom is 0
	 * until the last label. gc.insets is edited in place, and only the top value is restored
	 * afterwards.
	 */
	protected void addLabels(String[] labels, GridBagConstraints gc) {
		int n = labels.length;
		Insets insets = gc.insets;
		int oldTop = insets.top;
		int oldBottom = insets.bottom;

		insets.bottom = 0;
		for (int i = 0; i < n; ++i) {
			if (i == 1) {
				insets.top = 0;
			}
			if (i == n - 1) {
				insets.bottom = oldBottom;
			}
			add(new JLabel(labels[i]), gc);
			++gc.gridy;
		}

		insets.top = oldTop;
	}

	/**
	 * Label in column 0 at natural width, field in column 1 stretching with a 3 * gap = 15 pixel
	 * left inset. gc is left on the next row at column 0 with left inset 0, horizontal fill and
	 * weightx 1.0.
	 */
	protected void addRow(JComponent label, JComponent field,
			GridBagConstraints gc) {

		gc.fill = GridBagConstraints.NONE;
		gc.gridx = 0;
		gc.weightx = 0.0;
		add(label, gc);

		gc.gridx = 1;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = 3 * gap;
		add(field, gc);
		gc.insets.left = 0;

		gc.gridy++;
		gc.gridx = 0;
	}

	protected JPanel createTitledPanel(String title,
			LayoutManager layout) {

		return createPaddedPanel(title, layout, 0);
	}

	protected JPanel createPaddedPanel(String title,
			LayoutManager layout, int padding) {

		JPanel panel = new JPanel();
		panel
				.setBorder(BorderFactory
						.createCompoundBorder(
								BorderFactory.createTitledBorder(title),
								BorderFactory.createEmptyBorder(padding,
										padding, padding, padding)));
		if (layout != null) {
			panel.setLayout(layout);
		}
		return panel;
	}
	
	/**
	 * Returns a copy so callers can change insets without touching the shared defaults.
	 */
	protected Insets copyInsets() {
		return (Insets) defaultInsets.clone();
	}
	
	protected void showRequiredMessage(String name,
			JComponent component) {
		GuiUtil.showMessage(getDialogParent(), "Please enter the " + name + ".",
				JOptionPane.WARNING_MESSAGE);
		component.requestFocus();
	}

	/**
	 * Bold and 4 points above the label's default size, e.g. 12 becomes 16.
	 */
	private JLabel createTitleLabel() {
		JLabel titleLabel = new JLabel(getTitle());
		Font font = titleLabel.getFont();
		font = font.deriveFont(Font.BOLD, font.getSize() + 4);
		titleLabel.setFont(font);
		return titleLabel;
	}
	
}
