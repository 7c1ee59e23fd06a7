package com.install4j.gui;

import com.install4j.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.config.panels.DetailsPanel;
import com.install4j.gui.actions.WebsiteAction;
import com.ui.widgets.FrameWindow;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.BoxFactory;
import com.ui.widgets.KeyBindings;
import com.ui.swing.widgets.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class AboutDialog extends FrameWindow implements ActionListener {
    private static final Icon aboutIcon = Dialogs.loadIcon("about.png");
    private static final int WIDTH = 450;
    /**
     * Returned by getPreferredHeight as a negative marker in place of a fixed height, unlike the
     * fixed 450-pixel width.
     */
    private static final int AUTO_HEIGHT = -1;
    private WebsiteAction homeWebsiteLink;
    private WebsiteAction appWebsiteLink;
    private JButton okButton;

    public AboutDialog(DialogWindow owner) {
        super(owner);

        // Order matters: buildContent reads the two link actions and okButton, so they must exist
        // first. registerListeners and installKeyBindings then attach to the same okButton that is
        // already placed in the layout.
        createLinks();
        createButton();
        buildContent();
        registerListeners();
        installKeyBindings();

    }

    /**
     * Only events whose source is okButton hide the dialog; anything else reaching this listener
     * is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            setVisible(false);
        }
    }

    @Override
    protected int getPreferredWidth() {
        return WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return AUTO_HEIGHT;
    }

    private void createLinks() {
        homeWebsiteLink = new WebsiteAction(Install4JApplication.COMPANY_URL);
        appWebsiteLink = new WebsiteAction(Install4JApplication.COMPANY_URL);
    }

    private void createButton() {
        okButton = new JButton("OK");
    }

    private void buildContent() {
        // Made modal before any content is added, so the owner's windows take no input while it is
        // shown.
        setModal(true);
        setTitle("About install4j");
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The icon cell spans all five rows of the right-hand column and stretches vertically.
        // Because the picture is anchored to its panel's bottom, it sits at the lower left.
        gbc.gridheight = 5;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        contentPane.add(createIconPanel(), gbc);
        gbc.gridheight = 1;
        gbc.gridx++;
        gbc.weighty = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createInfoPanel(), gbc);
        // From the details panel on, rows get 5-pixel side insets and a 10-pixel top gap. Later
        // rows change only the top and bottom insets, to 5.
        gbc.insets = new Insets(10, 5, 0, 5);
        gbc.gridy++;
        contentPane.add(new DetailsPanel((JPanel)getContentPane()), gbc);
        gbc.insets.top = gbc.insets.bottom = 5;
        gbc.gridy++;
        // An empty filler row takes all spare height, which keeps the button bar at the bottom
        // when the window is taller than needed.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        contentPane.add(new JPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createButtonBar(), gbc);

        // Enter triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);

        pack();
        pack();
        // Bounds are applied after packing, so they start from the packed layout.
        setBounds(getInitialBounds());
    }

    private void registerListeners() {
        okButton.addActionListener(this);
    }

    private void installKeyBindings() {
        // Escape, pressed while focus is anywhere inside the content pane, is bound to this
        // listener together with okButton, so it closes the dialog like OK.
        KeyBindings.registerKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, okButton,
                        (JPanel)getContentPane(), this,
                        KeyEvent.VK_ESCAPE, 0);
    }

    private JPanel createIconPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.white);
        panel.setOpaque(true);

        // Placed SOUTH so the icon rests at the bottom of its white column.
        panel.add(new JLabel(aboutIcon), BorderLayout.SOUTH);
        return panel;
    }

    private Box createButtonBar() {
        // Glue on both sides centres the OK button horizontally.
        return BoxFactory.createBox(new Component[]{Box.createGlue(), okButton, Box.createGlue()}, 0);
    }

    private JPanel createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // gridy -1 is GridBagConstraints.RELATIVE. With gridx fixed at 0, each added component
        // goes in the row below the previous one, giving a single column.
        gbc.gridy = -1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 5, 0);

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Clears the bottom inset set just above, so rows are added with no insets until the
        // closing separator gets a 5-pixel top gap.
        gbc.insets.bottom = 0;
        panel.add(new JSeparator(), gbc);
        // Separators stretch across the panel, while text rows keep their natural width, anchored
        // left.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        // The edition wording follows the global evaluation setting: true gives Multi-Platform,
        // false gives Windows.
        boolean multiPlatform = com.install4j.config.GlobalSettings.getInstance().isEvaluationAllowed();
        panel.add(new JLabel("install4j" + (multiPlatform ? " Multi-Platform Edition " : " Windows Edition ") + "4.0.8" +
                             " (build " + "4139" + ")"), gbc);
        Box hBox = Box.createHorizontalBox();
        hBox.add(new JLabel("Copyright 2001-2006 "));
        hBox.add(new LinkLabel("Example Corp.", homeWebsiteLink));
        panel.add(hBox, gbc);
        hBox = Box.createHorizontalBox();
        hBox.add(new JLabel("Visit "));
        hBox.add(new LinkLabel(Install4JApplication.COMPANY_URL.toString(), appWebsiteLink));
        hBox.add(new JLabel(" for news and updates"));
        panel.add(hBox, gbc);

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 5;
        panel.add(new JSeparator(), gbc);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        panel.setBackground(Color.white);
        panel.setOpaque(true);
        return panel;
    }
}
