package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.install4j.Dialogs;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beans.BeanTreeModel.BeanNode;
import com.install4j.gui.views.installer.beans.BeanTreeModel.BeanTreeNode;
import com.install4j.gui.views.installer.beans.BeanTreeModel.CategoryNode;
import com.jidesoft.swing.JideSplitPane;
import com.common.ui.widgets.DescriptionArea;
import com.ui.widgets.FrameWindow;
import com.ui.widgets.OkCancelDialog;
import com.common.ui.widgets.tree.IconTreeCellRenderer;
import com.common.ui.widgets.tree.QuickSearchTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager2;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanDescriptor;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Lists the available beans in a tree grouped by category. OK is enabled only while a bean leaf is
 * selected, and showAndGetBean returns a newly created bean.
 */
public abstract class BeanTreeDialog extends OkCancelDialog implements TreeSelectionListener {
    private static final String REGISTRY_HELP_KEY = "install4j.steps.installer.dialogs.registry";
    private static final Icon FOLDER_OPEN_ICON = Dialogs.loadIcon("folder_open.png");
    private static final Icon FOLDER_CLOSED_ICON = Dialogs.loadIcon("folder_closed.png");

    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 400;
    private BeanSelectionView owner;
    private String rootLabelKey;
    private String helpKey;
    private QuickSearchTree beanTree;
    private DescriptionArea descriptionArea;
    private JideSplitPane splitPane;
    private JCheckBox insertAfterCheckBox;

    protected BeanTreeDialog(BeanSelectionView owner, String rootLabelKey, String helpKey) {
        // Fields are assigned in init before initDialog, because building the dialog reads
        // rootLabelKey and the tree renderer reads owner.
        super(owner.getContext());
        init(owner, rootLabelKey, helpKey);
    }

    protected BeanTreeDialog(FrameWindow frameWindow, BeanSelectionView owner, String rootLabelKey, String helpKey) {
        super(frameWindow);
        init(owner, rootLabelKey, helpKey);
    }

    private void init(BeanSelectionView owner, String rootLabelKey, String helpKey) {
        this.owner = owner;
        this.rootLabelKey = rootLabelKey;
        this.helpKey = helpKey;
        buildDialog();
    }

    protected abstract String getRootLabel();

    protected abstract String getItemName();

    public boolean isInsertAfterSelection() {
        return insertAfterCheckBox.isSelected();
    }

    @Override
    protected String getHelpKey() {
        return REGISTRY_HELP_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return helpKey;
    }

    /**
     * No selection or a category selection disables OK and empties the description. A
     * "minimumJavaVersion" attribute, if present, is appended to the short description.
     */
    public void valueChanged(TreeSelectionEvent event) {
        BeanNode node = getSelectedLeaf();

        getOkButton().setEnabled(node != null);

        String description;
        if (node == null) {
            description = "";
        } else {
            BeanDescriptor descriptor = node.getBeanInfo().getBeanDescriptor();
            description = descriptor.getShortDescription();

            String minimumVersion = BeanAttributes.getStringAttribute(descriptor, "minimumJavaVersion", null);
            if (minimumVersion != null) {
                description += " Requires at least Java " + minimumVersion + ".";
            }
        }

        descriptionArea.setText(description);
        // The layout is invalidated and preferred sizes reapplied so the description pane resizes
        // to the new text.
        final LayoutManager2 layoutManager2 = (LayoutManager2)splitPane.getLayout();
        layoutManager2.invalidateLayout(this);
        splitPane.resetToPreferredSizes();
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // The tree and check box are created here. createContentComponent and addListeners use
        // them, so they depend on this method having run first.
        BeanTreeModel model = new BeanTreeModel(getRootLabel(), rootLabelKey);
        beanTree = new QuickSearchTree(model);
        beanTree.setQuickSearchEnabled(true);
        beanTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is hidden but its handles are shown, so the top-level categories remain
        // expandable.
        beanTree.setRootVisible(false);
        beanTree.setShowsRootHandles(true);
        beanTree.setCellRenderer(new BeanTreeCellRenderer());

        insertAfterCheckBox = new JCheckBox("Insert after selection");

        expandDefaultNodes();
    }

