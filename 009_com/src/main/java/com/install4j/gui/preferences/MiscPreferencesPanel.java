/*
 * Provides the preferences page for two settings: whether the last project reopens on startup, and
 * a custom browser command. loadValues copies both from GlobalSettings into the controls, and
 * saveValues writes them back and applies the browser command at once.
 */
package com.install4j.gui.preferences;

import com.shared.common.util.SystemUtils;
import com.install4j.config.GlobalSettings;
import com.shared.common.ui.BasePanel;
import com.shared.common.ui.text.HintTextField;
import com.ui.widgets.ScrollPaneStyler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MiscPreferencesPanel extends BasePanel {
    private JCheckBox openLastProjectCheckBox;

    private JTextField browserCommandField;

    public MiscPreferencesPanel(PreferencesDialog d) {
        super(d);
        createComponents();
        layoutComponents();
    }

    /**
     * It reads the singleton each time, so reopening the page shows the latest stored values.
     */
    @Override
    public void loadValues() {
        GlobalSettings s = GlobalSettings.getInstance();
        browserCommandField.setText(s.getBrowserCommand());
        openLastProjectCheckBox.setSelected(s.isOpenLastProject());
    }

    @Override
    public boolean saveValues() {
        // The text is trimmed first; for example "  mybrowser $URL  " is stored as "mybrowser
        // $URL", and input of only spaces becomes "".
        String browserCommand = browserCommandField.getText().trim();

        GlobalSettings s = GlobalSettings.getInstance();
        s.setBrowserCommand(browserCommand);
        // Applying the command here makes later URL openings use it without a restart, unlike the
        // look and feel setting.
        SystemUtils.applyBrowserCommand(browserCommand);

        s.setOpenLastProject(openLastProjectCheckBox.isSelected());

        // It always returns true, since neither field is validated.
        return true;
    }

    private void createComponents() {
        browserCommandField = new HintTextField(" ");
        openLastProjectCheckBox = new JCheckBox("Open last project on startup");
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createStartupPanel(), c);

        // It reuses the same constraints, so the browser panel goes in the next row under the
        // startup panel.
        add(createBrowserPanel(), c);

        // The filler gets all the extra height, which keeps both sections at the top of the page.
        c.weighty = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(new JPanel(), c);
    }

    private JPanel createStartupPanel() {
        JPanel p = getDialog().createSectionPanel("Startup");
        p.add(openLastProjectCheckBox);
        return p;
    }

    private JPanel createBrowserPanel() {
        // This panel is built with ScrollPaneStyler instead of the dialog's section panel, because
        // it needs its own GridBagLayout for the labels and the field.
        JPanel p = ScrollPaneStyler.createTitledPanel("Browser");
        p.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        // The label text tells users that $URL in the command is where the address goes.
        p.add(new JLabel("Enter the command to start your browser with URL $URL."), c);
        p.add(new JLabel("Leave empty for system default setting."), c);
        p.add(new JLabel(" "), c);
        p.add(browserCommandField, c);
        return p;
    }
}
