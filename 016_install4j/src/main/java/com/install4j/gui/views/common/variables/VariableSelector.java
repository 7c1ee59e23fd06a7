package com.install4j.gui.views.common.variables;

import com.install4j.config.variables.VariableContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text field with a button that opens the compiler variable dialog and inserts the chosen
 * variable into the field.
 */
public class VariableSelector {

  public static JComponent create(JTextField textField, VariableDialogProvider provider) {
    return createWithExpansion(textField, provider, true);
  }

  /**
   * @param expand whether the field shows the additional button that inserts variables; without
   *               it the field stands alone
   */
  public static JComponent createWithExpansion(final JTextField textField, final VariableDialogProvider provider, boolean expand) {
    JPanel panel = new JPanel(new BorderLayout(2, 0));
    panel.setOpaque(false);
    panel.add(textField, BorderLayout.CENTER);
    if (expand) {
      JButton button = new JButton("${}");
      button.setToolTipText("Insert a compiler variable");
      button.setMargin(new java.awt.Insets(0, 2, 0, 2));
      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          provider.getVariableDialog(SwingUtilities.getWindowAncestor(textField), VariableContext.COMPILER).showFor(textField);
        }
      });
      panel.add(button, BorderLayout.EAST);
    }
    return panel;
  }
}
