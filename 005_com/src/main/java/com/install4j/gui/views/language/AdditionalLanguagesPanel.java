/*
 * Shows the project's additional languages in a two-column table, one LanguageRow per Language in
 * the project's LanguageSet. loadLanguages fills the table from the set. Adding rows through a
 * language chooser dialog or removing rows writes the table back to the set through
 * syncLanguageConfigs. Only the custom localization file column is edited, through a file chooser
 * editor that calls back into chooseFile, and row edits report to the owning LanguagesStep through
 * dataChanged.
 */
package com.install4j.gui.views.language;

import com.common.model.LocalizationRegistry;
import com.common.model.project.Language;
import com.common.model.project.LanguageSet;
import com.common.gui.dialogs.UiFactory;
import com.ui.widgets.CellEditorBase;
import com.commons.framework.gui.table.ColumnDescriptor;
import com.commons.framework.gui.table.TablePanel;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.FileChooser;
import com.install4j.gui.views.common.FileChooserTreeEditor;
import com.install4j.gui.views.general.LanguagesStep;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AdditionalLanguagesPanel extends TablePanel<LanguageRow> implements FileChooser, CellEditorBase.EditorListener {

  private static final String[] FILE_FILTER = new String[]{"properties", "utf8"};

  private LanguagesStep step;
  private LanguageChooserDialog languageChooser;

  /**
   * Offers .properties and .utf8 files, starting from the project file location.
   */
  public static File chooseResourceBundle(MainWindow context) {
    return UiFactory.chooseFile(context, context.getProjectFile(), "Choose resource bundle file", FILE_FILTER, "Resource bundles");
  }

  public AdditionalLanguagesPanel(LanguagesStep step) {
    super(null);
    this.step = step;
    initialize();
  }

  @Override
  public ColumnDescriptor[] getColumns() {
    return LanguageColumn.values();
  }

  @Override
  public boolean acceptsValue(CellEditorBase editor, String newValue, Object oldValue) {
    return true;
  }

  /**
   * Called by the FileChooserTreeEditor registered below when its browse control is used.
   */
  @Override
  public File chooseFile(ActionEvent event) {
    return chooseResourceBundle(getContext());
  }

  public boolean isTableEmpty() {
    return getTable().getRowCount()==0;
  }

  @Override
  public void dataChanged() {
    step.refresh();
  }

  @Override
  protected String getItemName(boolean plural) {
    return plural ? "languages" : "language";
  }

  protected boolean isAddEnabled() {
    return false;
  }

  protected boolean isEditEnabled() {
    return false;
  }

  @Override
  protected void registerEditors() {
    super.registerEditors();
    // String cells in the FILE_CONTEXT editor context, which is the custom localization file
    // column, get an editor that uses this panel both as its FileChooser and as its editor
    // listener.
    CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new FileChooserTreeEditor(new DefaultTextField(), AdditionalLanguagesPanel.this, AdditionalLanguagesPanel.this.getTable(), getContext(), AdditionalLanguagesPanel.this);
      }
    }, FileChooserTreeEditor.FILE_CONTEXT);
  }

  @Override
  protected void addSelectionListeners() {
    super.addSelectionListeners();
    getTable().getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Column 1 is CUSTOM_LOCALIZATION_FILE, by LanguageColumn declaration order.
        if (getTable().getSelectedColumn() != 1) {
          // keep the column selection on the localization file column
          getTable().getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
        }
      }
    });
  }

  @Override
  protected void addNewRow() {
    // The dialog is built once and reused for later additions.
    if (languageChooser == null) {
      languageChooser = new LanguageChooserDialog(getContext());
    }
    languageChooser.setVisible(true);
    // A language whose id is already in the table is rejected with a warning. Otherwise a new
    // Language is inserted at its sorted position and the set is rewritten.
    if (!languageChooser.isCanceled()) {
      LocalizationRegistry.LanguageInfo language = languageChooser.getSelectedValue();
      if (containsLanguage(language)) {
        Install4jGui.showMessage(getContext(), "The selected language has already beed added to the list of additional languages.", JOptionPane.WARNING_MESSAGE);
      } else {
        Language languageConfig = new Language(getContext().getProject(), language.getLanguageId());
        insertRow(new LanguageRow(languageConfig, this), findInsertIndex(languageConfig));
        dataChanged();
        syncLanguageConfigs();
      }
    }
  }

  @Override
  protected void removeSelectedRows() {
    // Rows removed from the table must also leave the LanguageSet, hence the sync.
    super.removeSelectedRows();
    syncLanguageConfigs();
  }

  private boolean containsLanguage(LocalizationRegistry.LanguageInfo language) {
    // Duplicates are detected by language id, not by display name.
    String name = language.getLanguageId();
    for (LanguageRow row : getRows()) {
      if (row.getLanguageConfig().getLanguageId().equals(name)) {
        return true;
      }
    }
    return false;
  }

  // rows are kept sorted by language name
  @SuppressWarnings({"unchecked"})
  private int findInsertIndex(Language language) {
    List<LanguageRow> list = getRows();
    for (ListIterator<LanguageRow> listIterator = list.listIterator(); listIterator.hasNext();) {
      LanguageRow row = listIterator.next();
      // Finds the first row whose name sorts after the new one, and previousIndex then gives that
      // row's index. For example, with rows English and German and new French, German compares
      // greater, index 1 is returned and French goes between them. If no row is greater, the new
      // row is appended.
      if (row.getLanguageConfig().getLanguageInfo().getName().compareTo(language.getLanguageInfo().getName())>0) {
        return listIterator.previousIndex();
      }
    }
    return list.size();
  }

  public void loadLanguages() {
    List<Language> languages = getLanguageSet().getLanguages();
    List<LanguageRow> rows = new ArrayList<LanguageRow>();
    for (Language language : languages) {
      rows.add(new LanguageRow(language, this));
    }
    setRows(rows);
  }

  public void syncLanguageConfigs() {
    // Ends any open cell edit first so its value reaches the row before rows are copied; the set's
    // list is then cleared and refilled in table order.
    stopEditing();
    List<LanguageRow> rows = getRows();
    List<Language> languages = getLanguageSet().getLanguages();
    languages.clear();
    for (LanguageRow row : rows) {
      languages.add(row.getLanguageConfig());
    }
  }

  private LanguageSet getLanguageSet() {
    return getContext().getProject().getGeneralSettings().getLanguageSet();
  }

  private MainWindow getContext() {
    return step.getMainWindow();
  }

}