    /**
     * Only direct category children of the root are considered; deeper nodes are never expanded
     * here.
     */
    private void expandDefaultNodes() {
        Enumeration children = ((DefaultMutableTreeNode)beanTree.getModel().getRoot()).children();
        while (children.hasMoreElements()) {
            BeanTreeNode node = (BeanTreeNode)children.nextElement();
            if (node instanceof CategoryNode) {
                String value = node.toString();
                if (shouldExpand(value)) {
                    beanTree.expandPath(new TreePath(node.getPath()));
                }
            }
        }
    }

    protected boolean shouldExpand(String sectionType) {
        return false;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        beanTree.addTreeSelectionListener(this);
        beanTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only double clicks on a non-category row act; empty space and category rows are
                // ignored.
                if (e.getClickCount() != 2) {
                    return;
                }
                TreePath pathForLocation = beanTree.getPathForLocation(e.getX(), e.getY());
                if (pathForLocation != null && !(pathForLocation.getLastPathComponent() instanceof CategoryNode)) {
                    beanTree.setSelectionPath(pathForLocation);
                    onOk();
                }
            }
        });
    }

    @Override
    protected void layoutDialog() {
        super.layoutDialog();
        // OK starts disabled until a selection event finds a bean leaf.
        getOkButton().setEnabled(false);
    }

    @Override
    protected JComponent createContentComponent() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.add(createTreePanel(), "vary");
        splitPane.add(createDescriptionPanel(), "flexible");

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        content.add(splitPane, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        content.add(insertAfterCheckBox, gbc);

        gbc.gridy++;

        return content;
    }

    private JPanel createTreePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel("Available " + getItemName() + "s:"), gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        panel.add(new JScrollPane(beanTree), gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        JLabel label = new JLabel("Type into the tree to start quicksearch");
        panel.add(label, gbc);
        gbc.gridy++;

        return panel;
    }

    protected JComponent createDescriptionPanel() {
        descriptionArea = new DescriptionArea();
        JPanel descriptionPanel = new JPanel(new BorderLayout(0, 0));
        descriptionPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Description"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)
        ));

        descriptionPanel.add(descriptionArea, BorderLayout.CENTER);
        // A preferred height of 60 keeps the description pane small next to the tree.
        descriptionPanel.setPreferredSize(new Dimension(100, 60));
        return descriptionPanel;
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Returns null when cancelled or when no bean leaf is selected. Otherwise each call creates a
     * new bean from the selected node.
     */
    public Bean showAndGetBean() {
        setVisible(true);
        if (this.isCancelled()) {
            return null;
        } else {
            return getSelectedBean();
        }
    }

    // null if none selected
    private Bean getSelectedBean() {
        BeanNode treeNode = getSelectedLeaf();

        if (treeNode != null) {
            return treeNode.createBean();
        }

        return null;
    }

    /**
     * Returns null for no selection and for a selected node that is not a BeanNode.
     */
    private BeanNode getSelectedLeaf() {
        TreePath selectionPath = beanTree.getSelectionPath();
        BeanNode treeNode = null;
        if (selectionPath != null) {
            BeanTreeNode treePath = (BeanTreeNode)selectionPath.getLastPathComponent();
            if (treePath instanceof BeanNode) {
                treeNode = (BeanNode)treePath;
            }
        }
        return treeNode;
    }

    private class BeanTreeCellRenderer extends IconTreeCellRenderer {
        private BeanCellRenderer defaultIcon;

        public BeanTreeCellRenderer() {
            // The default icon comes from the owner's list renderer, so owner must already be set
            // when createButtons runs.
            defaultIcon = owner.getBeanList().createRenderer(false);
            setOpenIcon(FOLDER_OPEN_ICON);
            setClosedIcon(FOLDER_CLOSED_ICON);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree jTree, Object o, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (o instanceof BeanNode) {
                // The leaf icon is set on every call because one renderer draws all rows. It uses
                // the bean's 16x16 icon attribute and falls back to the default icon.
                final Icon leafIcon = BeanAttributes.getAttribute(((BeanNode)o).getBeanInfo().getBeanDescriptor(), Install4JBeanInfo.ATTRIBUTE_ICON_16x16, defaultIcon.iconFor(false), Icon.class);
                setLeafIcon(leafIcon);
            }
            return super.getTreeCellRendererComponent(jTree, o, selected, expanded, leaf, row, hasFocus);
        }
    }
}
