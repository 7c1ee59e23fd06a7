package com.welneria.framework.license;

import com.welneria.framework.gui.DisplayTextArea;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 *  Panel for entering license keys.
 */

public abstract class LicenseKeyPanel extends JPanel implements ActionListener {

    /**
     * Shown in the help area of the single-license card, which sits beneath the Paste and Clear
     * buttons it refers to.
     */
    public static final String LICENSE_HELP_TEXT = "If you have received the license key by e-mail, you can copy the entire e-mail "
            + "to the clipboard and use the \"Paste from clipboard\" button to extract the license key.";

    private static final String SINGLE_CARD = "single";
    private static final String FLOATING_CARD = "floating";

    protected Component parent;

    private JRadioButton singleRadio;
    private JRadioButton floatingRadio;
    private ButtonGroup radioGroup;

    private JTextField licenseKeyField;
    private JTextField nameField;
    private JTextField companyField;

    private JTextField serverField;
    private JTextField floatingNameField;
    private JTextField floatingCompanyField;

    private JButton pasteButton;
    private JButton clearButton;
    DisplayTextArea helpTextArea;

    private JPanel cardPanel;
    private CardLayout cardLayout;

    /**
     *  Creates a license key panel.
     *
     * @param parent
     *            parent component to use to locate dialogs
     */
    public LicenseKeyPanel(Component parent) {
        // Order matters: createComponents must run before buildLayout, which adds the fields and
        // calls loadLicense. Listeners are attached last, once every button exists.
        this.parent = parent;
        // This chain calls the abstract getLicenseRecord from inside this constructor, so a
        // subclass must be able to return its record before its own fields are initialised.
        createComponents();
        buildLayout();
        addListeners();
    }

    /**
     * Transfers the focus to the name field of the visible card.
     */
    public void focusActiveField() {
        if (singleRadio.isSelected()) {
            nameField.requestFocus();
        } else {
            floatingNameField.requestFocus();
        }
    }

    /**
     * Gets the license key exactly as entered by the user.
     *
     * @return license key
     */
    protected String getRawLicenseKey() {
        return licenseKeyField.getText();
    }

