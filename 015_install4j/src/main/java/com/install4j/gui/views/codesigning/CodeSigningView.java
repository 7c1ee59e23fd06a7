/*
 * Builds and drives the code-signing step of the configuration window, with one Swing section for
 * Windows signing and one for macOS signing. createControls makes the bound widgets, addControls
 * lays them out in two MigLayout panels, and activate binds each widget to getter and setter pairs
 * on the signing config read from the frame. Values that are not plain text are shown in read-only
 * fields and changed through dialogs, such as certificates, pattern lists and excluded
 * directories. Each such change records an undo edit before or after it writes the config.
 * validateInput checks the enabled options before the step can be left.
 */
package com.install4j.gui.views.codesigning;

import com.welneria.internal.annotations.HtmlText;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.DialogButton;
import com.welneria.internal.gui.EnablementBinder;
import com.welneria.internal.gui.FileChoosers;
import com.welneria.internal.gui.Gaps;
import com.welneria.internal.gui.HelpLayout;
import com.welneria.internal.gui.Icons;
import com.welneria.framework.gui.MenuButton;
import com.uikit.swing.widgets.MultiLineLabel;
import com.welneria.internal.util.StringUtil;
import com.melmedor.components.BoundCheckBox;
import com.melmedor.components.BoundRadioButtons;
import com.melmedor.components.BoundSpinner;
import com.melmedor.components.BoundTextField;
import com.melmedor.components.ComponentEdit;
import com.melmedor.components.EditLocation;
import com.melmedor.components.Labels;
import com.melmedor.components.ResolvingGetter;
import com.melmedor.errors.AbortableException;
import com.install4j.MessageDialogs;
import com.install4j.api.Util;
import com.install4j.build.KeyStoreAccess;
import com.install4j.build.platform.TargetPlatform;
import com.install4j.codesign.Pkcs11KeyStore;
import com.install4j.signing.SigningException;
import com.install4j.codesign.certificates.CertificateInfo;
import com.install4j.codesign.windows.WindowsKeyStore;
import com.install4j.config.ConfigMessages;
import com.install4j.config.signing.CertificateIdentifier;
import com.install4j.config.signing.CodeSigningConfig;
import com.install4j.config.signing.WindowsSigningType;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;
import com.install4j.gui.views.codesigning.support.CertificateChoice;
import com.install4j.gui.views.codesigning.support.ManualCertificateDialog;
import com.install4j.gui.views.codesigning.support.PatternsDialog;
import com.install4j.gui.views.common.DirectoryEntryEditor;
import com.install4j.gui.views.common.lists.ListEditorDialog;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls are created once in createControls and placed in addControls, but activate binds them
 * to the config again on every activation, so the widgets always follow the config object the
 * frame holds at that moment.
 */
public class CodeSigningView extends AbstractStepView {
    /**
     * Most of these constants become Swing component names via setName. The button names are built
     * by appending CHOOSER_BUTTON_NAME to a field's name.
     */
    public static final String CONCEPT_CODE_SIGNING = "install4j.concepts.codeSigning";
    public static final String TITLE = "Code Signing";
    public static final String SELECT_FROM_KEYSTORE = "selectFromKeystore";
    public static final String CONFIGURE_MANUALLY = "configureManually";
    public static final String CLEAR_CERTIFICATE = "clearCertificate";
    public static final String SIGN_MACOS = "signMacos";
    public static final String MACOS_PKCS12 = "macosPkcs12";
    public static final String MACOS_BINARIES = "macosBinaries";
    public static final String MACOS_JARS = "macosJars";
    public static final String MACOS_EXCLUDED_DIRS = "macosExcludedDirs";
    public static final String MACOS_NOTARIZE = "macosNotarize";
    public static final String APPLE_ID = "appleId";
    public static final String USE_ASK_PROVIDER = "useAskProvider";
    public static final String ASK_PROVIDER = "askProvider";
    public static final String SIGN_WINDOWS = "signWindows";
    public static final String WINDOWS_PKCS12 = "windowsPkcs12";
    public static final String WINDOWS_CERTIFICATE = "windowsCertificate";
    public static final String PKCS11_LIBRARY = "pkcs11Library";
    public static final String PKCS11_CERTIFICATE = "pkcs11Certificate";
    public static final String SLOT_SPINNER = "slotSpinner";

    public static final String CHOOSER_BUTTON_NAME = "ChooserButton";

    /**
     * Extensions offered by the PKCS #12 file dialogs on both the Windows and macOS rows.
     */
    public static final String[] PKCS12_EXTENSIONS = {"p12", "pfx"};
    public static final String PKCS12_DESCRIPTION = "PKCS #12 files";

    /**
     * Computed once, when the class is loaded, from the operating system the tool runs on. It is
     * passed unchanged to the PKCS #11 library file dialog.
     */
    @Nullable
    public static final String[] NATIVE_LIBRARY_EXTENSIONS = detectNativeLibraryExtensions();

    /**
     * Windows gives one extension and macOS gives two. Any other system returns null, so callers
     * must accept a null array.
     */
    @Nullable
    private static String[] detectNativeLibraryExtensions() {
        if (Util.isWindows()) {
            return new String[]{".dll"};
        } else if (Util.isMacOS()) {
            return new String[]{".dylib", ".so"};
        } else {
            return null;
        }
    }

    public static final String NATIVE_LIBRARIES_DESCRIPTION = "Native libraries";

    /**
     * Client-property key under which layoutRow stores each row's button on its text field.
     * Validation and undo edits read it back to focus or name that button.
     */
    private static final String CHOOSER_BUTTON_PROPERTY = "chooserButton";

    /**
     * Lets a pattern row read the current list without knowing which config property backs it.
     * PatternsConsumer below is its write side.
     */
    private interface PatternsProvider {
        List<String> getPatterns();
    }

