/*
 * Shows the splash screen image in a modal, fixed-size dialog, with two labels laid over it at the
 * status-line and version-line positions held by two FontPanel objects and drawn in their colors.
 * create picks a constructor by the parent window's type, and init then builds the controls, the
 * layout, the handlers and the Escape key, in that order. OK copies each label's translated
 * coordinates back into its FontPanel and hides the dialog. Cancel, Escape or declining the close
 * prompt hides it and leaves the panels untouched.
 */
package com.melmedor.wizard.screens.splash;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.KeyboardUtil;
import com.welneria.framework.gui.MaximizedLayeredPane;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.SplashScreenScreen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class VisualPositioningDialog extends CustomDialog implements ActionListener {
    private SplashScreenScreen splashScreenScreen;

    private Image image;

    private FontPanel statusFontPanel;

    private FontPanel versionFontPanel;

    private JLayeredPane layeredPane;

    private JLabel lblImage;

    private TextLineLabel lblStatusLine;

    private TextLineLabel lblVersionLine;

    private JButton btnHelp;

    private JButton btnOk;

    private JButton btnCancel;

    private static final String HELP_ID_ENDING = "visual";

    /**
     * A CustomFrame parent gets the frame constructor; any other parent is cast to CustomDialog,
     * so a parent of neither type fails with ClassCastException.
     */
    public static VisualPositioningDialog create(SplashScreenScreen splashScreenScreen, Image image,
            FontPanel statusFontPanel, FontPanel versionFontPanel) {
        Window window = splashScreenScreen.getParentWindow();
        if (window instanceof CustomFrame)
            return new VisualPositioningDialog((CustomFrame) window, splashScreenScreen, image, statusFontPanel,
                    versionFontPanel);
        else
            return new VisualPositioningDialog((CustomDialog) window, splashScreenScreen, image, statusFontPanel,
                    versionFontPanel);
    }

    public VisualPositioningDialog(CustomFrame frame, SplashScreenScreen splashScreenScreen, Image image,
            FontPanel statusFontPanel, FontPanel versionFontPanel) {
        super(frame);
        init(splashScreenScreen, image, statusFontPanel, versionFontPanel);
    }

    public VisualPositioningDialog(CustomDialog dialog, SplashScreenScreen splashScreenScreen, Image image,
            FontPanel statusFontPanel, FontPanel versionFontPanel) {
        super(dialog);
        this.splashScreenScreen = splashScreenScreen;
        init(splashScreenScreen, image, statusFontPanel, versionFontPanel);
    }

    private void init(SplashScreenScreen splashScreenScreen, Image image, FontPanel statusFontPanel,
            FontPanel versionFontPanel) {
        this.splashScreenScreen = splashScreenScreen;
        this.image = image;
        this.statusFontPanel = statusFontPanel;
        this.versionFontPanel = versionFontPanel;
        // Controls must exist before setupComponent, because createMainPanel and getHelpId read
        // the labels, the buttons and splashScreenScreen, which are all assigned just above.
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == btnOk) {
            doOk();
        } else if (src == btnCancel) {
            doCancel();
        }
    }

    protected int getFrameHeight() {
        return -1;
    }

    protected int getFrameWidth() {
        return -1;
    }

    private void setupControls() {
        lblImage = new JLabel(new ImageIcon(image));
        layeredPane = new MaximizedLayeredPane();
        lblStatusLine = new TextLineLabel(" Status line position");
        lblVersionLine = new TextLineLabel(" Version line position");
        btnHelp = new JButton("Help", Exe4JGUIHelper.ICON_HELP);
        Exe4JGUIHelper.makeHelpButton(btnHelp, getHelpId());
        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");
    }

    private void setupComponent() {
        fillContentPane(createMainPanel());
        pack();
        setBounds(getFrameBounds());
        setResizable(false);
        // Because the dialog is modal, a caller's setVisible(true) returns only once doOk or
        // doCancel has hidden it.
        setModal(true);
        setTitle("Position text lines visually");
        // Pressing Enter triggers OK, which saves the positions.
        getRootPane().setDefaultButton(btnOk);
        Exe4JGUIHelper.addHelpToWindow(getRootPane(), getHelpId());
    }

    private void setupEventHandlers() {
        // Closing the window does nothing by itself, so the listener below can choose between
        // saving and discarding.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Only the first option, Yes (index 0), saves. Any other result, including a
                // dismissed prompt, discards the changes.
                if (Exe4JGUIHelper.showOptionDialog(VisualPositioningDialog.this,
                        "Save the new text line positions?",
                        new String[] {"Yes", "No"},
                        3) == 0) {
                    doOk();
                } else {
                    doCancel();
                }
            }
        });
    }

    protected void setupAccelerators() {
        // Escape, with no modifier, is bound while focus is inside the content pane and goes with
        // the cancel button, so it closes without saving.
        KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel,
                (JComponent) getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
    }

    private JPanel createMainPanel() {
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // The panel has no layout manager, so the labels keep the absolute coordinates set below.
        // Each label also needs an explicit setSize, or it stays zero-sized and invisible.
        JPanel textPanel = new JPanel(null);
        textPanel.add(lblStatusLine);
        textPanel.add(lblVersionLine);
        // The panel is transparent so the image in the lower layer shows through around the
        // labels.
        textPanel.setOpaque(false);

        // Each label starts at its FontPanel's current line position and in its color, so the
        // preview matches the current settings.
        lblStatusLine.setTranslatedLocation(statusFontPanel.getLineX(), statusFontPanel.getLineY());
        lblStatusLine.setSize(lblStatusLine.getPreferredSize());
        lblStatusLine.setForeground(statusFontPanel.getColor());

        lblVersionLine.setTranslatedLocation(versionFontPanel.getLineX(), versionFontPanel.getLineY());
        lblVersionLine.setSize(lblVersionLine.getPreferredSize());
        lblVersionLine.setForeground(versionFontPanel.getColor());

        layeredPane.add(lblImage, JLayeredPane.DEFAULT_LAYER);
        // PALETTE_LAYER lies above DEFAULT_LAYER, so the text panel is painted on top of the
        // image.
        layeredPane.add(textPanel, JLayeredPane.PALETTE_LAYER);
        // The pane takes exactly the image's preferred size and is then fixed, so the area the
        // labels move over matches the image.
        layeredPane.setPreferredSize(lblImage.getPreferredSize());
        WizardUtil.makeFixedSize(layeredPane);

        panel.add(layeredPane, BorderLayout.CENTER);
        panel.add(ButtonUtil.createHorizontalButtonBox(new Component[] {btnHelp, Box.createHorizontalGlue(), btnOk,
                btnCancel}, 0), BorderLayout.SOUTH);

        return panel;
    }

    final void doOk() {
        // The translated getters pair with setTranslatedLocation above. Both lines' x and y are
        // written before the dialog hides.
        statusFontPanel.setLineX(lblStatusLine.getTranslatedX());
        statusFontPanel.setLineY(lblStatusLine.getTranslatedY());
        versionFontPanel.setLineX(lblVersionLine.getTranslatedX());
        versionFontPanel.setLineY(lblVersionLine.getTranslatedY());
        setVisible(false);
    }

    final void doCancel() {
        // The dialog only hides, so the FontPanels keep their earlier positions.
        setVisible(false);
    }

    /**
     * The ending is appended to the screen's prefix. For example, a prefix "splash." gives
     * "splash.visual".
     */
    private String getHelpId() {
        return new StringBuffer().append(splashScreenScreen.getDialogHelpIdPrefix()).append(HELP_ID_ENDING)
                .toString();
    }
}
