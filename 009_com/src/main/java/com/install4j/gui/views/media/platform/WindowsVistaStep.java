package com.install4j.gui.views.media.platform;

import com.install4j.mediatype.Media;
import com.install4j.mediatype.Win32Installer;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.media.steps.AbstractPanelStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A panel step with one check box that sets whether the Windows installer asks for administrator
 * rights on Windows Vista. load() and save() call the superclass first and then map the box to
 * Win32Installer.runAsAdmin. The box goes inside a titled panel, and addSummaryRows appends the
 * flag after the superclass rows. Every media access casts to Win32Installer, so the step only
 * works when the current media is of that type, as WindowsStep provides.
 */
public class WindowsVistaStep extends AbstractPanelStep {
    private JCheckBox adminCheckBox;

    public WindowsVistaStep(MediaContext wizardContext) {
        super(wizardContext);
    }

    @Override
    public void load() {
        super.load();
        // The cast throws ClassCastException if the current media is not a Win32Installer.
        Win32Installer win32Installer = (Win32Installer)getConfigContext().getMedia();
        adminCheckBox.setSelected(win32Installer.isRunAsAdmin());
    }

    @Override
    public void save() {
        // The superclass saves its part before the admin flag is written.
        super.save();
        Win32Installer win32Installer = (Win32Installer)getConfigContext().getMedia();
        win32Installer.setRunAsAdmin(adminCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        adminCheckBox = new JCheckBox("Request admin privileges on Windows Vista");
    }

    @Override
    protected void addContent(GridBagConstraints gbc) {
        add(createVistaPanel(), gbc);
    }

    private JPanel createVistaPanel() {
        // A single-cell layout: anchor WEST with no fill keeps the check box at its preferred size
        // on the left, and weightx 1 lets the cell take up the extra width.
        JPanel vistaPanel = createTitledPanel("Windows Vista", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        vistaPanel.add(adminCheckBox, gbc);
        return vistaPanel;
    }

    @Override
    protected void addSummaryRows(List<String[]> summaryList, Media media) {
        // The admin row is appended after the superclass rows, so it comes last in the summary.
        super.addSummaryRows(summaryList, media);
        // Casts the media passed in and not the context media, so callers must pass a
        // Win32Installer here too.
        Win32Installer win32Installer = (Win32Installer)media;
        summaryList.add(new String[] {"Request admin privileges on Windows Vista", HtmlReportWriter.checkMarkHtml(win32Installer.isRunAsAdmin())});
    }

}