    private interface PatternsConsumer {
        void setPatterns(List<String> patterns);
    }

    private interface IdentifierProvider {
        CertificateIdentifier getIdentifier();
    }

    /**
     * Replaces the earlier WINDOWS_CERTIFICATE name, because setName is called again on the field
     * after createReadOnlyField.
     */
    public static final String WINDOWS_KEYSTORE_FIELD_NAME = "windowsKeystoreCertificateName";
    public static final String PKCS11_FIELD_NAME = "pkcs11CertificateName";

    /**
     * Windows controls. The three radio buttons come from signatureTypeGroup, and the certificate
     * fields are read-only text fields filled by updateCertificateField.
     */
    private BoundCheckBox signWindowsToggle;
    private BoundRadioButtons<WindowsSigningType> signatureTypeGroup;
    private BoundTextField windowsPkcs12Chooser;
    private BoundTextField pkcs11LibraryChooser;
    private javax.swing.JTextField windowsCertificateField;
    private javax.swing.JTextField pkcs11CertificateField;
    private BoundSpinner slotSpinner;

    /**
     * macOS controls. The pattern and directory fields are read-only summaries written by
     * showPatternList.
     */
    private BoundCheckBox macSignToggle;
    private BoundTextField macPkcs12Chooser;
    private javax.swing.JTextField macBinariesField;
    private javax.swing.JTextField macJarsField;
    private javax.swing.JTextField macExcludedDirsField;
    private BoundCheckBox notarizeToggle;
    private BoundTextField appleIdChooser;
    private BoundCheckBox useAskProviderToggle;
    private BoundTextField askProviderChooser;
    /**
     * Both dialogs are created lazily on first use and then reused for every later opening.
     */
    private PatternsDialog patternChooser;
    private ListEditorDialog excludedDirsDialog;

    public CodeSigningView(Install4JFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure code signing for Windows and macOS. Code signing options apply to all configured media files.";
    }

    @Override
    public void activate(boolean start) {
        super.activate(start);
        // Each bind pairs a getter with a setter on the config fetched here. Fields that are not
        // bound are refreshed by hand just below.
        CodeSigningConfig config = getCodeSigningConfig();
        signWindowsToggle.bind(config::isSignWindows, config::setSignWindows);
        signatureTypeGroup.bind(config::getWindowsSigningType, config::setWindowsSigningType);
        windowsPkcs12Chooser.bind(config::getWindowsPkcs12File, config::setWindowsPkcs12File);
        pkcs11LibraryChooser.bind(config::getPkcs11Library, config::setPkcs11Library);
        slotSpinner.bind(config::getPkcs11Slot, config::setPkcs11Slot);
        refreshWindowsCertificateField();
        refreshPkcs11CertificateField();
        // The Windows keystore radio button is shown on Windows hosts. Elsewhere it is shown only
        // if a loaded project already selected it, so that setting stays visible. The panel's
        // hidemode 3 removes the hidden button from the layout.
        signatureTypeGroup.getButton(WindowsSigningType.WINDOWS).setVisible(Util.isWindows() || signatureTypeGroup.isSelected(WindowsSigningType.WINDOWS));

        macSignToggle.bind(config::isSignMacos, config::setSignMacos);
        macPkcs12Chooser.bind(config::getMacosPkcs12File, config::setMacosPkcs12File);
        refreshBinariesField();
        refreshJarsField();
        refreshExcludedDirsField();
        notarizeToggle.bind(config::isNotarize, config::setNotarize);
        appleIdChooser.bind(config::getAppleId, config::setAppleId);
        useAskProviderToggle.bind(config::isUseAskProvider, config::setUseAskProvider);
        askProviderChooser.bind(config::getAskProvider, config::setAskProvider);
    }

    /**
     * Checks run in a fixed order: macOS PKCS #12 file, provider name, Apple ID, then the Windows
     * options. Only the first failure is reported, and its component is passed to
     * showValidationError.
     */
    @Override
    public boolean validateInput() {
        CodeSigningConfig config = getCodeSigningConfig();
        // Each macOS check applies only while macOS signing is on. The provider and Apple ID
        // checks also need their own toggles, so a turned-off option is never validated.
        if (config.isSignMacos() && config.getMacosPkcs12File(false).isEmpty()) {
            showValidationError("Please choose the macOS PKCS12 file first.", macPkcs12Chooser);
            return false;
        }
        if (config.isSignMacos() && config.isUseAskProvider() && config.getAskProvider(false).isEmpty()) {
            showValidationError("Please enter the provider short name.", askProviderChooser);
            return false;
        }
        if (config.isSignMacos() && config.isNotarize() && config.getAppleId(false).isEmpty()) {
            showValidationError("Please enter the Apple ID.", appleIdChooser);
            return false;
        }
        // Only the selected signing type is checked. For example, choosing PKCS11 with a library
        // set but no certificate subject fails on the certificate check and points at that row's
        // button.
        if (config.isSignWindows()) {
            switch (config.getWindowsSigningType()) {
                case PKCS12:
                    if (config.getWindowsPkcs12File(false).isEmpty()) {
                        showValidationError("Please choose the Windows PKCS12 file first.", windowsPkcs12Chooser);
                        return false;
                    }
                    break;
                case WINDOWS:
                    CertificateIdentifier certificateInfo = config.getWindowsCertificate();
                    if (certificateInfo.getSubject(false).isEmpty()) {
                        // Certificate fields are read-only, so the error targets the menu button
                        // that layoutRow stored on the field. This depends on addControls having
                        // run before validation.
                        showValidationError("Please choose a certificate first.", (JComponent) windowsCertificateField.getClientProperty(CHOOSER_BUTTON_PROPERTY));
                        return false;
                    }
                    break;
                case PKCS11:
                    if (config.getPkcs11Library(false).isEmpty()) {
                        showValidationError("Please choose a PKCS #11 library first.", pkcs11LibraryChooser);
                        return false;
                    }
                    CertificateIdentifier pkcs11Certificate = config.getPkcs11Certificate();
                    if (pkcs11Certificate.getSubject(false).isEmpty()) {
                        showValidationError("Please choose a certificate first.", (JComponent) pkcs11CertificateField.getClientProperty(CHOOSER_BUTTON_PROPERTY));
                        return false;
                    }
                    break;
            }
        }
        // The superclass check runs only after every code-signing check has passed.
        return super.validateInput();
    }

