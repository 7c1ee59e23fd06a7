package com.install4j.gui.views.installer.editors2.candidates;

import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The beans of one kind (screens, actions or form components) that can be added to a project, read
 * from a bean info manifest (one "Name: class" entry per bean), and the dialog in which the user
 * picks one of them.
 */
public abstract class BeanCandidates implements IdDisplayable {
    private static final Pattern NAME_PATTERN = Pattern.compile("Name: (.*)");

    private final Component owner;
    private final ConfigType configType;
    private final ApplicationType applicationType;
    private List<Candidate> candidates;
    private boolean insertAfter = true;

    protected BeanCandidates(Component owner, ConfigType configType, ApplicationType applicationType) {
        this.owner = owner;
        this.configType = configType;
        this.applicationType = applicationType;
    }

    /**
     * Resource path of the manifest that lists the bean classes.
     */
    protected abstract String getBeanInfoPath();

    protected abstract BeanCellRenderer createRenderer();

    /**
     * What one bean is called in the dialog, e.g. "action".
     */
    protected String getItemName() {
        return getTypeName();
    }

    protected String getTypeName() {
        return configType.getName(false);
    }

    /**
     * Whether the bean class of that name is offered: by default, if it is a bean of the
     * application type the candidates are for.
     */
    protected boolean acceptsProperty(String className) {
        if (applicationType == null) {
            return true;
        }
        Class<? extends Bean> beanInterface = configType.getBeanClass(applicationType);
        try {
            return beanInterface == null || beanInterface.isAssignableFrom(Class.forName(className));
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isShowIds() {
        return false;
    }

    /**
     * Whether the bean picked last goes after the selected row instead of at the end.
     */
    public boolean isInsertAfter() {
        return insertAfter;
    }

    /**
     * Shows the choice and returns a new instance of the bean picked, or null if none was picked.
     */
    public Bean getSelectedBean() {
        Candidate candidate = showDialog();
        if (candidate == null) {
            return null;
        }
        try {
            return (Bean)candidate.beanClass.newInstance();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(owner, "The " + getItemName() + " " + candidate.beanClass.getName() + " could not be created: " + e, "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    private Candidate showDialog() {
        Window window = owner instanceof Window ? (Window)owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        final JDialog dialog = window instanceof Dialog ? new JDialog((Dialog)window, true) : new JDialog((Frame)window, true);
        dialog.setTitle("Add " + getItemName());

        final JList list = new JList(getCandidates().toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(15);
        final Icon defaultIcon = createRenderer().getIcon(false);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Candidate candidate = (Candidate)value;
                label.setIcon(candidate.icon != null ? candidate.icon : defaultIcon);
                label.setToolTipText(candidate.description);
                return label;
            }
        });
        if (list.getModel().getSize() > 0) {
            list.setSelectedIndex(0);
        }
        final Candidate[] result = new Candidate[1];
        final JCheckBox insertAfterBox = new JCheckBox("Insert after the selected " + getItemName(), insertAfter);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result[0] = (Candidate)list.getSelectedValue();
                dialog.setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    result[0] = (Candidate)list.getSelectedValue();
                    dialog.setVisible(false);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(insertAfterBox, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
        dialog.dispose();
        insertAfter = insertAfterBox.isSelected();
        return result[0];
    }

    /**
     * The offered beans in manifest order; classes that cannot be loaded are left out.
     */
    private synchronized List<Candidate> getCandidates() {
        if (candidates == null) {
            candidates = new ArrayList<Candidate>();
            for (String className : readClassNames()) {
                if (!acceptsProperty(className)) {
                    continue;
                }
                try {
                    Class<?> beanClass = Class.forName(className);
                    candidates.add(new Candidate(beanClass, Introspector.getBeanInfo(beanClass)));
                } catch (ClassNotFoundException e) {
                    // a bean of another edition: not offered
                } catch (LinkageError e) {
                    // not offered
                } catch (IntrospectionException e) {
                    e.printStackTrace();
                }
            }
        }
        return candidates;
    }

    private List<String> readClassNames() {
        List<String> classNames = new ArrayList<String>();
        InputStream in = BeanCandidates.class.getResourceAsStream(getBeanInfoPath());
        if (in == null) {
            return classNames;
        }
        try {
            Scanner scanner = new Scanner(in, "UTF-8");
            while (scanner.hasNextLine()) {
                if (scanner.findInLine(NAME_PATTERN) != null) {
                    MatchResult result = scanner.match();
                    String className = result.group(1).trim();
                    if (!classNames.contains(className)) {
                        classNames.add(className);
                    }
                }
                scanner.nextLine();
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // read already
            }
        }
        return classNames;
    }

    /**
     * A bean class with the name, description and icon its bean info gives.
     */
    private static class Candidate {
        private final Class<?> beanClass;
        private final String displayName;
        private final String description;
        private final Icon icon;

        Candidate(Class<?> beanClass, BeanInfo beanInfo) {
            this.beanClass = beanClass;
            this.displayName = beanInfo.getBeanDescriptor().getDisplayName();
            String shortDescription = beanInfo.getBeanDescriptor().getShortDescription();
            this.description = shortDescription == null || shortDescription.equals(displayName) ? null : shortDescription;
            Object icon = beanInfo.getBeanDescriptor().getValue(Install4JBeanInfo.ATTRIBUTE_ICON_16x16);
            this.icon = icon instanceof Icon ? (Icon)icon : null;
        }

        public String toString() {
            return displayName;
        }
    }
}
