/*
 * A wizard step in which the user picks installer or archive with two toggle buttons, then a
 * concrete platform type from the matching combo box, whose first entry is a placeholder.
 * findMediaType maps a media file's class to one of nine shared PlatformType constants. onAdded
 * uses the same mapping to restore the selection, with updatingFlag set so that no dialogs appear.
 * checkTypeSelection runs on combo and button changes: it reverts choices that are unavailable
 * under the current settings and, once the wizard is complete, asks before rebuilding the later
 * steps. validateInput requires a real choice and rejects single-bundle types when the installer
 * type setting is 2.
 */
package com.install4j.gui.views.media2;

import com.base.util.swing.IconUtil;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.media.LinuxRpmMedia;
import com.install4j.media.MacOSBundleArchiveMedia;
import com.install4j.media.MacOSFolderArchiveMedia;
import com.install4j.media.MacOSFolderMedia;
import com.install4j.media.MacOSSingleBundleMedia;
import com.install4j.media.MediaFile;
import com.install4j.media.UnixArchiveMedia;
import com.install4j.media.UnixInstallerMedia;
import com.install4j.media.WindowsArchiveMedia;
import com.install4j.media.WindowsInstallerMedia;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.PlatformType;
import com.install4j.gui.views.macos.MacSingleBundleArchiveStep;
import com.install4j.gui.views.macos.MacSingleBundleStep;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class MediaPlatformStep extends ConfigField {

    private final static String STEP_ID = MediaFileWizard.PLATFORM_KEY;
    private final static String helpId = "install4j.steps.media.steps.platform";

    private final static Icon INSTALLER_ICON = Install4jGui.loadIcon("media_installer_32.png");
    private final static Icon ARCHIVE_ICON = Install4jGui.loadIcon("media_archive_32.png");

    /**
     * Client property key under which each combo remembers its last accepted item, used to roll
     * back a refused choice.
     */
    private final static Object LAST_SELECTED_KEY = "lastSelectedItem";

    private final static String INTRO_TEXT = "This wizard leads you step by step through collecting all required information to generate a media file for a specific platform. Some platforms offer more than one media file type.\n\nPlease select if you want to create a full installer or an archive and choose the target platform for the media file.";
    private final static String INSTALLER_TEXT = "An installer is a native executable that installs your application, usually with a GUI wizard, but optionally also with a console or a silent installer.\n";
    private final static String ARCHIVE_TEXT = "An archive (for example a ZIP file) simply expands to where the user extracts it.\n";

    /**
     * The numbers passed to PlatformType.forType are used as given. Which media class each constant
     * matches is fixed only by findInstallerType and findArchiveType.
     */
    private final static PlatformType INSTALLER_TYPE_1 = PlatformType.forType(1);
    private final static PlatformType INSTALLER_TYPE_2 = PlatformType.forType(2);
    private final static PlatformType INSTALLER_TYPE_3 = PlatformType.forType(3);
    private final static PlatformType INSTALLER_TYPE_4 = PlatformType.forType(4);

    private final static PlatformType ARCHIVE_TYPE_1 = PlatformType.forType(5);
    private final static PlatformType ARCHIVE_TYPE_2 = PlatformType.forType(6);
    private final static PlatformType ARCHIVE_TYPE_3 = PlatformType.forType(7);
    private final static PlatformType ARCHIVE_TYPE_4 = PlatformType.forType(8);
    private final static PlatformType ARCHIVE_TYPE_5 = PlatformType.forType(9);

    /**
     * Index 0 of each list is the placeholder string, so index 0 or below means no choice. The
     * display order differs from the constant order; for example, installer type 2 is listed last.
     */
    private static final Object[] INSTALLER_CHOICES = new Object[]{"Choose one", INSTALLER_TYPE_1, INSTALLER_TYPE_3, INSTALLER_TYPE_4, INSTALLER_TYPE_2};
    private static final Object[] ARCHIVE_CHOICES = new Object[]{"Choose one", ARCHIVE_TYPE_1, ARCHIVE_TYPE_4, ARCHIVE_TYPE_5, ARCHIVE_TYPE_2, ARCHIVE_TYPE_3};

    /**
     * Installer classes are tried before archive classes; a class matching neither throws
     * IllegalArgumentException naming the class.
     */
    public static PlatformType findMediaType(MediaFile mediaFile) {
        PlatformType mediaType = findInstallerType(mediaFile);
        if (mediaType == null)
            mediaType = findArchiveType(mediaFile);
        if (mediaType == null)
            throw new IllegalArgumentException("Unknown media file type: " + mediaFile.getClass().getName());
        return mediaType;
    }

    private static PlatformType findInstallerType(MediaFile mediaFile) {
        PlatformType result;
        // The instanceof checks run in order, so a class that is a subtype of more than one of
        // these types gets the first match.
        if (mediaFile instanceof WindowsInstallerMedia) {
            result = INSTALLER_TYPE_1;
        } else if (mediaFile instanceof UnixInstallerMedia) {
            result = INSTALLER_TYPE_2;
        } else if (mediaFile instanceof MacOSSingleBundleMedia) {
            result = INSTALLER_TYPE_3;
        } else if (mediaFile instanceof MacOSFolderMedia) {
            result = INSTALLER_TYPE_4;
        } else return null;
        // Each constant is one static instance, so setConfig replaces whatever media file it held
        // from the previous call.
        result.setConfig(mediaFile);
        return result;
    }

    private static PlatformType findArchiveType(MediaFile mediaFile) {
        PlatformType result;
        if (mediaFile instanceof WindowsArchiveMedia) {
            result = ARCHIVE_TYPE_1;
        } else if (mediaFile instanceof UnixArchiveMedia) {
            result = ARCHIVE_TYPE_2;
        } else if (mediaFile instanceof LinuxRpmMedia) {
            result = ARCHIVE_TYPE_3;
        } else if (mediaFile instanceof MacOSBundleArchiveMedia) {
            result = ARCHIVE_TYPE_4;
        } else if (mediaFile instanceof MacOSFolderArchiveMedia) {
            result = ARCHIVE_TYPE_5;
        } else return null;
        result.setConfig(mediaFile);
        return result;
    }

    private JToggleButton installerButton;
    private JToggleButton archiveButton;
    private ButtonGroup typeGroup;
    private JComboBox installerCombo;
    private JComboBox archiveCombo;
    /**
     * Raised while onAdded restores the selection, so that checkTypeSelection skips both its
     * refusal message and its confirmation dialog.
     */
    private boolean updatingFlag = false;


    public MediaPlatformStep(MediaFileWizard media_editor) {
        super(media_editor, STEP_ID);
        onShow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object source = e.getSource();
        // && binds tighter than ||, so a combo change always runs the check, while a toggle button
        // click runs it only when that button's combo already holds a real type. A click while the
        // placeholder is showing falls through to the third branch and only updates the enabled
        // state.
        if (source == installerCombo || source == installerButton && installerCombo.getSelectedIndex() > 0) {
            checkTypeSelection(installerCombo, "installer");
            updateComboEnabled();
        } else if (source == archiveCombo || source == archiveButton && archiveCombo.getSelectedIndex() > 0) {
            checkTypeSelection(archiveCombo, "archive");
            updateComboEnabled();
        } else if (source == archiveButton || source == installerButton) {
            updateComboEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    private void checkTypeSelection(JComboBox comboBox, String typeName) {
        final Object itemToSelect = comboBox.getSelectedItem();
        // A choice is allowed when it is the placeholder, when it is a type that is not editable,
        // or for any type while the evaluation check in CommonSettings passes.
        boolean selectionAllowed = comboBox.getSelectedIndex() == 0
                                || !((PlatformType) itemToSelect).isEditable()
                                || CommonSettings.getInstance().isEvaluationValid();

        // On refusal the popup is closed before the message, and the combo goes back to its
        // remembered item, or to the placeholder if nothing was remembered. That programmatic
        // change fires another action event, so this method runs again for the restored item.
        if (!updatingFlag && !selectionAllowed) {
            comboBox.hidePopup();
            Install4jGui.showMessage(getParentWindow(), "This " + typeName + " type is only available in the Multi-Platform Edition of install4j.", JOptionPane.INFORMATION_MESSAGE);

            final Object lastSelectedItem = comboBox.getClientProperty(LAST_SELECTED_KEY);
            if (lastSelectedItem == null) {
                comboBox.setSelectedIndex(0);
            } else {
                comboBox.setSelectedItem(lastSelectedItem);
            }
            return;
        }

        // The item is remembered before the confirmation, so a later refusal rolls back to it
        // unless the else branch below overwrites it.
        comboBox.putClientProperty(LAST_SELECTED_KEY, itemToSelect);
        // The question is asked only when a current type exists, the wizard is complete, and the
        // new item differs from that type. Yes (option 0) on a real choice re-prepares the editor
        // and rebuilds the following steps. No, or picking the placeholder, puts back the current
        // type; the combo falls back to the placeholder when it does not contain that type, for
        // example when the current type is an archive and this is the installer combo.
        if (getEditor().getMediaSetEditor() != null && !updatingFlag && !getEditor().isIncomplete() && getEditor().getMediaSetEditor() != itemToSelect) {
            comboBox.hidePopup();
            if (comboBox.getSelectedIndex() != 0 && Install4jGui.showOptionDialog(getParentWindow(), "Changing the " + typeName + " type will delete the following steps. Continue?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0) {
                getEditor().prepare();
                getEditor().refreshSteps(false);
            } else {
                comboBox.setSelectedItem(getEditor().getMediaSetEditor());
                if (comboBox.getSelectedItem() != getEditor().getMediaSetEditor()) {
                    comboBox.setSelectedIndex(0);
                }
                comboBox.putClientProperty(LAST_SELECTED_KEY, comboBox.getSelectedItem());
            }
        }
    }

    @Override
    public boolean validateInput() {
        if (!validateSelection(installerButton, installerCombo, "installer")) return false;
        if (!validateSelection(archiveButton, archiveCombo, "archive")) return false;
        // While the type steps are not defined, validation fails whenever this step is not the one
        // showing, even if the selection is valid.
        if (getEditor().isIncomplete() && !isShowing()) {
            focusStep("platform");
            return false;
        }
        if (getSettings().getInstallerSettings().getInstallerType() == 2 && isSingleBundleSelected()) {
            Install4jGui.showMessage(getParentWindow(), "Mac OS X single bundle media files cannot be used for add-on installers.\nPlease use a Mac OS X folder installer for creating add-on installers for both single bundle and folder targets.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private boolean isSingleBundleSelected() {
        PlatformType mediaType = getSelectedMediaType();
        return mediaType instanceof MacSingleBundleArchiveStep || mediaType instanceof MacSingleBundleStep;
    }

    private boolean validateSelection(JToggleButton toggleButton, JComboBox comboBox, String mediaType) {
        // Only the category whose button is on is checked, so a placeholder in the other combo is
        // fine. An index below 1 covers both the placeholder and no selection (-1).
        if (toggleButton.isSelected() && comboBox.getSelectedIndex() < 1) {
            focusStep("platform");
            Install4jGui.showMessage(getParentWindow(), "Please choose an " + mediaType + " type.", JOptionPane.WARNING_MESSAGE);
            comboBox.requestFocus();
            return false;
        }
        return true;
    }


    @Override
    public void onAdded() {
        super.onAdded();
        updatingFlag = true;
        MediaFile mediaFile = getEditor().getMediaFile();
        // With no media file yet, the defaults are the installer category and the placeholder.
        // Selecting combo items here fires actionPerformed, which is why updatingFlag was raised
        // first.
        if (mediaFile == null) {
            installerCombo.setSelectedIndex(0);
            installerButton.setSelected(true);
            updateComboEnabled();
        } else {
            PlatformType mt = findInstallerType(mediaFile);
            if (mt == null) {
                mt = findArchiveType(mediaFile);
                // The other combo is reset to its placeholder so that only the restored category
                // carries a choice.
                archiveCombo.setSelectedItem(mt);
                installerCombo.setSelectedIndex(0);
                archiveButton.setSelected(true);
            } else {
                installerButton.setSelected(true);
                installerCombo.setSelectedItem(mt);
                archiveCombo.setSelectedIndex(0);
                installerButton.setSelected(true);
            }
        }
        updateComboEnabled();
        updatingFlag = false;
    }

    private void updateComboEnabled() {
        installerCombo.setEnabled(installerButton.isSelected());
        archiveCombo.setEnabled(archiveButton.isSelected());
    }

    /**
     * Only the combo of the selected toggle button is consulted; the method returns null while
     * that combo still shows the placeholder.
     */
    public PlatformType getSelectedMediaType() {
        if (installerButton.isSelected()) {
            if (installerCombo.getSelectedIndex() > 0) {
                return (PlatformType) installerCombo.getSelectedItem();
            }
        } else {
            if (archiveCombo.getSelectedIndex() > 0) {
                return (PlatformType) archiveCombo.getSelectedItem();
            }
        }
        return null;
    }

    @Override
    public void updateButtons() {
        // Next stays disabled while the editor reports itself incomplete.
        nextButton.setEnabled(!getEditor().isIncomplete());
        super.updateButtons();
    }

    protected String getHeading() {
        return "Choose the media file type";
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        installerButton = new JToggleButton("Installer", INSTALLER_ICON);
        installerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        installerButton.setHorizontalTextPosition(SwingConstants.CENTER);
        archiveButton = new JToggleButton("Archive", ARCHIVE_ICON);
        archiveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        archiveButton.setHorizontalTextPosition(SwingConstants.CENTER);

        typeGroup = new ButtonGroup();
        typeGroup.add(installerButton);
        typeGroup.add(archiveButton);

        installerCombo = new JComboBox(INSTALLER_CHOICES);
        installerCombo.setRenderer(new MediaTypeCellRenderer(installerCombo));

        archiveCombo = new JComboBox(ARCHIVE_CHOICES);
        archiveCombo.setRenderer(new MediaTypeCellRenderer(archiveCombo));

        // The installer combo takes the archive combo's preferred size so that both combos line up
        // in the shared column.
        installerCombo.setPreferredSize(archiveCombo.getPreferredSize());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // All four controls report to actionPerformed, which tells them apart by source.
        installerCombo.addActionListener(this);
        archiveCombo.addActionListener(this);
        installerButton.addActionListener(this);
        archiveButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription(INTRO_TEXT, constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        addTypeRow(constraints, installerButton, "Installer type: ", installerCombo, INSTALLER_TEXT);
        addTypeRow(constraints, archiveButton, "Archive type: ", archiveCombo, ARCHIVE_TEXT);
    }

    @Override
    protected int getGridColumns() {
        // Three columns: toggle button, combo label and combo.
        return 3;
    }

    private void addTypeRow(GridBagConstraints constraints, JToggleButton typeButton, String comboLabel, JComboBox combo, String description) {
        // The toggle button takes column 0 over two grid rows, and the description is added across
        // columns 1 and 2. The label and combo then go in columns 1 and 2 with no top inset. The
        // constraints finish on the next row, starting at column 0 with full width; the larger top
        // inset on the button separates the two category rows.
        constraints.insets.top = 30;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        add(typeButton, constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        addDescription(description, constraints);

        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        add(new JLabel(comboLabel), constraints);
        constraints.gridx = 2;
        constraints.weightx = 1;
        add(combo, constraints);
        constraints.weightx = 0;
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 3;
    }

    /**
     * Renders the placeholder with a generic icon and each platform type with its own icon. The
     * icon is greyed when the combo is disabled, or when the type is unavailable under the same
     * rule that checkTypeSelection uses.
     */
    private static class MediaTypeCellRenderer extends DefaultListCellRenderer {
        private final static Icon CHOOSE_ICON = Install4jGui.loadIcon("choose_16.png");
        private JComboBox combo;

        public MediaTypeCellRenderer(JComboBox combo) {
            this.combo = combo;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The base renderer sets the text, colours and selection state; only the icon is
            // replaced afterwards, and the same component is returned for every cell.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            boolean available = true;
            Icon icon;
            if (value instanceof PlatformType) {
                PlatformType mt = (PlatformType) value;
                available = !mt.isEditable() || CommonSettings.getInstance().isEvaluationValid();
                icon = mt.getIcon();
            } else {
                icon = CHOOSE_ICON;
            }
            if (!combo.isEnabled() || !available) {
                icon = IconUtil.getDisabledIcon(icon, this);
            }
            setIcon(icon);
            return this;
        }
    }

}
