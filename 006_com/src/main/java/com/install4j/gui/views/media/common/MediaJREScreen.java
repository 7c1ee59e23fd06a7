/*
 * Wizard page that decides whether a media file bundles a JRE, and which one. The page fills a
 * combo from the JRE registry for the screen's platform and architecture. It loads the choice from
 * the media set's JRE settings in initConfig, checks it in checkCompleted and writes it back in
 * saveConfig. The combo's positions have fixed roles: index 0 counts as no choice, index 1 means a
 * file name typed into a separate text field, and index 2 onward holds BundledJRE entries. The
 * same settings also feed a row in the HTML project export.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.html.HTMLExporter;
import com.welneria.framework.util.PrePostAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.jre.IncludedJreSettings;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.JREAction;
import com.install4j.gui.jre.BundledJRE;
import com.install4j.gui.jre.JRERegistry;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MediaJREScreen extends MediaScreen {
    protected static final String NAME = MediaJREScreen.class.getName();
    private static final String HELP_ID_ENDING = "mediaJRE";
    private static final String MEDIA_JRE_TEXT = "You can bundle a JRE with your application." +
            " It will be placed in the jre folder below your installation root directory." +
            " All launchers in this media file will use this JRE as their first choice.";

    private DisplayTextArea dtxaJRE;
    protected JRadioButton rdoBundleNo;
    protected JRadioButton rdoBundleYes;
    private ButtonGroup bgrBundle;
    private JComboBox cmbJREs;
    private JTextField txtJREManual;
    /**
     * Platform and architecture are fixed for the screen's lifetime and filter which registered
     * JREs initJREs offers.
     */
    private String platform;
    private String arch;
    private JButton btnDownload;
    /**
     * Created in createJRESelector, which runs from addScreenContent, so checkEnabled and the
     * combo listener depend on the layout having been built first.
     */
    private JComponent manualJREComponent;

    public MediaJREScreen(MediaWizard mediaWizard, String platform, String arch) {
        super(mediaWizard, NAME);
        this.platform = platform;
        this.arch = arch;
        initScreen();
    }

    /**
     * The two radio buttons register this screen as their listener, so only their events are
     * handled here; every other source goes to the base screen.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == rdoBundleNo || o == rdoBundleYes) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Choosing "don't bundle" always passes; otherwise the user is sent back to this page with
     * focus on the field at fault and a message.
     */
    public boolean checkCompleted() {
        if (rdoBundleNo.isSelected()) {
            return true;
        }
        if (cmbJREs.getSelectedIndex() < 1) {
            skipToPhase(NAME);
            cmbJREs.requestFocus();
            Install4JGUIHelper.showMessage(getParentWindow(), "Please choose a JRE.", 2);
            return false;
        }
        // Index 1 is the manual entry, so a blank or whitespace-only file name there counts as
        // missing.
        if (cmbJREs.getSelectedIndex() == 1 && txtJREManual.getText().trim().length() == 0) {
            skipToPhase(NAME);
            txtJREManual.requestFocus();
            Install4JGUIHelper.showMessage(getParentWindow(), "Please enter the name of a JRE bundle file.", 2);
            return false;

        }
        return true;
    }

    public void initConfig() {
        super.initConfig();
        // The combo is rebuilt on each initConfig, so registry changes made since the last visit
        // show up.
        initJREs();
    }

    /**
     * Example: with "bundle" on, index 3 stores that BundledJRE's file name with manual=false.
     * Index 1 with " my.tar.gz " stores "my.tar.gz" with manual=true. "Don't bundle" or index 0
     * stores an empty name with manual=false.
     */
    public void saveConfig() {
        IncludedJreSettings mediaSetConfig = (IncludedJreSettings)getMediaWizard().getMediaSetConfig().getJreSettings();
        String fileName = "";
        boolean manual = false;
        if (rdoBundleYes.isSelected()) {
            if (cmbJREs.getSelectedIndex() > 1) {
                fileName = ((BundledJRE)cmbJREs.getSelectedItem()).getFileName();
            } else if (cmbJREs.getSelectedIndex() == 1) {
                fileName = txtJREManual.getText().trim();
                manual = true;
            }
        }
        mediaSetConfig.setIncludedJre(fileName);
        mediaSetConfig.setManualJreEntry(manual);
    }
    public String getIndexDescription() {
        return "Bundled JRE";
    }

    protected String getTitle() {
        return "Bundle a JRE with your application";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        dtxaJRE = new DisplayTextArea();
        dtxaJRE.setText(MEDIA_JRE_TEXT);


        rdoBundleNo = new JRadioButton(" don't bundle a JRE");
        rdoBundleYes = new JRadioButton(" bundle the following JRE:");
        bgrBundle = new ButtonGroup();
        bgrBundle.add(rdoBundleNo);
        bgrBundle.add(rdoBundleYes);
        cmbJREs = new JComboBox();
        txtJREManual = new JTextField();
        // The button runs the frame's JREAction wrapped together with an action that rereads the
        // registry and reloads the combo, so the list matches the registry after the button is
        // used.
        btnDownload = new JButton(new PrePostAction(getMediaWizard().getSection().getFrame().getAction(JREAction.class),
                null, new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        JRERegistry.getInstance().readRegistry();
                        initJREs();
                    }
                }, null));
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoBundleNo.addActionListener(this);
        rdoBundleYes.addActionListener(this);
        // The text area is invalidated on each resize so its wrapped text gets a new height before
        // the panel re-lays itself out.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                dtxaJRE.invalidate();
                validate();
            }
        });
        // The manual file-name field is shown only while index 1 is selected; other entries hide
        // it.
        cmbJREs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                manualJREComponent.setVisible(cmbJREs.getSelectedIndex() == 1);
            }
        });
    }

    protected void addScreenContent(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(dtxaJRE, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.insets.bottom = 0;
        add(rdoBundleNo, gbc);

        gbc.gridy++;
        gbc.insets.top = 0;
        add(rdoBundleYes, gbc);

        gbc.gridy++;
        gbc.insets.bottom = 3;
        // Indenting by the radio button width lines the selector up under the radio button labels;
        // the indent is removed again before the button row.
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(createJRESelector(), gbc);
        gbc.gridy++;

        gbc.insets.top = 15;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.top = 3;
        add(btnDownload, gbc);
        gbc.gridy++;
    }

    private JPanel createJRESelector() {
        JPanel res = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // A negative gridx is GridBagConstraints.RELATIVE, which puts the combo and the manual
        // field side by side in one row. Both get the same 200-pixel preferred width and an equal
        // share of any extra space.
        gbc.gridx = -1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        manualJREComponent = wrapTextField(txtJREManual);
        cmbJREs.setPreferredSize(new Dimension(200, cmbJREs.getPreferredSize().height));
        manualJREComponent.setPreferredSize(new Dimension(200, manualJREComponent.getPreferredSize().height));

        res.add(cmbJREs, gbc);
        res.add(manualJREComponent, gbc);
        manualJREComponent.setVisible(false);

        return res;
    }

    /**
     * Only the combo and the manual field follow the "bundle" radio button; the download button
     * stays enabled.
     */
    protected void checkEnabled() {
        boolean enabled = rdoBundleYes.isSelected();
        cmbJREs.setEnabled(enabled);
        manualJREComponent.setEnabled(enabled);
    }

    /**
     * Replaces the combo model, then restores the saved choice and the radio button state from the
     * media set settings.
     */
    private void initJREs() {
        Object[] registeredJREs = JRERegistry.getInstance().getJREsForDisplay(platform, arch);
        cmbJREs.setModel(new DefaultComboBoxModel(registeredJREs));
        IncludedJreSettings mediaSetConfig = (IncludedJreSettings)getMediaWizard().getMediaSetConfig().getJreSettings();
        if (mediaSetConfig.hasJre()) {
            String jreName = mediaSetConfig.getIncludedJre(false).trim();
            rdoBundleYes.setSelected(true);
            // Selecting index 1 fires the combo's action listener, which shows the manual field
            // holding the restored name.
            if (mediaSetConfig.isManualJreEntry()) {
                txtJREManual.setText(jreName);
                cmbJREs.setSelectedIndex(1);
            } else {
                // The search starts at 2 because only entries from there on are cast to
                // BundledJRE. If no file name matches, the model's default selection stays in
                // place and the method falls through to checkEnabled.
                for (int i = 2; i < registeredJREs.length; i++) {
                    BundledJRE bundledJRE = (BundledJRE)registeredJREs[i];

                    if (jreName.equals(bundledJRE.getFileName())) {
                        cmbJREs.setSelectedItem(bundledJRE);
                        checkEnabled();
                        return;
                    }
                }
            }
        } else {
            rdoBundleNo.setSelected(true);
        }
        checkEnabled();
    }

    /**
     * The export reads the settings passed in, not the controls, so it reflects saved state. A
     * media set without a JRE shows ProjectExporter's unchecked mark; otherwise the file name is
     * HTML-escaped.
     */
    public void addHTMLForExport(PrintWriter pw, MediaSetBase mediaSetConfig) {
        List<String[]> elements = new ArrayList<String[]>();

        String jreName;
        IncludedJreSettings mediaSetJreSettings = (IncludedJreSettings)mediaSetConfig.getJreSettings();
        if (!mediaSetJreSettings.hasJre()) {
            jreName = ProjectExporter.getCheck(false);
        } else {
            jreName = HTMLExporter.escapeForHTML(mediaSetJreSettings.getIncludedJre(false));
        }
        elements.add(new String[] {
                "Bundled JRE", jreName
        });
        addStandardOptions(elements, mediaSetConfig);

        ProjectExporter.addNameValueTable(pw, elements);
    }

    /**
     * Adds nothing in this class; it is protected so a subclass can append rows before the table
     * is written.
     */
    protected void addStandardOptions(List elements, MediaSetBase mediaSetConfig) {
        
    }
}
