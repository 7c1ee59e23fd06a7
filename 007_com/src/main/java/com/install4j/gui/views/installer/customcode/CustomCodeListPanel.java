/*
 * Shows the project's custom code entries in a list editor, with an icon and styled text for each
 * entry kind. Adding opens one reused CustomCodeEntryDialog, and any non-null result is appended,
 * after which updateButtons writes the step's settings back and marks the configuration modified.
 * In-place editing is turned off. The nested renderer chooses icon and label by entry class and
 * shows in red any path that PathUtil cannot validate against the configuration's base directory.
 */
package com.install4j.gui.views.installer.customcode;

import com.base.model.Configuration;
import com.base.model.entry.CodeEntry;
import com.base.util.PathUtil;
import com.toolkit.common.swing.ListEditorPanel;
import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.model.project.CustomCodeEntries;
import com.install4j.GuiUtil;
import com.install4j.gui.views.installer.CustomCodeStepView;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CustomCodeListPanel extends ListEditorPanel<CodeEntry> {
    private static final Icon FILE_ICON = GuiUtil.getIcon("file.png");
    private static final Icon DIRECTORY_ICON = GuiUtil.getIcon("cpe_directory.png");
    private static final Icon SCAN_DIRECTORY_ICON = GuiUtil.getIcon("cpe_scan_directory.png");
    private static final Icon ARCHIVE_ICON = GuiUtil.getIcon("cpe_archive.png");

    private CustomCodeStepView installerStep;
    /**
     * Created on the first add and reused afterwards; its reset clears the fields each time.
     */
    private CustomCodeEntryDialog editDialog;

    public CustomCodeListPanel(CustomCodeStepView installerStep) {
        super(installerStep);
        this.installerStep = installerStep;
        init();
    }

    @Override
    protected boolean supportsEditing() {
        // Existing entries cannot be edited in place; the list changes only by adding and by the
        // base editor's other actions.
        return false;
    }

    @Override
    protected ListCellRenderer createCellRenderer() {
        return new CustomCodeCellRenderer(installerStep.getConfiguration());
    }

    /**
     * Opens the entry dialog and appends its result; a null result leaves the list, settings and
     * modified flag untouched.
     */
    @Override
    protected void editEntry() {
        if (editDialog == null) {
            editDialog = new CustomCodeEntryDialog(installerStep);
        }
        CodeEntry entry = (CodeEntry) editDialog.reset();
        if (entry != null) {
            addItem(entry);
            updateList();
            updateButtons();
        }
    }

    /**
     * Runs after every add. It writes the settings back and marks the configuration modified, rather
     * than only refreshing buttons.
     */
    @Override
    public void updateButtons() {
        installerStep.saveSettings();
        installerStep.getConfiguration().setModified(true);
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "custom code entries" : "custom code entry";
    }

    /**
     * Renders one row per entry and needs the configuration to check paths against its base
     * directory.
     */
    public static class CustomCodeCellRenderer extends StyledListCellRenderer {
        private Configuration configuration;

        public CustomCodeCellRenderer(Configuration configuration) {
            this.configuration = configuration;
        }

        protected void customizeStyledLabel(JList jList, Object o, int i, boolean selected, boolean hasFocus) {
            // Background is painted only for selected rows.
            setOpaque(selected);
            Icon icon = GuiUtil.DEFAULT_ICON;
            String type = null;
            String value = null;
            if (o instanceof CustomCodeEntries.FileEntry) {
                icon = FILE_ICON;
                value = ((CustomCodeEntries.FileEntry) o).getDisplayPath(false);
                // The suffix test ignores case: "Foo.CLASS" shows as "Class file", while
                // "config.xml" shows as "Resource file".
                if (value.toLowerCase().endsWith(".class")) {
                    type = "Class file";
                } else {
                    type = "Resource file";
                }
            } else if (o instanceof CustomCodeEntries.DirectoryEntry) {
                icon = DIRECTORY_ICON;
                value = ((CustomCodeEntries.DirectoryEntry) o).getDisplayPath(false);
                type = "Directory";
            } else if (o instanceof CustomCodeEntries.ScanDirectoryEntry) {
                icon = SCAN_DIRECTORY_ICON;
                value = ((CustomCodeEntries.ScanDirectoryEntry) o).getDisplayPath(false);
                type = "Scan directory";
            } else if (o instanceof CustomCodeEntries.ArchiveEntry) {
                icon = ARCHIVE_ICON;
                value = ((CustomCodeEntries.ArchiveEntry) o).getDisplayPath(false);
                type = "Archive";
            }

            // Builds the styled-label markup; for example, a missing archive "lib/a.jar" gives
            // "Archive {lib/a.jar:bold,f:(255,0,0)}".
            StringBuilder builder = new StringBuilder();
            if (type != null) {
                boolean exists = PathUtil.isValidPath(value, configuration.getBaseDirectory());
                builder.append(type);
                builder.append(" {");
                // The path is escaped so that its characters are not read as markup.
                builder.append(StyledLabelUtil.escape(value));
                builder.append(":bold");
                // paths that cannot be found are shown in red
                if (!exists) {
                    builder.append(",f:(255,0,0)");
                }
                builder.append("}");
            } else {
                // Entries of no known kind keep the default icon and show a red "unknown entry".
                builder.append("{unknown entry:f:(255,0,0)}");
            }
            setIcon(icon);
            // Old style ranges are cleared first because the same renderer instance paints every
            // row.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, builder.toString());
        }
    }
}