    /**
     * Looked up again on each call, so every handler works on the config currently loaded in the
     * frame.
     */
    private CodeSigningConfig getCodeSigningConfig() {
        return this.getFrame().getConfig().getGeneralSettings().getSigningSettings();
    }

    @Override
    public String getHelpTopic() {
        return CONCEPT_CODE_SIGNING;
    }

    /**
     * Returning false keeps the two panels out of a scroll pane.
     */
    @Override
    protected boolean usesScrollPane() {
        return false;
    }

    /**
     * Only creates and names the widgets. Labels for most rows, layout and client properties are
     * attached later by the row builders called from addControls.
     */
    @Override
    protected void createControls() {
        super.createControls();
        signWindowsToggle = new BoundCheckBox("Sign Windows media files", this, this.getFrame());
        signWindowsToggle.setName(SIGN_WINDOWS);
        // One radio button is created for each WindowsSigningType value. setEnablingToggle links
        // the group to signWindowsToggle.
        signatureTypeGroup = new BoundRadioButtons<>(WindowsSigningType.values(), this, this.getFrame());
        signatureTypeGroup.setEnablingToggle(signWindowsToggle);
        windowsPkcs12Chooser = createChooser(WINDOWS_PKCS12);
        pkcs11LibraryChooser = createChooser(PKCS11_LIBRARY);
        windowsCertificateField = createReadOnlyField(WINDOWS_CERTIFICATE);
        windowsCertificateField.setName(WINDOWS_KEYSTORE_FIELD_NAME);
        Labels.setLabel("Windows keystore certificate", windowsCertificateField);
        pkcs11CertificateField = createReadOnlyField(PKCS11_CERTIFICATE);
        pkcs11CertificateField.setName(PKCS11_FIELD_NAME);
        Labels.setLabel("PKCS #11 keystore certificate", pkcs11CertificateField);
        // The slot index starts at 0 and ranges from 0 to 99 in steps of 1. The editor is two
        // columns wide, which fits the largest value.
        slotSpinner = new BoundSpinner(new SpinnerNumberModel(0, 0, 99, 1), this, getFrame());
        ((javax.swing.JSpinner.DefaultEditor) slotSpinner.getEditor()).getTextField().setColumns(2);
        slotSpinner.setName(SLOT_SPINNER);

        macSignToggle = new BoundCheckBox("Sign macOS media files", this, this.getFrame());
        macSignToggle.setName(SIGN_MACOS);
        macPkcs12Chooser = createChooser(MACOS_PKCS12);
        macBinariesField = createReadOnlyField(MACOS_BINARIES);
        macJarsField = createReadOnlyField(MACOS_JARS);
        macExcludedDirsField = createReadOnlyField(MACOS_EXCLUDED_DIRS);
        // The notarize toggle and the provider toggle are later chained by enablement in
        // createMacPanel. The provider field depends on its toggle, that toggle on notarization,
        // and notarization on macOS signing.
        notarizeToggle = new BoundCheckBox("Notarize with Apple ID:", this, this.getFrame());
        notarizeToggle.setName(MACOS_NOTARIZE);
        appleIdChooser = createNamedChooser(APPLE_ID, "Apple ID");
        useAskProviderToggle = new BoundCheckBox("Provider short name", this, this.getFrame());
        useAskProviderToggle.setName(USE_ASK_PROVIDER);
        Labels.setLabel("Use provider short name", useAskProviderToggle);
        askProviderChooser = createNamedChooser(ASK_PROVIDER, "Provider short name");
    }

    /**
     * Chooser without a label. The row builder sets the label later through createFileChooserRow.
     */
    private BoundTextField createChooser(String name) {
        return createNamedChooser(name, null);
    }

    /**
     * A label is attached only when one is given, and a null label leaves labelling to the caller.
     */
    private BoundTextField createNamedChooser(@NotNull String name, @Nullable String label) {
        BoundTextField chooser = new BoundTextField(this, this.getFrame());
        chooser.setName(name);
        if (label != null) {
            Labels.setLabel(label, chooser);
        }
        return chooser;
    }

    /**
     * Non-editable fields are added to their panel directly in layoutRow. Editable fields are
     * wrapped first.
     */
    private javax.swing.JTextField createReadOnlyField(String name) {
        javax.swing.JTextField field = new javax.swing.JTextField();
        field.setName(name);
        field.setEditable(false);
        return field;
    }

    /**
     * initLayout must run before the two add calls. The Windows section is added above the macOS
     * section.
     */
    @Override
    protected void addControls() {
        super.addControls();
        initLayout();
        add(createWindowsPanel());
        add(createMacPanel());
    }

