/*
 * Shows the top-level DMG entries in a list and keeps them in stored order, because sorting is
 * turned off. Entries are added or edited in a TopLevelFilesDialog, and each one is drawn with a
 * file or link icon. Changes go up to the owning TopLevelFilesPanel through modified, which marks
 * the wizard as changed.
 */
package com.install4j.gui.views.dmg;

import com.beans.gui.list.typed.TypedEntryDialog;
import com.beans.gui.list.typed.TypedEntryListPanel;
import com.beans.model.ConfigBean;
import com.welneria.framework.gui.list.CellRenderer;
import com.welneria.framework.gui.list.DefaultCellRenderer;
import com.install4j.IconLoader;
import com.install4j.config.media.mac.TopLevelEntry;
import com.install4j.config.media.mac.TopLevelFile;
import com.install4j.config.media.mac.TopLevelSymlink;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

public class TopLevelEntryList extends TypedEntryListPanel {

    private TopLevelFilesPanel owner;

    public TopLevelEntryList(TopLevelFilesPanel owner) {
        super(owner);
        // owner is stored before init, so createDialog and modified already find it set if init
        // reaches them.
        this.owner = owner;
        init();
    }

    @Override
    protected boolean isSortable() {
        // Returning false keeps entries in the order they are stored instead of reordering them.
        return false;
    }

    @Override
    protected TypedEntryDialog createDialog() {
        return TopLevelFilesDialog.create(owner);
    }

    protected TopLevelEntry castEntry(ConfigBean entry) {
        return (TopLevelEntry) entry;
    }

    @Override
    protected CellRenderer createCellRenderer() {
        return new EntryCellRenderer();
    }

    @Override
    public void modified() {
        owner.modified();
    }

    @Override
    public String getEntityName(boolean plural) {
        return plural ? "top level entries" : "top level entry";
    }

    @Override
    protected ConfigBean adaptEntry(ConfigBean entry) {
        // Every entry passes through the TopLevelEntry cast, so a bean of another type fails here
        // with ClassCastException.
        return castEntry(entry);
    }

    /**
     * Public and static, so TopLevelFilesPanel can reuse this renderer for its summary outside the
     * list.
     */
    public static class EntryCellRenderer extends DefaultCellRenderer {
        private static final Icon FILE_ICON = IconLoader.loadIcon("file_16.png");
        private static final Icon LINK_ICON = IconLoader.loadIcon("link_16.png");

        @Override
        public Component getListCellRendererComponent(JList list, Object o, int index, boolean selected, boolean focused) {
            super.getListCellRendererComponent(list, o, index, selected, focused);
            setIcon(iconFor(o));
            return this;
        }

        /**
         * Picks the icon by runtime type: TopLevelFile gets the file icon and TopLevelSymlink the
         * link icon. Anything else, including null, gets the default icon.
         */
        protected Icon iconFor(Object o) {
            if (o instanceof TopLevelFile) {
                return FILE_ICON;
            }
            if (o instanceof TopLevelSymlink) {
                return LINK_ICON;
            }
            return IconLoader.DEFAULT_ICON;
        }
    }
}
