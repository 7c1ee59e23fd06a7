/*
 * Wizard screen that either keeps the standard media file name or overrides it with a custom one.
 * The stored name doubles as the mode: an empty or blank name means standard and anything else
 * means custom. So initConfig picks the radio button from the trimmed name, and saveConfig stores
 * either the trimmed text or an empty string. checkEnabled enables the text field only in custom
 * mode, and checkCompleted validates it only then. addHTMLForExport writes the override as a
 * single name and value row.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.html.HTMLExporter;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MediaFileNameScreen extends MediaScreen {

    public MediaFileNameScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);

        initScreen();
    }

    /**
     * Both radio buttons route through checkEnabled; the ButtonGroup keeps them mutually
     * exclusive.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == rdoFileNameStandard || source == rdoFileNameCustom) {
            checkEnabled();
        } else {
            super.actionPerformed(evt);
        }
    }

    public boolean checkCompleted() {
        // In standard mode the text field is not checked at all, so leftover text in it never
        // blocks the wizard.
        return rdoFileNameStandard.isSelected() || checkTextField(NAME, txtFileName, "media file name");
    }

    public void initConfig() {
        super.initConfig();

        String mediaFileName = getMediaWizard().getMediaSetConfig().getMediaFileName(false);
        // For example, a stored "  " trims to nothing and selects standard, yet the field still
        // receives the untrimmed "  ".
        if (mediaFileName.trim().length() > 0) {
            rdoFileNameCustom.setSelected(true);
        } else {
            rdoFileNameStandard.setSelected(true);
        }
        txtFileName.setText(mediaFileName);

        // setSelected fires no ActionEvent, so the field's enabled state is synced here by hand.
        checkEnabled();
    }

    public void saveConfig() {
        final MediaSetBase config = getMediaWizard().getMediaSetConfig();

        if (rdoFileNameCustom.isSelected()) {
            // Trimmed on save, so " setup " is stored as "setup"; standard mode stores "" whatever
            // the field holds.
            config.setMediaFileName(txtFileName.getText().trim());
        } else {
            config.setMediaFileName("");
        }
    }

    public String getIndexDescription() {
        return "Media file name";
    }

    protected String getTitle() {
        return "Customize name for media file";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        dtxaFileName = new DisplayTextArea();
        dtxaFileName.setText(MEDIA_FILE_NAME_TEXT);
        rdoFileNameStandard = new JRadioButton(" standard name");
        rdoFileNameCustom = new JRadioButton(" custom name");
        bgrFileName = new ButtonGroup();
        bgrFileName.add(rdoFileNameStandard);
        bgrFileName.add(rdoFileNameCustom);
        txtFileName = new JTextField();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        rdoFileNameStandard.addActionListener(this);
        rdoFileNameCustom.addActionListener(this);

        // On resize the description text area is invalidated and the screen validated, so the
        // area's layout is recomputed for the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                dtxaFileName.invalidate();
                validate();
            }
        });

    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(dtxaFileName, gridBagConstraints);

        gridBagConstraints.gridy += 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        // GridBagLayout copies the constraints, insets included, on each add, so changing the
        // shared insets afterwards only affects rows added later; here the gap between the two
        // radio buttons is removed.
        gridBagConstraints.insets.bottom = 0;
        add(rdoFileNameStandard, gridBagConstraints);
        gridBagConstraints.gridy += 1;
        gridBagConstraints.insets.top = 0;
        add(rdoFileNameCustom, gridBagConstraints);
        gridBagConstraints.gridy += 1;
        gridBagConstraints.insets.bottom = 3;
        // Adds RADIO_BUTTON_WIDTH to the current left inset, indenting the text field so it sits
        // under the radio button text.
        gridBagConstraints.insets.left += RADIO_BUTTON_WIDTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(wrapTextField(txtFileName), gridBagConstraints);
    }

    private void checkEnabled() {
        txtFileName.setEnabled(rdoFileNameCustom.isSelected());
    }

    public void addHTMLForExport(PrintWriter printWriter, MediaSetBase config) {
        String mediaFileNameDescription;
        // A blank stored name is exported as the unchecked mark, and a non-blank one HTML-escaped
        // and untrimmed.
        if (config.getMediaFileName(false).trim().length() > 0) {
            mediaFileNameDescription = HTMLExporter.escapeForHTML(config.getMediaFileName(false));
        } else {
            mediaFileNameDescription = ProjectExporter.getCheck(false);
        }
        ProjectExporter.addNameValueTable(printWriter, new String[][] {
                { "Override media file name", mediaFileNameDescription }
        });
    }

    private static final String NAME = MediaFileNameScreen.class.getName();
    private static final String HELP_ID_ENDING = "mediaFileName";

    private static final String MEDIA_FILE_NAME_TEXT = "You can override the name of the media file that was defined in " +
            "the general settings step of install4j. " +
            "If unsure, choose the standard name option.";

    private DisplayTextArea dtxaFileName;
    private JRadioButton rdoFileNameStandard;
    private JRadioButton rdoFileNameCustom;
    private ButtonGroup bgrFileName;
    private JTextField txtFileName;


}
