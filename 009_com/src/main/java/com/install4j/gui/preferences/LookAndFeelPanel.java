/*
 * Provides the preferences page that picks one of three look and feels. loadValues selects the
 * radio button that matches the stored id, and saveValues maps the selection back to an id and
 * stores it only when it differs. A restart notice is shown first, because the new look takes
 * effect only on the next start.
 */
package com.install4j.gui.preferences;

import com.shared.common.ui.BasePanel;
import com.install4j.Dialogs;
import com.install4j.config.GlobalSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LookAndFeelPanel extends BasePanel {
    private JRadioButton alloyLookRadio;
    private JRadioButton javaLookRadio;
    private JRadioButton nativeLookRadio;

    /**
     * The group makes the three buttons mutually exclusive, so at most one is selected.
     */
    private ButtonGroup lookGroup;

    public LookAndFeelPanel(PreferencesDialog d) {
        super(d);
        createRadioButtons();
        layoutComponents();
    }

    // look and feel ids: 1 = Alloy, 2 = Java, 3 = native
    @Override
    protected void loadValues() {
        // If the stored id matches none of the three constants, no button gets selected.
        int look = GlobalSettings.getInstance().getLookAndFeel();

        alloyLookRadio.setSelected(look == GlobalSettings.LOOK_AND_FEEL_ALLOY);
        javaLookRadio.setSelected(look == GlobalSettings.LOOK_AND_FEEL_JAVA);
        nativeLookRadio.setSelected(look == GlobalSettings.LOOK_AND_FEEL_NATIVE);
    }

    @Override
    public boolean saveValues() {
        // This is checked before storing; after setLookAndFeel runs, the comparison would always
        // be false.
        boolean lookChanged = hasLookChanged();
        if (lookChanged) {
            Dialogs.showMessage(getDialog(), "The selected look and feel will be activated when install4j is restarted.", JOptionPane.INFORMATION_MESSAGE);
        }

        int selectedLook = selectedLook();

        GlobalSettings s = GlobalSettings.getInstance();
        // For example, with Java stored and Native chosen, the notice appears and the id is set to
        // Native; choosing Java again stores nothing.
        if (selectedLook != s.getLookAndFeel()) {
            s.setLookAndFeel(selectedLook);
        }

        // Always true, so this page never blocks the dialog from closing.
        return true;
    }

    private boolean hasLookChanged() {
        GlobalSettings s = GlobalSettings.getInstance();
        return selectedLook() != s.getLookAndFeel();
    }

    /**
     * It starts from the stored id, so with no button selected it returns the current value and
     * reports no change.
     */
    private int selectedLook() {
        int look = GlobalSettings.getInstance().getLookAndFeel();

        if (alloyLookRadio.isSelected()) {
            look = GlobalSettings.LOOK_AND_FEEL_ALLOY;
        } else if (javaLookRadio.isSelected()) {
            look = GlobalSettings.LOOK_AND_FEEL_JAVA;
        } else if (nativeLookRadio.isSelected()) {
            look = GlobalSettings.LOOK_AND_FEEL_NATIVE;
        }

        return look;
    }

    private void createRadioButtons() {
        alloyLookRadio = new JRadioButton("Alloy look and feel");
        javaLookRadio = new JRadioButton("Java look and feel");
        nativeLookRadio = new JRadioButton("Native look and feel");

        lookGroup = new ButtonGroup();
        lookGroup.add(alloyLookRadio);
        lookGroup.add(javaLookRadio);
        lookGroup.add(nativeLookRadio);
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // RELATIVE gridy with a fixed gridx stacks each added component in a single column.
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createLookPanel(), c);

        // The empty filler panel takes all spare vertical space, which keeps the look section
        // pinned to the top.
        c.weighty = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(new JPanel(), c);
    }

    private JPanel createLookPanel() {
        // The dialog builds the titled section, so the panel's styling matches the other
        // preference pages.
        JPanel p = getDialog().createSectionPanel("Look And Feel");
        p.add(alloyLookRadio);
        p.add(javaLookRadio);
        p.add(nativeLookRadio);
        return p;
    }
}
