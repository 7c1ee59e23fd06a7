/*
 * Configures the application's splash screen: whether it is shown, the image file, hide and on-top
 * flags, and two text lines edited by font panels. The show checkbox enables or disables
 * everything else via checkEnabled. A chosen or typed image file is loaded to check that it is
 * readable, and its width and height are written into the splash configuration. The visual
 * positioning dialog gets that loaded image and both font panels. A file's modification time is
 * remembered so that the image is not reloaded needlessly.
 */
package com.melmedor.wizard.screens;

import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.splash.FontPanel;
import com.melmedor.wizard.screens.splash.VisualPositioningDialog;
import com.ibm.imageconversion.BMPDecoder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SplashScreenScreen extends MelmeDorScreen {
    private final static String NAME = SplashScreenScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.splashScreen";
    private static final String DIALOG_HELP_ID_PREFIX = "melmedor.wizard.dialogs.";

    private static final String[] IMAGE_SUFFIXES = {"png", "gif"};
    private static final String[] IMAGE_SUFFIXES_WINDOWS_ONLY = {"png", "gif", "bmp"};

    /**
     * Last loaded image; null before any load and after a failed one.
     */
    private Image image;
    private JCheckBox chkShow;
    JTextField txtBitmapFile;
    private JButton btnChooseBitmapFile;
    private JCheckBox chkAutoOff;
    private JCheckBox chkAlwaysOnTop;
    private FontPanel statusLineFontPanel;
    private FontPanel versionLineFontPanel;
    private JButton btnVisual;
    /**
     * Modification time of the image file at the last successful load; it starts at 0.
     */
    private long bitmapFileLastModified;

    public SplashScreenScreen(MelmeDorWizard melmeDorWizard) {
        super(melmeDorWizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public String getDialogHelpIdPrefix() {
        return DIALOG_HELP_ID_PREFIX;
    }

    public void actionPerformed(ActionEvent e) {
        // One listener handles all three controls; any other source goes on to the superclass.
        Object source = e.getSource();
        if (source == chkShow) {
            checkEnabled();
        } else if (source == btnChooseBitmapFile) {
            doChooseBitmapFile();
        } else if (source == btnVisual) {
            doVisualPositioning();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getTitle() {
        return "Configure splash screen";
    }

    protected void initConfig() {
        super.initConfig();
        final SplashScreenConfig splashScreenConfig = getConfig().getSplashScreenConfig();
        chkShow.setSelected(splashScreenConfig.isShow());
        txtBitmapFile.setText(splashScreenConfig.getBitmapFile(false));
        chkAutoOff.setSelected(splashScreenConfig.isAutoOff());
        chkAlwaysOnTop.setSelected(splashScreenConfig.isAlwaysOnTop());
        statusLineFontPanel.initConfig(splashScreenConfig.getStatusLine());
        versionLineFontPanel.initConfig(splashScreenConfig.getVersionLine());
        // Called last so that the enabled state of the controls matches the show flag just loaded.
        checkEnabled();
    }

    protected void saveConfig() {
        super.initConfig();
        final SplashScreenConfig splashScreenConfig = getConfig().getSplashScreenConfig();
        splashScreenConfig.setShow(chkShow.isSelected());
        splashScreenConfig.setBitmapFile(txtBitmapFile.getText().trim());
        splashScreenConfig.setAutoOff(chkAutoOff.isSelected());
        splashScreenConfig.setAlwaysOnTop(chkAlwaysOnTop.isSelected());
        statusLineFontPanel.saveConfig(splashScreenConfig.getStatusLine());
        versionLineFontPanel.saveConfig(splashScreenConfig.getVersionLine());
    }

    public boolean checkCompleted() {
        // With the splash screen off, the screen counts as complete at once; otherwise the file
        // field and both font panels must pass, and evaluation stops at the first failure.
        return !chkShow.isSelected()
                || (checkTextField("splashScreen", txtBitmapFile, "bitmap file for the splash screen")
                    && statusLineFontPanel.checkCompleted()
                    && versionLineFontPanel.checkCompleted());
    }

    protected void setupControls() {
        super.setupControls();
        chkShow = new JCheckBox(" Show splash screen");
        txtBitmapFile = new JTextField();
        btnChooseBitmapFile = WizardUtil.createChooserButton();
        chkAutoOff = new JCheckBox(" Hide splash screen when first application window is shown");
        chkAlwaysOnTop = new JCheckBox(" Splash screen is always on top");
        statusLineFontPanel = new FontPanel(this, "Initial:", "status text line");
        versionLineFontPanel = new FontPanel(this, "Text:", "version text line");
        btnVisual = new JButton("Position text lines visually");
    }


    protected void setupEventHandlers() {
        super.setupEventHandlers();
        chkShow.addActionListener(this);
        btnChooseBitmapFile.addActionListener(this);
        btnVisual.addActionListener(this);
        txtBitmapFile.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Reloads only for a non-empty name that differs from the one stored in the
                // configuration, so leaving an unchanged field does not reload the image or show
                // an error again.
                if (e.getID() == FocusEvent.FOCUS_LOST) {
                    String fileName = txtBitmapFile.getText().trim();
                    if (fileName.length() > 0 && !txtBitmapFile.getText().equals(getConfig().getSplashScreenConfig().getBitmapFile(false))) {
                        // Forced, because the text changed even if the file on disk did not.
                        updateBitmapSize(true);
                    }
                }
            }
        });
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        // Stretch the three panels across the full width; the button row below switches fill and
        // weight off so the button keeps its natural size.
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1d;
        add(createGeneralPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(createTextLinePanel("Status line", statusLineFontPanel), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(createTextLinePanel("Version line", versionLineFontPanel), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        add(btnVisual, gridBagConstraints);
    }

    private JPanel createGeneralPanel() {
        JPanel generalPanel = createBorderPanel("General", new GridBagLayout());

        // Three inset variants share the border panel's left and right margins: top only for the
        // first row, bottom only for the last row, and neither for rows in between.
        final Insets borderPanelInsets = getBorderPanelInsets();
        final Insets leftTopInsets = new Insets(borderPanelInsets.top, borderPanelInsets.left, 0, borderPanelInsets.right);
        final Insets leftBottomInsets = new Insets(0, borderPanelInsets.left, borderPanelInsets.bottom, borderPanelInsets.right);
        final Insets leftInsets = new Insets(0, borderPanelInsets.left, 0, borderPanelInsets.right);

        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = 0;
        gridConstraints.anchor = gridConstraints.WEST;
        gridConstraints.insets = leftTopInsets;
        // Grid layout: column 0 holds the checkboxes, which span all three columns, and the image
        // label; row 1 also has the text field in column 1 and the chooser button in column 2.
        gridConstraints.gridwidth = 3;
        gridConstraints.gridy = 0;
        generalPanel.add(chkShow, gridConstraints);

        gridConstraints.gridwidth = 1;
        gridConstraints.insets = leftInsets;
        gridConstraints.gridy = 1;
        generalPanel.add(new JLabel("Image file:"), gridConstraints);

        gridConstraints.gridwidth = 3;
        gridConstraints.gridy = 2;
        generalPanel.add(chkAutoOff, gridConstraints);

        gridConstraints.insets = leftBottomInsets;
        gridConstraints.gridy = 3;
        generalPanel.add(chkAlwaysOnTop, gridConstraints);

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = 1;
        gridConstraints.insets = new Insets(0, leftInsets.left, 0, 0);
        // Only the text field takes extra width; the label and the button keep their natural
        // sizes.
        gridConstraints.weightx = 1;
        gridConstraints.fill = gridConstraints.HORIZONTAL;
        gridConstraints.gridy = 1;
        generalPanel.add(getMelmeDorWizard().wrapTextField(txtBitmapFile), gridConstraints);

        gridConstraints.gridx = 2;
        // The button gets only the right margin, so it sits flush against the text field.
        gridConstraints.insets = new Insets(0, 0, 0, leftInsets.right);
        gridConstraints.weightx = 0;
        gridConstraints.gridy = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        generalPanel.add(btnChooseBitmapFile, gridConstraints);

        return generalPanel;
    }

    private JPanel createTextLinePanel(String title, FontPanel fontPanel) {
        final JPanel statusPanel = createBorderPanel(title, new BorderLayout());
        statusPanel.add(fontPanel, BorderLayout.CENTER);
        return statusPanel;
    }

    private void checkEnabled() {
        boolean enabled = chkShow.isSelected();
        txtBitmapFile.setEnabled(enabled);
        chkAutoOff.setEnabled(enabled);
        chkAlwaysOnTop.setEnabled(enabled);
        btnChooseBitmapFile.setEnabled(enabled);
        statusLineFontPanel.setEnabled(enabled);
        versionLineFontPanel.setEnabled(enabled);
        btnVisual.setEnabled(enabled);
    }

    private void doChooseBitmapFile() {
        // The chooser offers png and gif, and adds bmp unless the application singleton's
        // isInstall4J flag is set.
        final String[] imageSuffixes = MelmeDorApplication.getInstance().isInstall4J() ? IMAGE_SUFFIXES : IMAGE_SUFFIXES_WINDOWS_ONLY;
        final File file = WizardUtil.chooseFile(getParentWindow(), getLastDirectory(), "Choose image file for splash screen",
                imageSuffixes, "image files");
        // A null result means the user cancelled the chooser, so the field and the image stay as
        // they were.
        if (file != null) {
            // Remembering the folder makes the next chooser open where this file was found.
            setLastDirectory(file.getParentFile());
            txtBitmapFile.setText(file.toString());
            // Forced so that a newly picked file is always loaded, even if its timestamp matches
            // the previous file's.
            updateBitmapSize(true);
        }
    }

    private void doVisualPositioning() {
        // Unforced: the image is reloaded only if the file's modification time has changed since
        // the last successful load. If the image was never loaded and the file does not exist,
        // both times are 0, so nothing loads, image stays null and no dialog opens.
        updateBitmapSize(false);
        if (image == null) return;
        VisualPositioningDialog.create(SplashScreenScreen.this, image, statusLineFontPanel, versionLineFontPanel).setVisible(true);
    }

    private boolean updateBitmapSize(boolean force) {
        final String bmpFilename = txtBitmapFile.getText().trim();
        // The typed name is resolved against the current configuration by the compiler helper
        // before its timestamp is read.
        final File bmpFile = MelmeDorCompiler.fileRelativeToMelmeDorConfig(bmpFilename, getConfig());
        if (force || bitmapFileLastModified != bmpFile.lastModified()) {
            return updateBitmapSize(bmpFile);
        } else {
            // Returns true without touching image, so the previously loaded image is reused.
            return true;
        }
    }

    private boolean updateBitmapSize(File file) {
        upateImage(file);
        if (image == null) {
            String invalidFileName = txtBitmapFile.getText();
            // The bad name is cleared from the field but shown in the error message, so the user
            // sees what failed.
            txtBitmapFile.setText("");
            Exe4JGUIHelper.showMessage(getParentWindow(), "Invalid bitmap file " + invalidFileName, JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            final SplashScreenConfig splashScreenConfig = getConfig().getSplashScreenConfig();
            // The dimensions are stored straight into the splash configuration, not through
            // saveConfig, so they reflect the last image loaded successfully.
            splashScreenConfig.setWidth(image.getWidth(SplashScreenScreen.this));
            splashScreenConfig.setHeight(image.getHeight(SplashScreenScreen.this));
            // Recorded only on success, so a failed file is tried again next time.
            bitmapFileLastModified = file.lastModified();
            return true;
        }
    }

    private void upateImage(File file) {
        // Names ending in .bmp, in any case, go through the BMP decoder; all other files go
        // through ImageIcon.
        if (file.getName().toLowerCase().endsWith(".bmp")) {
            BMPDecoder bmpDecoder = new BMPDecoder();
            bmpDecoder.setInputFilename(file.toString()); // filename to read from
            bmpDecoder.triggerAction();
            image = bmpDecoder.getResult();
        } else {
            try {
                ImageIcon imageIcon = new ImageIcon(file.getPath());
                // ImageIcon waits for the image to finish loading; any status other than COMPLETE,
                // such as an error or an abort, is treated as no image.
                image = imageIcon.getImageLoadStatus() == MediaTracker.COMPLETE ? imageIcon.getImage() : null;
            } catch (Exception e) {
                image = null;
            }
        }
    }
}
