package com.install4j.gui.views.common.variables;

import com.install4j.config.StringVariableResolver;
import com.install4j.config.variables.VariableContext;
import com.install4j.config.variables.VariableInfo;
import com.install4j.gui.views.common.variables.installer.InstallerVariableDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Lists the variables of a context with their descriptions; the selected variable is inserted
 * into the text field the dialog was opened for.
 */
public class VariableDescriptionDialog extends JDialog {

  private final VariableDialogProvider provider;
  private final VariableContext context;
  private final DefaultTableModel tableModel = new DefaultTableModel(new Object[]{"Variable", "Description"}, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  private final JTable table = new JTable(tableModel);
  private List<VariableInfo> variables;
  private JTextComponent target;

  /**
   * The installer runtime context gets a dialog that also knows the selected application.
   */
  public static VariableDescriptionDialog create(Window owner, VariableDialogProvider provider, VariableContext context) {
    if (context == VariableContext.INSTALLER_RUNTIME) {
      return new InstallerVariableDialog(owner, provider, context);
    }
    return new VariableDescriptionDialog(owner, provider, context);
  }

  protected VariableDescriptionDialog(Window owner, VariableDialogProvider provider, VariableContext context) {
    super(owner, "Insert Variable", Dialog.ModalityType.APPLICATION_MODAL);
    this.provider = provider;
    this.context = context;
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          insertSelected();
        }
      }
    });
    JButton insertButton = new JButton("Insert");
    insertButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        insertSelected();
      }
    });
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(insertButton);
    buttonPanel.add(cancelButton);
    JPanel contentPanel = new JPanel(new BorderLayout(0, 8));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    setContentPane(contentPanel);
    getRootPane().setDefaultButton(insertButton);
    refresh();
    setSize(600, 400);
    setLocationRelativeTo(owner);
  }

  public VariableDialogProvider getProvider() {
    return provider;
  }

  public VariableContext getContext() {
    return context;
  }

  /**
   * The variables of the context.
   */
  protected List<VariableInfo> getVariables() {
    return StringVariableResolver.variableDescriptions;
  }

  /**
   * The text inserted for a variable, e.g. ${compiler:sys.version}.
   */
  protected String getVariableText(String name) {
    return "${compiler:" + name + "}";
  }

  /**
   * Lists the variables again, e.g. after another project was loaded.
   */
  public void refresh() {
    variables = getVariables();
    tableModel.setRowCount(0);
    for (VariableInfo variable : variables) {
      tableModel.addRow(new Object[]{variable.getName(), variable.getDescription()});
    }
  }

  /**
   * Opens the dialog for a text field; the chosen variable goes in at its caret.
   */
  public void showFor(JTextComponent target) {
    this.target = target;
    table.clearSelection();
    setVisible(true);
  }

  private void insertSelected() {
    int row = table.getSelectedRow();
    if (row < 0) {
      return;
    }
    if (target != null) {
      try {
        target.getDocument().insertString(target.getCaretPosition(), getVariableText(variables.get(row).getName()), null);
      } catch (BadLocationException e) {
        target.replaceSelection(getVariableText(variables.get(row).getName()));
      }
      target.requestFocusInWindow();
    }
    setVisible(false);
  }
}
