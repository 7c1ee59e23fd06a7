/*
 * A media wizard step that shows a description and the list of extra files and symlinks to place
 * at the top level of the DMG. loadSettings copies the DmgMediaSettings top-level entries into the
 * list, and saveSettings copies them back. Edits in the list call modified, which marks the wizard
 * as changed. New entries get a ConfigContext that resolves paths against the settings' base
 * directory. writeSummary renders the stored entries as a one-row table.
 */
package com.install4j.gui.views.dmg;

import com.beans.model.ConfigContext;
import com.welneria.framework.event.ModificationListener;
import com.welneria.framework.gui.HtmlPane;
import com.install4j.IconLoader;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.mac.DmgMediaSettings;
import com.install4j.gui.SummaryUtil;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class TopLevelFilesPanel extends MediaStep implements ModificationListener {

    private final static String CLASS_NAME = TopLevelFilesPanel.class.getName();
    public static final String TOP_LEVEL_FILES_KEY = "install4j.steps.media.steps.topLevelFiles";
    private static final String DMG_HELP_TOPIC = "install4j.helptopics.concepts.dmgStyling";

    private TopLevelEntryList entryList;

    public TopLevelFilesPanel(MediaWizard owner) {
        super(owner, CLASS_NAME);
        init();
    }

    @Override
    public String getHelpTopic() {
        return TOP_LEVEL_FILES_KEY;
    }

    @Override
    public String getTitle() {
        return "Additional files in DMG";
    }

    @Override
    protected String getDescription() {
        return "Configure additional files and symlinks in the DMG";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // createContentPanel adds this field to the layout, so it relies on createComponents
        // having run first.
        entryList = new TopLevelEntryList(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // Uses one growing column: the description row, then a paragraph gap, then the list row,
        // which takes the remaining height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        panel.add(createDescription(), "growx");
        panel.add(entryList, "grow");
        return panel;
    }

    private HtmlPane createDescription() {
        HtmlPane descriptionPanel = new HtmlPane("The files below will be added to the DMG. For example, you can add a README file or " +
                "files that customize the appearance of the finder window.<br><br>If you want to display a background image in the DMG, " +
                "see <a href=\"help\">this help topic</a> to learn how to create the required files.");
        descriptionPanel.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only an activated link whose href is "help" opens the DMG styling help topic.
                // Hover events and any other link are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getDescription().equals("help")) {
                    IconLoader.showHelpTopic(DMG_HELP_TOPIC);
                }
            }
        });
        return descriptionPanel;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        DmgMediaSettings config = getConfig();
        // The base settings load first, and then the list takes the entries held in the DMG
        // settings.
        entryList.loadEntries(config.getTopLevelEntries().getList());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        DmgMediaSettings config = getConfig();
        entryList.saveEntries(config.getTopLevelEntries().getList());
    }

    /**
     * New top-level entries resolve their relative paths against the project of the DMG media
     * file.
     */
    public ConfigContext getConfigContext() {
        // The lambda calls getConfig each time it is asked, so it reads the base directory of
        // whatever settings the wizard holds at that moment. It does not capture one value.
        return () -> getConfig().getBaseDirectory();
    }

    private DmgMediaSettings getConfig() {
        return (DmgMediaSettings) getWizard().getMediaSettings();
    }

    @Override
    public void modified() {
        getWizard().setModified(true);
    }

    @Override
    public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
        SummaryUtil.writeTable(pw, new String[][]{{"Additional files", buildSummary()}});
    }

    private String buildSummary() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Reuses the list's renderer so that the summary formats entries the same way as the list.
        SummaryUtil.writeList(printWriter, getConfig().getTopLevelEntries().getList(), new TopLevelEntryList.EntryCellRenderer());
        // Flushes the PrintWriter so all written text reaches the StringWriter before toString
        // reads it.
        printWriter.flush();
        return stringWriter.toString();
    }
}
