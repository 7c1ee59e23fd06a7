/*
 * Shows an error message, a scrollable monospaced stack trace and an optional footer in a dialog
 * built on BaseDialog's overridable hooks. initComponents creates the fields that the setters and
 * createContent use. showError is the one-call path: it builds the dialog for the active window,
 * fills the three texts, shows it, and disposes it once setVisible returns. Setting a stack trace
 * marks a pending scroll, and the next open or activation event consumes it so the trace is shown
 * from its first line.
 */
package com.welneria.framework.gui;

import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ErrorDialog extends BaseDialog {
    private static Icon errorIcon = AppIcons.load("error_32.png");

    private static final int DEFAULT_HEIGHT = 450;
    private static final int DEFAULT_WIDTH = 600;

    public static void showError(Throwable throwable) {
        // The window that is active when the error is reported becomes the owner.
        ErrorDialog dialog = new ErrorDialog(WindowUtils.getActiveWindow());
        dialog.setMessage("An internal error has occurred:");
        dialog.setStackTrace(com.welneria.framework.util.StringUtils.getStackTrace(throwable));
        dialog.setFooter("Please send the stack trace below to support@vendor.example to get help. You "
                + "should restart the application before continuing with your work.");
        dialog.setVisible(true);
        dialog.dispose();
    }

    private WrappingTextArea messageLabel;

    private WrappingTextArea footerLabel;

    private JTextArea stackTraceArea;

    private JScrollPane scrollPane;

    /**
     * Set by setStackTrace and cleared by scrollToTop after it has scrolled once.
     */
    private boolean scrollPending;

    public static ErrorDialog create(Window owner) {
        return new ErrorDialog(owner);
    }

    public ErrorDialog(Window owner) {
        super(owner);
        initDialog();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setFooter(String footerText) {
        footerLabel.setText(footerText);
        // The footer shows only for non-blank text, so a footer of spaces stays hidden. footerText
        // must not be null, because trim is called on it.
        footerLabel.setVisible(footerText.trim().length() > 0);
    }

    public void setStackTrace(String stackTrace) {
        stackTraceArea.setText(stackTrace);
        // Queues a scroll to the top instead of scrolling now, because the dialog may not be
        // showing yet.
        scrollPending = true;
    }

    public void setButtonText(String text) {
        JButton actionButton = getActionButton();
        // Making the button visible here reverses a hideButton call.
        actionButton.setVisible(true);
        actionButton.setText(text);
    }

    public void setHeaderText(String text) {
        getHeaderLabel().setText(text);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            Container contentPane = getContentPane();
            // Lays out the content again before showing, so texts set after construction are
            // measured at their current length.
            contentPane.invalidate();
            contentPane.validate();
        }
        super.setVisible(visible);
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        messageLabel = new WrappingTextArea();
        messageLabel.setText("Error message:");

        footerLabel = new WrappingTextArea();
        footerLabel.setVisible(false);

        stackTraceArea = new JTextArea();
        stackTraceArea.setEditable(false);

        // A monospaced font keeps stack-trace columns aligned, at the point size of a default text
        // field's font.
        Font monoFont = new Font("Monospaced", Font.PLAIN, (int) new JTextField().getFont().getSize());
        stackTraceArea.setFont(monoFont);

        scrollPane = new JScrollPane(stackTraceArea);
    }

    @Override
    protected void hideButton() {
        super.hideButton();
        JButton actionButton = getActionButton();
        actionButton.setVisible(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // scroll the stack trace to the top once the dialog is shown
        addWindowListener(new WindowAdapter() {
            // windowOpened covers the first display.
            public void windowOpened(WindowEvent e) {
                scrollToTop();
            }

            // windowActivated covers a trace set while the dialog is already showing, because
            // scrollToTop acts only while scrollPending is true.
            public void windowActivated(WindowEvent e) {
                scrollToTop();
            }
        });
    }

    private void scrollToTop() {
        if (scrollPending) {
            // Clearing the flag after one scroll keeps later activations from resetting the user's
            // own scroll position.
            stackTraceArea.scrollRectToVisible(ComponentStyles.topRect);
            scrollPending = false;
        }
    }

    @Override
    protected String getDialogTitle() {
        return "Error";
    }

    @Override
    protected JComponent createContent() {
        // One growing column with a wrap after each cell. Row one holds the icon and the message,
        // split into one cell. Row two holds the growing stack trace, after a paragraph gap. Row
        // three holds the footer.
        JPanel panel = new JPanel(new MigLayout("wrap", "[grow]", "[]para[grow][]"));
        JLabel iconLabel = new JLabel(errorIcon);
        panel.add(iconLabel, "split, gapright 15");
        panel.add(messageLabel, "growx, wrap");
        panel.add(scrollPane, "grow");
        panel.add(footerLabel, "growx");
        return panel;
    }
}