    /**
     * Creates the Windows code-signing configuration panel.
     *
     * @return the populated Windows panel
     */
    private JPanel createWindowsPanel() {
        // Rows are built in the order of the radio buttons, and each sub-row is enabled by its own
        // radio button, not by the sign toggle.
        JPanel p = createSection("Windows");
        // With hidemode 3 an invisible component takes no space, which keeps the layout closed up
        // when activate hides the Windows keystore button.
        p.setLayout(new net.miginfocom.swing.MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));
        p.add(new MultiLineLabel("In order to sign Windows executables, you need a Microsoft Authenticode code signing certificate together with its private key."), "spanx, growx");
        p.add(signWindowsToggle, "spanx, newline para");
        // Sub-rows sit one nesting level deeper than the radio buttons, which use only
        // Gaps.INDENT.
        int offset = Gaps.INDENT + Gaps.NESTED_INDENT;
        JRadioButton pkcs12Button = signatureTypeGroup.getButton(WindowsSigningType.PKCS12);
        p.add(pkcs12Button, "spanx, newline unrel, gapleft " + Gaps.INDENT);
        // The final false leaves this row unsplit. The help text is non-null, so it is combined
        // with the shared file-chooser help.
        createFileChooserRow("PKCS #12 file", windowsPkcs12Chooser, pkcs12Button,
                p, offset, PKCS12_EXTENSIONS, PKCS12_DESCRIPTION, "A PKCS #12 file is a keystore in text file format. For code signing, it must contain a certificate as well as the private key.", false);
        JRadioButton windowsButton = signatureTypeGroup.getButton(WindowsSigningType.WINDOWS);
        p.add(windowsButton, "spanx, newline unrel, gapleft " + Gaps.INDENT);
        // The identifier is fetched through a lambda at click time, so the menu always acts on the
        // identifier in the current config.
        createCertificateRow("Certificate", windowsCertificateField, () -> getCodeSigningConfig().getWindowsCertificate(), windowsButton, p, offset, "The certificate chooser shows all personal certificates in the Windows keystore. Double-click on certificate files in the Windows explorer to import them into the Windows keystore. By typing \"certmgr.msc\" in the start menu, you can open the Windows certificate manager.", event -> onWindowsCertificateBrowse());
        JRadioButton pkcs11Button = signatureTypeGroup.getButton(WindowsSigningType.PKCS11);
        p.add(pkcs11Button, "spanx, newline unrel, gapleft " + Gaps.INDENT);
        // Passing null help shows no help icon for the library itself. split is true so that the
        // slot index label and spinner added next can share the library's row.
        createFileChooserRow("PKCS #11 library", pkcs11LibraryChooser, pkcs11Button, p, offset, NATIVE_LIBRARY_EXTENSIONS, NATIVE_LIBRARIES_DESCRIPTION, null, true);
        // Both the slot label and the spinner are enabled only while the PKCS #11 radio button is
        // selected.
        p.add(EnablementBinder.bindEnabled(new JLabel(Labels.createLabelText("Slot index", slotSpinner)), pkcs11Button));
        HelpLayout.addWithHelp(EnablementBinder.bindEnabled(slotSpinner, pkcs11Button), "|wrap", p, "A hardware security module (HSM) is accessible through its native driver library. Select the library that was delivered together with your HSM.<p>If a single driver is used to access multiple HSMs, you can select the HSM by changing the slot index. The default slot index is 0, this is the correct setting if you only have one HSM.</p>");
        createCertificateRow("Certificate", pkcs11CertificateField, () -> getCodeSigningConfig().getPkcs11Certificate(), pkcs11Button, p, offset, "Each hardware security module (HSM) can store multiple certificates. When you extend the validity of a certificate, a new certificate will typically be added to the same HSM.", event -> onPkcs11CertificateBrowse());
        return p;
    }

    /**
     * Opens the certificate selection dialog backed by the Windows keystore.
     */
    private void onWindowsCertificateBrowse() {
        // Loading from the Windows keystore is tried only on a Windows host. On other hosts a
        // warning explains that this option cannot be used for cross-platform builds.
        if (Util.isWindows()) {
            try {
                showCertificateSelection(getCodeSigningConfig().getWindowsCertificate(), windowsCertificateField, "Code-signing certificates in the Windows keystore:",
                        new WindowsKeyStore("", "", getContext()).loadCertificates());
            } catch (SigningException e) {
                e.printStackTrace();
                MessageDialogs.showMessage(this, "Error", "(?raw)An error occurred while accessing the Windows keystore.\n\nThe error message is: " + (e.getMessage() != null ? e.getMessage() : e.toString()), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            MessageDialogs.showMessage(this, "Only supported on Windows", "Certificates from the Windows keystore can only be selected and used on Windows machines.\nFor cross-platform compilation, the Windows keystore option cannot be used.", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Opens the certificate selection dialog backed by a PKCS #11 library.
     */
    private void onPkcs11CertificateBrowse() {
        CodeSigningConfig config = getCodeSigningConfig();
        // The path is trimmed, so a value made only of spaces counts as empty and goes to the else
        // branch.
        String libraryPath = config.getPkcs11Library(true).trim();
        if (!libraryPath.isEmpty()) {
            try {
                // The keystore uses the configured slot index, so a slot other than 0 lists a
                // different HSM through the same driver.
                Pkcs11KeyStore keyStore = new Pkcs11KeyStore(null, new File(libraryPath), config.getPkcs11Slot(), "", "");
                // The keystore is unlocked before its certificates are read. A failure or abort
                // here skips the selection dialog entirely.
                KeyStoreAccess.unlockKeyStore(TargetPlatform.WINDOWS, keyStore);
                showCertificateSelection(getCodeSigningConfig().getPkcs11Certificate(), pkcs11CertificateField, "Certificates in the PKCS #11 keystore:", keyStore.getCertificates());
            } catch (SigningException | IOException e) {
                showError(e);
            } catch (AbortableException e) {
                if (!e.isAborted()) {
                    showError(e);
                }
            }
        } else {
            // Focus moves to the library field before the warning, so the user lands where the
            // missing value goes.
            pkcs11LibraryChooser.requestFocus();
            MessageDialogs.showMessage(this, "The PKCS #11 library has to be configured first.", null, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Shows a detailed error dialog for hardware security module failures.
     *
     * @param t the caught throwable
     */
    private void showError(Throwable t) {
        // An identity-based set detects a cause chain that loops back to a throwable already seen,
        // even when equals is overridden.
        Set<Throwable> errors = Collections.newSetFromMap(new IdentityHashMap<>());
        // Walks to the deepest cause. For A caused by B caused by C, t ends as C. For a loop A to
        // B to A, the second add of A fails and t stays A.
        while (errors.add(t) && t.getCause() != null) {
            t = t.getCause();
        }
        t.printStackTrace();
        // The message falls back to toString when the root cause has none.
        StringBuilder sb = new StringBuilder(t.getMessage() != null ? t.getMessage() : t.toString());
        for(StackTraceElement element : t.getStackTrace()) {
            sb.append("\n");
            sb.append(element.toString());
            // Frames are appended up to and including the first one outside sun.* classes. For
            // frames sun.a, sun.b, com.x, com.y the text gets sun.a, sun.b and com.x.
            if (!element.getClassName().startsWith("sun.")) {
                break;
            }
        }
        MessageDialogs.showMessage(this, "Error", "(?raw)An error occurred while accessing the hardware security module.\n\nThe error message is: " + sb, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the shared certificate picker and applies the chosen identifier.
     *
     * @param identifier the identifier that should receive the new selection
     * @param field the UI field associated with the identifier
     * @param message the dialog description
     * @param certificates the available certificates
     */
    private void showCertificateSelection(CertificateIdentifier identifier, javax.swing.JTextField field, String message, List<CertificateInfo> certificates) {
        // The certificate list is wrapped in a CertificateChoice, which is read back from
        // getSelectedValue below.
        CertificateSelectionDialog certificateSelection = new CertificateSelectionDialog(this.getFrame(), CertificateChoice.of(certificates), "Select a Certificate", message);
        certificateSelection.setVisible(true);
        // A canceled dialog leaves the config and undo history untouched.
        if (!certificateSelection.isCanceled()) {
            CertificateInfo selectedCertificate = ((CertificateChoice) certificateSelection.getSelectedValue()).getSelectedCertificate();
            // Re-selecting the certificate already configured records no undo edit and leaves the
            // field as it is.
            if (!identifier.matches(selectedCertificate)) {
                // The modified flag is read before any change so that undoing can restore it, and
                // the old certificate is read before setCertificate overwrites it.
                boolean wasChanged = getFrame().isConfigModified();
                CertificateInfo oldCertificate = identifier.getCertificate();
                identifier.setCertificate(selectedCertificate);
                // The edit has to be built after setCertificate, because its constructor reads the
                // new certificate from the identifier.
                getUndoManager().addEdit(new CertificateChangeEdit(identifier, oldCertificate, field, wasChanged));
                updateCertificateField(field, identifier);
            }
        }
    }

    /**
     * Reloads the Windows certificate display from the current configuration.
     */
    private void refreshWindowsCertificateField() {
        // Called from activate because the certificate field has no binding of its own.
        updateCertificateField(windowsCertificateField, getCodeSigningConfig().getWindowsCertificate());
    }

    /**
     * Reloads the PKCS #11 certificate display from the current configuration.
     */
    private void refreshPkcs11CertificateField() {
        updateCertificateField(pkcs11CertificateField, getCodeSigningConfig().getPkcs11Certificate());
    }

    /**
     * Undo entry for any certificate change: selection, manual setup or clear. Both directions
     * write the stored certificate back and refresh the field.
     */
    private class CertificateChangeEdit extends ComponentEdit {
        private final CertificateIdentifier identifier;
        private final CertificateInfo oldCertificate;
        private final CertificateInfo newCertificate;
        private final javax.swing.JTextField field;

        /**
         * The edit is labelled with the field's label and attached to the button stored by
         * layoutRow, so the field must already be laid out.
         */
        public CertificateChangeEdit(CertificateIdentifier identifier, CertificateInfo oldCertificate, javax.swing.JTextField field, boolean wasChanged) {
            super(Labels.getLabel(field), EditLocation.forViewSelectorItem(CodeSigningView.this, getFrame()), (JButton) field.getClientProperty(CHOOSER_BUTTON_PROPERTY), getFrame(), wasChanged);
            this.identifier = identifier;
            this.oldCertificate = oldCertificate;
            // Reads the identifier's certificate at construction time, so callers must change the
            // identifier first and then create the edit.
            this.newCertificate = identifier.getCertificate();
            this.field = field;
        }

        @Override
        public void performUndo() throws CannotUndoException {
            apply(oldCertificate);
        }

        @Override
        public void performRedo() throws CannotRedoException {
            apply(newCertificate);
        }

        /**
         * Undo and redo both go through here, which keeps the config value and the displayed
         * summary in step.
         */
        private void apply(CertificateInfo certificate) {
            identifier.setCertificate(certificate);
            updateCertificateField(field, identifier);
        }
    }

    /**
     * Shows nothing when no subject is set. Otherwise it writes Subject and Issuer, and Serial
     * only when the serial is not empty, for example Subject="CN=A", Issuer="CN=B", Serial="01".
     */
    private void updateCertificateField(javax.swing.JTextField field, CertificateIdentifier identifier) {
        StringBuilder sb = new StringBuilder();
        String subjectDN = identifier.getSubject(false);
        // An empty subject leaves the field blank, even if an issuer or serial is stored.
        if (!subjectDN.isEmpty()) {
            sb.append("Subject=\"").append(subjectDN).append("\"");
            sb.append(", Issuer=\"").append(identifier.getIssuer(false)).append("\"");
            String serialNumber = identifier.getSerial(false);
            if (!serialNumber.isEmpty()) {
                sb.append(", Serial=\"").append(serialNumber).append("\"");
            }
        }
        field.setText(sb.toString());
    }

    /**
     * Creates the macOS code-signing configuration panel.
     *
     * @return the populated macOS panel
     */
    private JPanel createMacPanel() {
        JPanel p = createSection("macOS");
        // Unlike the Windows panel there is no hidemode, since no control here is hidden.
        p.setLayout(new net.miginfocom.swing.MigLayout("insets 0, wrap", "[][grow]"));
        p.add(new MultiLineLabel("In order to sign macOS application bundles, you need a \"Developer ID Application\" code signing certificate from Apple together with its private key."), "spanx, growx, wrap para");
        p.add(macSignToggle, "spanx, wrap unrel");
        // Empty help, not null, still shows the help icon with only the shared file-chooser text.
        createFileChooserRow("PKCS #12 file", macPkcs12Chooser, macSignToggle, p, Gaps.INDENT, PKCS12_EXTENSIONS, PKCS12_DESCRIPTION, "", false);
        // The consumer both stores the list and refreshes the summary, so undo and redo through
        // the consumer also update the field.
        createPatternChooserRow("Additional binaries to be signed", macBinariesField,
                () -> getCodeSigningConfig().getBinaryPatterns(), list -> {
                    getCodeSigningConfig().setBinaryPatterns(list);
                    refreshBinariesField();
                }, macSignToggle, p, Gaps.INDENT, "If you plan to notarize media files, all native binaries in the distribution tree have to be signed, including binaries in JAR files. " +
                        "Binaries are identified with patterns that can contain the wildcards * and ?." +
                        "<p>All files in the distribution tree are compared to these pattern. If a file matches one of the name patterns, install4j will try to determine if it is really a " +
                        "<a href=\"https://en.wikipedia.org/wiki/Mach-O\">MACH-O binary</a>  and then sign it.</p>", false);
        createPatternChooserRow("JAR files to be scanned for binaries", macJarsField,
                () -> getCodeSigningConfig().getJarPatterns(), list -> {
                    getCodeSigningConfig().setJarPatterns(list);
                    refreshJarsField();
                }, macSignToggle, p, Gaps.INDENT, "The notarization process looks into JAR files and fails if they contain unsigned binaries." +
                        "<p>install4j will inspect all JAR files that match a configured name pattern and scan their contents for binaries with the binary name patterns configured above.</p>", false);
        // This row uses a directory list editor instead of the pattern dialog, and an empty list
        // shows an empty field.
        createExcludedDirsRow("Directories excluded for additional signatures", macExcludedDirsField, macSignToggle, p, Gaps.INDENT,
                "External app bundles or frameworks should be excluded from the built-in additional signature scan because install4j would sign them as stand alone binaries only." +
                        "<p>External bundles have to be signed upfront with codesign with the same Developer ID certificate.</p>");
        // Notarization can be turned on only while macOS signing is on.
        p.add(EnablementBinder.bindEnabled(notarizeToggle, macSignToggle), "gapleft " + Gaps.INDENT);
        HelpLayout.addWithHelp(wrapField(EnablementBinder.bindEnabled(appleIdChooser, notarizeToggle)), "growx", p,
                "During notarization, the generated media files are uploaded to Apple, checked for compliance and added to Apple's database of authorized media files. " +
                        "A certificate for offline use is returned and stapled to the media file.<p>" +
                        "Note that <b>notarization can only be performed when building on macOS</b>, because Xcode command line tools are required to perform the upload.</p>" +
                        "<p>See the <a href=\"" + CONCEPT_CODE_SIGNING + "\">the documentation on code signing</a> " +
                        "for more information.</p>");
        // The provider row is indented twice as far as the notarize row to show that it depends on
        // notarization.
        p.add(EnablementBinder.bindEnabled(useAskProviderToggle, notarizeToggle), "gapleft 2*" + Gaps.INDENT);
        HelpLayout.addWithHelp(wrapField(EnablementBinder.bindEnabled(askProviderChooser, useAskProviderToggle)),
                "growx", p,
                "This value only applies when <tt>notarytool</tt> is not found and the legacy <tt>altool</tt> is used." +
                        "<p>If your credentials are associated with multiple teams, you can specify " +
                        "the short name of the appropriate team for the notarization call.</p>" +
                        "<p>This corresponds to the <tt>--asc-provider</tt> flag of the <tt>altool</tt> command line executable.</p>");
        return p;
    }

    /**
     * Reloads the binary pattern summary from the current configuration.
     */
    private void refreshBinariesField() {
        showPatternList(getCodeSigningConfig().getBinaryPatterns(), macBinariesField);
    }

    /**
     * Reloads the JAR pattern summary from the current configuration.
     */
    private void refreshJarsField() {
        showPatternList(getCodeSigningConfig().getJarPatterns(), macJarsField);
    }

    /**
     * Reloads the excluded-directory summary from the current configuration.
     */
    private void refreshExcludedDirsField() {
        showPatternList(getCodeSigningConfig().getExcludedDirs(), macExcludedDirsField, "");
    }

    /**
     * Displays a list of patterns as a compact semicolon-separated string.
     *
     * @param list the pattern list to display
     * @param field the text field showing the result
     */
    private void showPatternList(List<String> list, javax.swing.JTextField field) {
        showPatternList(list, field, "[no patterns defined]");
    }

    /**
     * An empty list shows emptyValue. Otherwise the entries are joined with "; ", so ["*.dylib",
     * "*.jnilib"] becomes "*.dylib; *.jnilib".
     */
    private void showPatternList(List<String> list, javax.swing.JTextField field, String emptyValue) {
        StringBuilder sb = new StringBuilder();
        if (list.size() == 0) {
            sb.append(emptyValue);
        } else {
            for (String pattern : list) {
                // A separator is added only after something is already in the builder, so no
                // separator leads the text.
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(pattern);

            }
        }
        field.setText(sb.toString());
    }

    /**
     * Creates a macOS row that edits a pattern collection.
     *
     * @param labelText the row label
     * @param field the read-only summary field
     * @param patternsProvider the current pattern source
     * @param patternsConsumer the callback that stores edited patterns
     * @param toggle the section toggle that enables the row
     * @param p the target panel
     * @param offset the left gap for the row
     * @param help the help text displayed for the row
     */
    private void createPatternChooserRow(String labelText, javax.swing.JTextField field, PatternsProvider patternsProvider,
                                         PatternsConsumer patternsConsumer, JToggleButton toggle, JPanel p, int offset, @HtmlText String help, boolean split) {
        // The same pattern dialog serves both pattern rows. Each call passes in its own list and
        // title.
        createChooserRow(labelText, field, toggle, p, offset, help, event -> {
            if (patternChooser == null) {
                patternChooser = new PatternsDialog(getFrame());
            }
            List<String> list = patternChooser.editPatterns(patternsProvider.getPatterns(), StringUtil.formatTitle(labelText));
            // A null result means the user did not accept the dialog, and nothing is changed.
            if (list != null) {
                // The value edit reads the current list through the provider and writes through
                // the consumer, with the accepted list as its new value.
                getUndoManager().addValueEdit(ResolvingGetter.ofPrimitive(patternsProvider::getPatterns),
                        patternsConsumer::setPatterns,
                        () -> list, patterns -> {
                        },
                        this, (JButton) field.getClientProperty(CHOOSER_BUTTON_PROPERTY), Labels.getLabel(field));
                // Applies the new list, and the consumer also refreshes the summary field.
                patternsConsumer.setPatterns(list);
            }
        }, split);
    }

    /**
     * Creates a file-chooser row with shared label, button, and help wrapping.
     *
     * @param labelText the row label
     * @param chooser the file chooser to attach to the row
     * @param toggle the section toggle that enables the row
     * @param p the target panel
     * @param offset the left gap for the row
     * @param extensions allowed file extensions
     * @param extensionDescription description shown in the file dialog
     * @param help optional help text
     */
    private void createFileChooserRow(String labelText, BoundTextField chooser, JToggleButton toggle, JPanel p, int offset, String[] extensions, String extensionDescription, @Nullable @HtmlText String help, boolean split) {
        // The label is set on the chooser itself, and createChooserRow sets it again with the same
        // text.
        Labels.setLabel(labelText, chooser);
        // Null help gives no help at all. Empty help gives only FILE_CHOOSER_HELP. Other text gets
        // two breaks and then FILE_CHOOSER_HELP.
        createChooserRow(labelText, chooser, toggle, p, offset, help != null ? (help.isEmpty() ? "" : help + "<br/><br/>") + ConfigMessages.FILE_CHOOSER_HELP : null, event -> {
            Install4JFrame frame = getFrame();
            File selectedFile = FileChoosers.chooseFile(frame, frame.getLastDirectory(), "Choose " + labelText, extensions, extensionDescription);
            // A canceled chooser returns null and changes nothing. Otherwise the value is set, the
            // directory is remembered for the next dialog, and the view is marked modified.
            if (selectedFile != null) {
                chooser.setValue(selectedFile.toString());
                frame.setLastDirectory(selectedFile);
                fireModified();
            }
        }, split);
    }

    /**
     * Creates the certificate row and its selection menu.
     *
     * @param labelText the row label
     * @param field the read-only certificate summary field
     * @param identifierProvider the identifier modified by the row
     * @param toggle the section toggle that enables the row
     * @param p the target panel
     * @param offset the left gap for the row
     * @param help optional help text
     * @param browseListener the action used for certificate browsing
     */
    private void createCertificateRow(String labelText, javax.swing.JTextField field, IdentifierProvider identifierProvider, JToggleButton toggle, JPanel p, int offset, @Nullable @HtmlText String help, ActionListener browseListener) {
        // Certificate rows use a popup menu button in place of the plain chooser button used by
        // other rows.
        ActionPopupMenu menu = new ActionPopupMenu();
        JMenuItem selectMenuItem = withName(menu.add("Select From Keystore"), SELECT_FROM_KEYSTORE);
        selectMenuItem.addActionListener(browseListener);
        JMenuItem manualMenuItem = withName(menu.add("Configure Manually"), CONFIGURE_MANUALLY);
        manualMenuItem.addActionListener(event -> configureManually(field, identifierProvider.getIdentifier()));
        JMenuItem clearMenuItem = withName(menu.add("Clear"), CLEAR_CERTIFICATE);
        // Clearing follows the same steps as selection: save the old certificate and the modified
        // flag, change the identifier, record the edit, refresh the field.
        clearMenuItem.addActionListener(event -> {
            CertificateIdentifier identifier = identifierProvider.getIdentifier();
            // Clearing an empty identifier only warns, so no undo edit is recorded.
            if (identifier.isEmpty()) {
                MessageDialogs.showMessage(this, "No certificate has been configured yet.", null, JOptionPane.WARNING_MESSAGE);
            } else if (MessageDialogs.showConfirmation(this, "Really clear the certificate configuration?", null, DialogButton.PROCEED, DialogButton.CANCEL, JOptionPane.QUESTION_MESSAGE).isConfirmed()) {
                CertificateInfo oldCertificate = identifier.getCertificate();
                boolean wasChanged = getFrame().isConfigModified();
                identifier.clear();
                getUndoManager().addEdit(new CertificateChangeEdit(identifier, oldCertificate, field, wasChanged));
                updateCertificateField(field, identifier);
            }
        });
        // Named like the plain chooser buttons. For the Windows row that gives
        // windowsKeystoreCertificateNameChooserButton.
        MenuButton arrowButton = new MenuButton(null, Icons.MENU, menu);
        arrowButton.setName(field.getName() + CHOOSER_BUTTON_NAME);
        layoutRow(labelText, field, toggle, p, offset, help, arrowButton, false);
    }

    private JMenuItem withName(JMenuItem menuItem, String name) {
        menuItem.setName(name);
        return menuItem;
    }

    /**
     * Opens the manual configuration dialog for a certificate identifier.
     *
     * @param field the UI field associated with the identifier
     * @param identifier the identifier to edit
     */
    private void configureManually(javax.swing.JTextField field, CertificateIdentifier identifier) {
        // The modified flag and the old certificate are captured before the dialog is shown,
        // because the dialog receives the identifier itself.
        boolean wasChanged = getFrame().isConfigModified();
        ManualCertificateDialog dialog = new ManualCertificateDialog(getFrame(), identifier);
        CertificateInfo oldCertificate = identifier.getCertificate();
        dialog.setVisible(true);
        // An edit is recorded on every confirmed dialog, even when the values did not change.
        if (!dialog.isCanceled()) {
            getUndoManager().addEdit(new CertificateChangeEdit(identifier, oldCertificate, field, wasChanged));
            updateCertificateField(field, identifier);
        }
    }

    /**
     * Creates the row for excluded directories used when scanning for binaries.
     *
     * @param labelText the row label
     * @param field the read-only summary field
     * @param toggle the section toggle that enables the row
     * @param p the target panel
     * @param offset the left gap for the row
     * @param help optional help text
     */
    private void createExcludedDirsRow(String labelText, javax.swing.JTextField field, JToggleButton toggle, JPanel p, int offset, @Nullable @HtmlText String help) {
        // Both the dialog and the config are resolved at click time, so each opening edits the
        // current project's list.
        createChooserRow(labelText, field, toggle, p, offset, help, event -> {
            // Created on first use and kept for later openings. Its values are reset from the
            // config each time.
            if (excludedDirsDialog == null) {
                Install4JFrame frame = getFrame();
                excludedDirsDialog = new ListEditorDialog("Edit Excluded Directories", new DirectoryEntryEditor(frame), frame, frame);
            }
            CodeSigningConfig config = getCodeSigningConfig();
            excludedDirsDialog.setValues(config.getExcludedDirs());
            excludedDirsDialog.setVisible(true);
            if (!excludedDirsDialog.isCanceled()) {
                List<String> list = excludedDirsDialog.getValues();
                // The display callback shows the list with an empty string for no entries,
                // matching refreshExcludedDirsField.
                getUndoManager().addValueEdit(ResolvingGetter.ofPrimitive(config::getExcludedDirs), config::setExcludedDirs,
                        () -> list, dirs -> showPatternList(dirs, macExcludedDirsField, ""),
                        CodeSigningView.this,
                        (JButton) macExcludedDirsField.getClientProperty(CHOOSER_BUTTON_PROPERTY),
                        Labels.getLabel(macExcludedDirsField));

                // The edit is recorded first and then the value is applied and shown, the same
                // order as the pattern rows.
                config.setExcludedDirs(list);
                showPatternList(list, macExcludedDirsField, "");
            }
        }, false);
    }

    /**
     * Creates a labeled text field row with a chooser button and optional help.
     *
     * @param labelText the row label
     * @param field the field to display
     * @param toggle the section toggle that enables the row
     * @param p the target panel
     * @param offset the left gap for the row
     * @param help optional help text
     * @param buttonAction the action attached to the row button
     */
    private void createChooserRow(String labelText, javax.swing.JTextField field, JToggleButton toggle, JPanel p, int offset, @Nullable @HtmlText String help, ActionListener buttonAction, boolean split) {
        // The button's enabled state follows the toggle, and it is named from the field's name,
        // for example macBinaries plus ChooserButton.
        Labels.setLabel(labelText, field);
        JButton chooserButton = EnablementBinder.bindEnabled(FileChoosers.createChooserButton(), toggle);
        chooserButton.setName(field.getName() + CHOOSER_BUTTON_NAME);
        chooserButton.addActionListener(buttonAction);
        layoutRow(labelText, field, toggle, p, offset, help, chooserButton, split);
    }

    /**
     * Adds the shared label, field, and button layout for a chooser row.
     *
     * @param labelText the row label
     * @param field the field to display
     * @param toggle the section toggle that enables the row
     * @param p the target panel
     * @param offset the left gap for the row
     * @param help optional help text
     * @param chooserButton the button associated with the field
     */
    private void layoutRow(String labelText, javax.swing.JTextField field, JToggleButton toggle, JPanel p, int offset, @Nullable @HtmlText String help, JButton chooserButton, boolean split) {
        // The label, button and panel all follow the toggle's enabled state, so turning off a
        // section or radio button greys out the whole row.
        EnablementBinder.bindState((Component) chooserButton, (JComponent) toggle);
        EnablementBinder.bindEnabled(chooserButton, toggle);
        // Stores the button on the field for validateInput and CertificateChangeEdit. Rows must go
        // through here before either one uses the field.
        field.putClientProperty(CHOOSER_BUTTON_PROPERTY, chooserButton);
        JLabel label = new JLabel(labelText + ":");
        p.add(EnablementBinder.bindEnabled(label, toggle), "gapleft " + offset);
        EnablementBinder.bindEnabled(field, toggle);
        EnablementBinder.bindState((Component) label, (JComponent) toggle);
        // Editable fields are wrapped with wrapField, while read-only summaries are placed next to
        // the button directly.
        JPanel panel = FileChoosers.createChooserPanel(field.isEditable() ? wrapField(field) : field, chooserButton);
        EnablementBinder.bindState((Component) panel, (JComponent) toggle);
        // Gives "growx" or "growx,split". The split form lets the following components, such as
        // the slot index, share the same row.
        String constraints = "growx" + (split ? ",split" : "");
        // Only rows with non-null help get a help icon next to the panel.
        if (help != null) {
            HelpLayout.addWithHelp(panel, constraints, p, help);
        } else {
            p.add(panel, constraints);
        }
    }

}
