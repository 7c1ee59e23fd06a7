/*
 * Panel shown for a config item whose class could not be instantiated. An HTML message naming the
 * element type and class sits above a read-only, scrollable stack trace. showError fills both from
 * the item and can be called again for another item.
 */
package com.install4j.gui.views.installer.properties;

import com.welneria.framework.gui.ComponentStyles;
import com.welneria.framework.gui.HtmlLabel;
import com.welneria.framework.util.StackTraces;
import com.install4j.config.styles.ConfigItem;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InstantiationErrorPanel extends JPanel {
    private HtmlLabel messageLabel;
    private JTextArea stackTraceArea;
    private JScrollPane scrollPane;

    public InstantiationErrorPanel() {
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]"));
        stackTraceArea = new JTextArea();
        stackTraceArea.setEditable(false);
        // The trace is monospaced at the size of a default text field's font, so it matches the
        // surrounding text size.
        Font font = new Font("Monospaced", Font.PLAIN, new JTextField().getFont().getSize());
        stackTraceArea.setFont(font);
        scrollPane = new JScrollPane(stackTraceArea);

        messageLabel = new HtmlLabel("");
        add(messageLabel, "growx");
        add(scrollPane, "grow");
    }

    public void showError(ConfigItem configItem) {
        String elementTypeLabel = configItem.getElementType().getLabel(false);
        messageLabel.setText("This  " + elementTypeLabel + " of class <tt>" + configItem.getClassName() + "</tt> could not be instantiated.<br><br>" +
        "Please check the stack trace below. If a class was not found, check the class path in the <b>Installer-&gt;Custom code &amp; resources</b> step.");
        stackTraceArea.setText(StackTraces.format(configItem.getStackTraceText()));
        // The scroll is queued on the event thread so it runs after the current event, once the
        // new text is in place, leaving the start of the trace in view.
        EventQueue.invokeLater(() -> stackTraceArea.scrollRectToVisible(ComponentStyles.TOP_LEFT_RECT));
    }
}