    // ------------------------------------------------
    // Event Handlers
    // ------------------------------------------------

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Clearing the name and company also clears the floating card's name and company, because
        // those fields share documents. The server field is left as it is.
        if (source == clearButton) {
            licenseKeyField.setText("");
            nameField.setText("");
            companyField.setText("");
        } else if (source == pasteButton) {
            pasteFromClipboard();
        } else if (source == singleRadio) {
            cardLayout.show(cardPanel, SINGLE_CARD);
        } else if (source == floatingRadio) {
            cardLayout.show(cardPanel, FLOATING_CARD);
        }
    }

    // ------------------------------------------------
    // Public Model Accessor Methods
    // ------------------------------------------------

    /**
     * Gets the value of the license key field, trimmed of leading and trailing spaces. For floating licenses this value is
     * not meaningful.
     *
     * @return license key
     */
    public String getLicenseKey() {
        return licenseKeyField.getText().trim();
    }

    /**
     * Gets the server address entered in the floating license tab.
     *
     * @return server address
     */
    public String getServerAddress() {
        return serverField.getText().trim();
    }

    /**
     * Synchronizes the panel with the model, updating the GUI.
     */
    public void loadLicense() {
        LicenseInfo record = getLicenseRecord();

        nameField.setText(record.getName());
        companyField.setText(record.getCompany());

        // A trimmed key starting with "FLOAT:" denotes a floating license. For example,
        // "FLOAT:host1" puts "host1" in the server field and selects the floating card.
        String key = record.getKey().trim();
        // Without the type selector, a "FLOAT:" key is treated as an ordinary key and shown
        // verbatim in the license key field.
        if (showsTypeSelector() && key.startsWith("FLOAT:")) {
            serverField.setText(key.substring("FLOAT:".length()));
            cardLayout.show(cardPanel, FLOATING_CARD);
            floatingRadio.setSelected(true);
            floatingNameField.requestFocus();
        } else {
            licenseKeyField.setText(key);
            cardLayout.show(cardPanel, SINGLE_CARD);
            singleRadio.setSelected(true);
            nameField.requestFocus();
        }
    }

    /**
     * Validates the panel and, if valid, submits values to the model.
     *
     * @return true if validation was successful and the form's values were written out
     */
    public boolean submitLicense() {
        LicenseInfo record = getLicenseRecord();

        // Raw lengths are used, so whitespace-only input counts as non-empty. Only the single-card
        // fields are checked; the server field is ignored.
        boolean isAllowedEmpty = allowsEmptyInput()
                && nameField.getText().length() == 0
                && companyField.getText().length() == 0
                && licenseKeyField.getText().length() == 0;

        if (!isAllowedEmpty && !validateInput()) {
            return false;
        }

        String key;
        if (singleRadio.isSelected()) {
            key = getLicenseKey();
        } else {
            key = new StringBuffer().append("FLOAT:").append(getServerAddress()).toString();
        }

        LicenseServer.disconnect();

        int status = record.validateKey(key);

        // Maps the validation status to a license type. Status -1 becomes type 0, any other
        // negative becomes -1, and zero or positive values pass through. For example, -3 gives -1,
        // -1 gives 0, and 2 gives 2.
        if (status < 0 && status != -1) {
            record.setLicenseType(-1);
        } else {
            record.setLicenseType(Math.max(0, status));
        }

        // The type was already written above, so an allowed empty form saves even when validation
        // failed. Forcing non-floating writes the empty key field even if the floating card is
        // selected.
        if (isAllowedEmpty) {
            // when empty licenses are allowed, we shortcircuit any error
            // handling/reporting
            saveToRecord(true);
            return true;
        }

        // Each listed error leaves the record unsaved and returns false. Status -1 and
        // non-negative values reach the default branch and are saved.
        switch (status) {
            case -3:
                onLicenseExpired();
                focusSelectedField();
                // make the user try again
                return false;

            case -2:
                onInvalidLicense();
                focusSelectedField();
                // make the user try again
                return false;

            case -6:
                showError(LicenseServer.getLastError());
                focusSelectedField();
                // make the user try again
                return false;

            case -4:
                showError("The license server is invalid.");
                focusSelectedField();
                // make the user try again
                return false;

            case -5:
                showError("There was an error communicating with the license server.");
                focusSelectedField();
                // make the user try again
                return false;

            default:
                // no problems, proceed with save
                if (status < 0 && status != -1) {
                    // Negative statuses other than the handled ones and -1 end up here. The
                    // license type has already been set to -1 by the time this throws.
                    throw new RuntimeException("Unknown license status " + status);
                }
                saveToRecord(false);
                return true;
        }
    }

    /**
     * Focuses the license key or server field of the selected card.
     */
    private void focusSelectedField() {
        if (singleRadio.isSelected()) {
            licenseKeyField.requestFocus();
        } else {
            serverField.requestFocus();
        }
    }

    /**
     * Writes the values in the form to the current license record.
     *
     * @param forceNonFloating
     *            if true, always writes the license key field to the record. If false, writes the license key
     *            field only when the single tab is active and the floating server key otherwise.
     */
    protected void saveToRecord(boolean forceNonFloating) {
        // Name and company come from the shared documents, so text typed on either card is what
        // gets saved.
        LicenseInfo record = getLicenseRecord();
        record.setName(nameField.getText().trim());
        record.setCompany(companyField.getText().trim());

        if (singleRadio.isSelected() || forceNonFloating) {
            record.setKey(getLicenseKey());
        } else {
            record.setKey(new StringBuffer().append("FLOAT:").append(getServerAddress()).toString());
        }
    }

    // ------------------------------------------------
    // Initialization methods
    // ------------------------------------------------

    /**
     * Creates the panel's components.
     */
    protected void createComponents() {
        nameField = new JTextField();
        companyField = new JTextField();
        licenseKeyField = new JTextField();

        // Each floating field shares its document with the matching single-card field. Text
        // entered on one card appears on the other.
        floatingNameField = new JTextField(nameField.getDocument(), null, 0);
        floatingCompanyField = new JTextField(companyField.getDocument(), null, 0);

        serverField = new JTextField();

        pasteButton = new JButton("Paste from clipboard");
        clearButton = new JButton("Clear");

        helpTextArea = new DisplayTextArea();
        helpTextArea.setText(LICENSE_HELP_TEXT);

        // The single card is the default selection, matching the card shown first in buildLayout.
        singleRadio = new JRadioButton(" single or evaluation license", true);
        floatingRadio = new JRadioButton(" floating license");
        radioGroup = new ButtonGroup();
        radioGroup.add(singleRadio);
        radioGroup.add(floatingRadio);
    }

    /**
     * Gets the license information record whose values are used to form the panel's value.
     *
     * @return license information
     */
    public abstract LicenseInfo getLicenseRecord();

    /**
     * Callback invoked when the entered license is invalid.
     */
    protected abstract void onInvalidLicense();

    /**
     * Callback invoked when the entered license has expired.
     */
    protected abstract void onLicenseExpired();

    /**
     * Displays an error message to the user.
     *
     * @param message
     *            message to display
     */
    protected abstract void showError(String message);

    /**
     * Returns true if it is allowed to enter no values into the fields and for validation to not occur.
     *
     * @return true if empty input is alright
     */
    protected boolean allowsEmptyInput() {
        return false;
    }

    /**
     * loadLicense runs last because it needs cardLayout, cardPanel and every field to exist. It
     * may switch the initially shown single card to the floating one.
     */
    protected void buildLayout() {
        setLayout(new BorderLayout());

        if (showsTypeSelector()) {
            add(createTypeSelectorRow(), BorderLayout.NORTH);
        }

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(createSingleLicensePanel(), SINGLE_CARD);
        cardPanel.add(createFloatingLicensePanel(), FLOATING_CARD);

        cardLayout.show(cardPanel, SINGLE_CARD);
        add(cardPanel, BorderLayout.CENTER);

        loadLicense();

    }

    private Box createTypeSelectorRow() {
        Box box = Box.createHorizontalBox();
        box.add(singleRadio);
        box.add(floatingRadio);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    private JPanel createSingleLicensePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // addFormRows leaves c on row 3 with gridx 0, so the button row goes directly under the
        // key field.
        addFormRows(c, panel, nameField, companyField, "License key: ", licenseKeyField);

        c.gridwidth = 2;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom = 10;

        panel.add(createButtonRow(), c);
        c.gridy++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.bottom = 10;

        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        panel.add(helpTextArea, c);

        // filler panel to fill up the rest of the space
        c.gridy++;
        // The filler row takes all extra vertical space, keeping the form rows packed at the top.
        c.weighty = 1;
        c.weightx = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.VERTICAL;
        JPanel fillPanel = new JPanel();
        panel.add(fillPanel, c);

        return panel;
    }

    private JPanel createFloatingLicensePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        addFormRows(c, panel, floatingNameField, floatingCompanyField, "License server: ", serverField);

        // "host name or IP address" aligns under the field
        c.gridx = 1;
        panel.add(new JLabel("(host name or IP address)"), c);

        c.gridx = 0;
        c.gridy++;
        // The hook receives gbc at column 0 on the row after the hint. The filler is added at
        // gbc.gridy + 1 after it returns, so a hook that adds several rows must leave gridy on its
        // last row.
        layoutExtraFields(panel, c);

        // filler panel to fill up the rest of the space
        c.gridy++;
        c.weighty = 1;
        c.weightx = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.VERTICAL;
        JPanel fillPanel = new JPanel();
        panel.add(fillPanel, c);

        return panel;
    }

    /**
     * Hook for extra rows on the floating card. The default adds nothing.
     */
    protected void layoutExtraFields(JPanel panel, GridBagConstraints gbc) {
    }

    /**
     * Returns true if the panel should show a license type selector.
     *
     * @return true if the type selector should be shown
     */
    protected boolean showsTypeSelector() {
        return true;
    }

    /**
     * Fills rows 0 to 2 with label and field pairs. Row 0 gets 5 px on top, row 1 gets 10 px
     * below, and row 2 gets 2 px below. It returns with gridy 3, gridx 0, weightx 1 and horizontal
     * fill still set in c.
     */
    private void addFormRows(GridBagConstraints c, JPanel panel, JTextField nameField, JTextField companyField,
            String serial, JTextField keyField) {
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 2, 0);
        c.gridwidth = 1;

        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel("Name: "), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(nameField, c);
        // Mutating c after an add is harmless because GridBagLayout stores a copy of the
        // constraints for each component.
        c.insets.top = 0;

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.bottom = 10;

        panel.add(new JLabel("Company: "), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(companyField, c);
        c.insets.bottom = 2;

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(serial), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(keyField, c);
        c.gridy++;
        c.gridx = 0;
    }

    protected void addListeners() {
        clearButton.addActionListener(this);
        pasteButton.addActionListener(this);

        singleRadio.addActionListener(this);
        floatingRadio.addActionListener(this);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Invalidating the help area first makes validate lay it out again at the panel's
                // new size.
                helpTextArea.invalidate();
                validate();
            }
        });
    }

    private Box createButtonRow() {
        Box box = Box.createHorizontalBox();
        box.add(pasteButton);
        box.add(clearButton);
        return box;
    }

    /**
     * Validates the current form data.
     *
     * @return true if data is correct
     */
    private boolean validateInput() {
        if (nameField.getText().trim().length() == 0) {
            showError("Please enter a name.");
            if (singleRadio.isSelected()) {
                nameField.requestFocus();
            } else {
                floatingNameField.requestFocus();
            }
            return false;
        }

        if (singleRadio.isSelected() && getLicenseKey().length() == 0) {
            showError("Please enter a license key.");
            licenseKeyField.requestFocus();
            return false;
        }

        if (floatingRadio.isSelected() && getServerAddress().length() == 0) {
            showError("Please enter a license server.");
            serverField.requestFocus();
            return false;
        }

        return true;
    }

    private void pasteFromClipboard() {
        Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        // An empty clipboard does nothing and shows no message.
        if (content != null) {
            // try to extract a license key
            try {
                Reader reader = DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(content);
                BufferedReader br = new BufferedReader(reader);
                String key = null;
                String line;

                // The loop body is deliberately empty. Reading stops at the first line that yields
                // a key.
                while ((line = br.readLine()) != null && (key = extractLicenseKey(line)) == null) {
                }

                if (key != null) {
                    // Only the single card's key field is filled, even when the floating card is
                    // showing.
                    licenseKeyField.setText(key);
                } else {
                    showNoKeyMessage();
                }

            } catch (UnsupportedFlavorException | IOException ex) {
                //if an error occurs reading the clipboard, just report there is no key
                showNoKeyMessage();
            }
        }
    }

    /**
     * Extracts a license key from a line of text.
     *
     * @param line
     *            text containing possible license key
     * @return the license key, ending before the next quote or space. Returns null if no key is found in the given
     *         text.
     */
    private String extractLicenseKey(String line) {
        String key = null;

        int start = -1;

        // Prefixes are tried in the order E-, L-, A-, S-, and the first prefix found anywhere
        // wins. In "S-1 E-2", the result is "E-2". Matches inside words count too, so "ONE-TIME"
        // yields "E-TIME".
        start = line.indexOf("E-");
        if (start == -1) {
            start = line.indexOf("L-");
        }
        if (start == -1) {
            start = line.indexOf("A-");
        }
        if (start == -1) {
            start = line.indexOf("S-");
        }

        if (start != -1) {
            //found start, terminate at next quote
            int end = line.indexOf('\"', start);
            if (end == -1) {
                //no quote, extract until next space character
                end = line.indexOf(' ', start);
            }

            if (end == -1) {
                //none found, take to end of string
                key = line.substring(start);
            } else {
                key = line.substring(start, end);
            }
        }

        return key;
    }

    private void showNoKeyMessage() {
        showError("No license key was found on the clipboard.");
    }

}
