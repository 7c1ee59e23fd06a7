/*
 * Titled panel that switches between a licensed card and an evaluation card according to the
 * license record's isEvaluation flag. The constructor builds the widgets, adds both cards, picks
 * one, and then registers the panel as a listener on the license record. Each later license change
 * rewrites the licensed text and picks the card again. Both buttons open the panel from
 * createDialog, attached to the nearest enclosing CustomDialog or, failing that, to the nearest
 * CustomFrame. Subclasses provide the dialog, version label, license record and purchase URL.
 */
package com.melmedor.license;

import com.welneria.framework.gui.CustomCardLayout;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.license.LicenseChangeListener;
import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseEvent;
import com.welneria.framework.license.LicenseInfo;
import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.actions.WebAction;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class LicensePanel extends JPanel implements LicenseChangeListener, ActionListener
{
	private static final String EVALUATION_CARD = "evaluation";
	private static final String LICENSED_CARD = "licensed";

	/**
	 * Anchor that showDialog uses to find the enclosing dialog or frame; it is not added to this
	 * panel.
	 */
	private JComponent component;
	private boolean compact;
	private CardLayout cardLayout;
	private JButton changeLicenseButton;
	private JButton enterLicenseButton;
	private HyperlinkLabel purchaseLink;
	/**
	 * Both text areas are invalidated on every resize so they are laid out again at the new width.
	 */
	DisplayTextArea licensedText;
	DisplayTextArea evaluationText;

	public LicensePanel(JComponent component, boolean compact)
	{
		this.component = component;
		this.compact = compact;
		// Order matters: layoutCards needs the widgets from initComponents, and listeners are
		// added last. The abstract methods are called from here before any subclass constructor
		// body runs, so overrides must not rely on subclass instance fields.
		initComponents();
		layoutCards();
		addListeners();
	}

	public void licenseChanged(LicenseEvent evt)
	{
		updateLicensedText();
		updateCard();
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if (source == changeLicenseButton || source == enterLicenseButton)
		{
			showDialog();
		}
	}

	protected abstract LicenseDialogPanel createDialog();
	protected abstract String getVersionString();
	protected abstract LicenseInfo getLicenseSettings();
	protected abstract URL getApplicationUrl();

	protected void initComponents()
	{
		cardLayout = new CustomCardLayout();
		setLayout(cardLayout);
		setBorder(BorderFactory.createTitledBorder("License information"));

		changeLicenseButton = new JButton("Change license");
		enterLicenseButton = new JButton("Enter license");

		licensedText = new DisplayTextArea();

		evaluationText = new DisplayTextArea();
		// The text ends with "at " because purchaseLink, placed on the next row, supplies the URL.
		evaluationText.setText("This copy of " + MelmeDorApplication.NAME + " " + getVersionString()
				+ " is unlicensed and may be "
				+ "used for evaluation purposes only. Nag screens and evaluation warnings "
				+ "are removed when purchasing " + MelmeDorApplication.NAME + " at ");

		// getApplicationUrl must not return null, since toString is called on the result directly.
		URL appUrl = getApplicationUrl();
		purchaseLink = new HyperlinkLabel(appUrl.toString(),
				new WebAction(appUrl));
	}

	protected void layoutCards()
	{
		// Both cards must be added before updateCard, because CardLayout.show finds them by name.
		add(createLicensedPanel(), LICENSED_CARD);
		add(createEvaluationPanel(), EVALUATION_CARD);
		updateCard();
	}

	protected void addListeners()
	{
		changeLicenseButton.addActionListener(this);
		enterLicenseButton.addActionListener(this);
		getLicenseSettings().addListener(this);
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				licensedText.invalidate();
				evaluationText.invalidate();
				// Lays the panel out again now that the two text areas are marked invalid.
				LicensePanel.this.validate();
			}
		});
	}

	private JPanel createLicensedPanel()
	{
		JPanel licensedPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.insets = new Insets(3, 3, 3, 3);
		gc.fill = GridBagConstraints.HORIZONTAL;
		licensedPanel.add(licensedText, gc);
		// Fills the text now, because the listener registered later in addListeners only refreshes
		// it on subsequent changes.
		updateLicensedText();

		// Compact mode puts the button on the next row; otherwise it goes in the next column,
		// anchored bottom-right.
		if (compact)
			gc.gridy++;
		else
			gc.gridx++;
		// The button neither stretches nor takes extra width, so the text absorbs it.
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.SOUTHEAST;
		licensedPanel.add(changeLicenseButton, gc);

		return licensedPanel;
	}

	private void updateLicensedText()
	{
		LicenseInfo settings = getLicenseSettings();
		// Example: a record with name N and company C gives "licensed to:", a blank line, then N
		// and C on separate lines.
		licensedText.setText("This copy of " + MelmeDorApplication.NAME + " " + getVersionString()
				+ " is licensed to:\n\n"
				+ settings.getName() + "\n"
				+ settings.getCompany());
	}

	private JPanel createEvaluationPanel()
	{
		JPanel evaluationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		// In the wide layout the text spans two columns, so the link sits at column 0 and the
		// button at column 1 of the row below. Compact mode stacks text, link and button in one
		// column.
		if (!compact)
			gc.gridwidth = 2;
		gc.insets = new Insets(3, 3, 3, 3);
		gc.fill = GridBagConstraints.HORIZONTAL;
		evaluationPanel.add(evaluationText, gc);
		gc.gridy++;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		// Reset so that the link and the button each take one cell.
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		evaluationPanel.add(purchaseLink, gc);

		if (compact)
			gc.gridy++;
		else
			gc.gridx++;
		gc.anchor = GridBagConstraints.SOUTHEAST;
		evaluationPanel.add(enterLicenseButton, gc);

		return evaluationPanel;
	}

	private void updateCard()
	{
		LicenseInfo settings = getLicenseSettings();
		if (settings.isEvaluation())
			cardLayout.show(this, EVALUATION_CARD);
		else
			cardLayout.show(this, LICENSED_CARD);
	}


	private void showDialog()
	{
		LicenseDialogPanel panel = createDialog();
		// If no CustomDialog encloses component, the frame lookup runs instead, and whatever it
		// returns, including null, is passed to attachToFrame.
		CustomDialog enclosingDialog = (CustomDialog)SwingUtilities.getAncestorOfClass(CustomDialog.class, component);
		if (enclosingDialog != null)
			panel.attachToDialog(enclosingDialog);
		else
			panel.attachToFrame((CustomFrame)SwingUtilities.getAncestorOfClass(CustomFrame.class, component));
	}
}
