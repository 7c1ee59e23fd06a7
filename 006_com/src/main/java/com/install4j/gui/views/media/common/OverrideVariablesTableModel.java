/*
 * Supplies the override table with the project-wide variables and the media set's own variable
 * list, so that a media set can override chosen project variables. The base table model drives the
 * table and calls back into these hooks for its data, new entries, headers, icons and validation.
 * Edits reported through configModified mark the wizard as modified.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.overridetable.NameValueProvider;
import com.welneria.framework.gui.overridetable.OverrideTableModel;
import com.install4j.config2.VariableEntry;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.media.MediaWizard;

import java.util.List;

import javax.swing.Icon;

public class OverrideVariablesTableModel extends OverrideTableModel {

    private static final Icon ICON_DEFAULT = Install4JGUIHelper.ICON_EMPTY;
    private static final Icon ICON_OVERRIDDEN = Install4JGUIHelper.loadIcon("overridden.png");

    /**
     * Source of both the project config (reached through its section and frame) and the current
     * media set config; the model keeps no row data of its own.
     */
    private MediaWizard mediaWizard;

    public OverrideVariablesTableModel(MediaWizard mediaWizard) {
        this.mediaWizard = mediaWizard;
    }

    /**
     * Only tells listeners that every row changed; the lists are read again through the provider
     * methods, so call this after the wizard's media set config changes.
     */
    public void initConfig() {
        fireTableDataChanged();
    }

    protected List getAllNameValueProviders() {
        return mediaWizard.getSection().getFrame().getConfig().getProjectInfoSection().getVariables().getVariables();
    }

    /**
     * Returns null while the wizard has no media set config; otherwise returns the media set's own
     * variable list.
     */
    protected List getOverriddenNameValueProviders() {
        final MediaSetBase mediaSetConfig = mediaWizard.getMediaSetConfig();
        if (mediaSetConfig == null) {
            return null;
        } else {
            return mediaSetConfig.getVariableList().getVariables();
        }
    }

    /**
     * Each new override entry is built against the project config.
     */
    protected NameValueProvider createNameValueProvider() {
        return new VariableEntry(mediaWizard.getSection().getFrame().getConfig());
    }

    protected void configModified() {
        mediaWizard.setModified(true);
    }

    protected String getNameHeader() {
        return "Variable name";
    }

    protected String getValueHeader() {
        return "Variable value";
    }

    /**
     * Every value is accepted, including empty text.
     */
    protected boolean isValidValue(String value) {
        return true;
    }

    protected Icon getIconDefault() {
        return ICON_DEFAULT;
    }

    protected Icon getIconOverridden() {
        return ICON_OVERRIDDEN;
    }
}
