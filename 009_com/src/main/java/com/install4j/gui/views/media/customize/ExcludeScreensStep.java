/*
 * Lets the user pick screens to exclude from an installer media, with a combo box that switches
 * between install modes. Both the available screens and the excluded ids depend on the mode
 * currently selected in the combo. The base ItemSelectionStep therefore edits one mode's list at a
 * time, and changing the combo saves the current mode before loading the next. writeReport emits
 * one row for INSTALL and one for UNINSTALL.
 */
package com.install4j.gui.views.media.customize;

import com.ui.widgets.ScrollPaneStyler;
import com.install4j.config.InstallMode;
import com.install4j.beans.ComponentRef;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.mediatype.Media;
import com.install4j.gui.views.media.MediaContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ExcludeScreensStep extends ItemSelectionStep<ComponentRef> {
    private static final String CLASS_NAME = ExcludeScreensStep.class.getName();

    private JComboBox screenSelector;

    public ExcludeScreensStep(MediaContext context) {
        super(context, CLASS_NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == screenSelector) {
            // saveSettings refills the id list captured by the previous loadSettings, which
            // belongs to the previous mode, so it must run before loadSettings reads the newly
            // selected mode.
            saveSettings();
            loadSettings();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public String getTitle() {
        return "Exclude screens";
    }

    @Override
    protected String getSelectionPrompt() {
        return "Select excluded screens";
    }

    @Override
    protected List<ComponentRef> getAvailableItems() {
        // Screens come from the project's screen set for the mode chosen in the combo.
        return getProject().getConfiguration().getScreenSet().getScreens(getSelectedScreen());
    }

    @Override
    protected List<String> getSelectedIds() {
        // The cast requires the context's media to be an InstallerMedia.
        return ((InstallerMedia)getContext().getMedia()).getScreens(getSelectedScreen());
    }

    @Override
    protected String getHelpText() {
        return "In this step, you can exclude screens that should not be used for this media file. All associated actions will be excluded as well.";
    }

    @Override
    protected String getSummaryLabel() {
        // Built from the selected mode's lower-cased text; the base layout reads it once, while
        // each report call reads it again.
        String selectedItem = screenSelector.getSelectedItem().toString().toLowerCase();
        return "Excluded " + selectedItem + " screens";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        createScreenSelector();
    }

    private void createScreenSelector() {
        // The combo lists every InstallMode value; a non-empty array selects its first item, so
        // getSelectedScreen has a value from the start.
        screenSelector = new JComboBox(InstallMode.values());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        screenSelector.addActionListener(this);
    }

    @Override
    protected void addControls(JPanel controlPanel) {
        controlPanel.add(screenSelector, BorderLayout.CENTER);
        // The extra strut below the combo is added only in compact mode.
        if (ScrollPaneStyler.isCompactMode()) {
            controlPanel.add(Box.createVerticalStrut(3), BorderLayout.SOUTH);
        }
    }

    private InstallMode getSelectedScreen() {
        return (InstallMode)screenSelector.getSelectedItem();
    }

    @Override
    public void writeReport(PrintWriter writer, Media media) {
        // Creates the combo if missing, because getAvailableItems, getSelectedIds and
        // getSummaryLabel all read from it.
        if (screenSelector == null) {
            createScreenSelector();
        }
        // Each pass reports the mode set just before it; afterwards the combo is left on
        // UNINSTALL.
        screenSelector.setSelectedItem(InstallMode.INSTALL);
        super.writeReport(writer, media);
        screenSelector.setSelectedItem(InstallMode.UNINSTALL);
        super.writeReport(writer, media);
    }
}
