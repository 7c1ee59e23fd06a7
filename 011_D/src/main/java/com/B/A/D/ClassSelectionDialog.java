package com.B.A.D;

import com.B.A.B.OkCancelDialog;
import com.B.A.B.LayoutConstants;
import com.B.A.B.ModalDialog;
import com.B.A.B.FrameworkFrame;
import com.B.A.B.ProgressDialog;
import com.B.A.B.FrameworkIcons;
import com.B.A.B.C.QuickSearchTree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for showing a class selection from a given class source.
 * 
 */
@SuppressWarnings("serial")
public class ClassSelectionDialog extends OkCancelDialog implements ClassSourceListener {

	public static final Icon REFRESH_ICON = FrameworkIcons
			.loadIcon("refresh_16.png");
	private static final Icon PACKAGE_ICON = FrameworkIcons
			.loadIcon("package_16.png");
	private static final Icon CLASS_ICON = FrameworkIcons.loadIcon("class_16.png");
	private static final int PREFERRED_WIDTH = 450;
	private static final int PREFERRED_HEIGHT = 450;

	private ClassSource classSource;
	private JLabel infoLabel;
	private JTree tree;
	private JScrollPane scrollPane;
	private ClassTreeCellRenderer renderer;
	private JButton syncButton;
	private boolean structureChanged;
	private boolean dirty;
	private String selectedClassName;
	private String infoText;
	private boolean packagesSelectable;
	private String subtitle;

	/**
	 * create a dialog with the correct parent type
	 */
	public static ClassSelectionDialog create(Window parent, String title,
			boolean packagesSelectable, String subtitle) {
		ClassSelectionDialog result;
		// Any parent that is not FrameworkFrame is cast to ModalDialog; other window types fail with
		// ClassCastException.
		if (parent instanceof FrameworkFrame) {
			result = new ClassSelectionDialog((FrameworkFrame) parent);
		} else {
			result = new ClassSelectionDialog((ModalDialog) parent);
		}
		result.init(title, packagesSelectable, subtitle);

		return result;
	}

	/**
	 * Constructor.
	 */
	protected ClassSelectionDialog(FrameworkFrame owner) {
		super(owner);
	}

	/**
	 * Constructor.
	 */
	protected ClassSelectionDialog(ModalDialog owner) {
		super(owner);
	}

	@Override
	protected String getHeaderSubtitle() {
		return subtitle;
	}

	@Override
	protected String getHeaderTitle() {
		// For example, "Select a Class or Package" when packages are selectable.
		return "Select a Class" + (packagesSelectable ? " or Package" : "");
	}

	protected JComponent createContent() {
		// One growing column and three rows: the label, the growing scroll pane and the hint.
		JPanel result = new JPanel(new MigLayout("insets 0, fill, wrap",
				"[grow]", "[]rel[grow]rel[]"));

		result.add(infoLabel);
		result.add(scrollPane, "grow");

		result.add(new JLabel("Type into the tree to start quick search"));
		return result;
	}

	protected void init(String infoText, boolean packagesSelectable,
			String subtitle) {
		this.infoText = infoText;
		this.packagesSelectable = packagesSelectable;
		this.subtitle = subtitle;

		// Initialize and run
		buildDialog();
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == syncButton) {
			rescan(true);
		} else {
			super.actionPerformed(evt);
		}
	}

	public void sourceChanged(ClassSourceEvent evt) {
		// Any change forces a rescan on the next show. Only a removal forces a full rebuild, since
		// additions can be merged into the existing model.
		dirty = true;
		if (evt.isRemoval()) {
			structureChanged = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// Cleared so that a cancelled dialog reports null. The refresh runs before the dialog
			// appears.
			selectedClassName = null;
			refreshIfDirty();
		}
		// Show the dialog
		super.setVisible(visible);
	}

	/**
	 * Get the selected class name.
	 */
	public String getSelectedClassName() {
		return selectedClassName;
	}

	/**
	 * Update the class source used to generate the class tree.
	 */
	public void setClassSource(ClassSource source) {
		// The same source instance skips listener re-registration and the reset; a null source
		// always resets.
		if (source != null && source == classSource) {
			return;
		}
		if (classSource != null) {
			// The listener moves from the old source to the new one, so only the current source
			// marks this dialog dirty.
			classSource.removeListener(this);
		}
		classSource = source;
		if (source != null) {
			source.addListener(this);
		}
		structureChanged = true;
		dirty = true;
		resetTreeModel();
	}

	/**
	 * Return the class source used to generate the class tree.
	 */
	public ClassSource getClassSource() {
		return classSource;
	}

	/**
	 * Get the class tree's cell renderer.
	 */
	public ClassTreeCellRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Clear and reinitialize the class tree.
	 */
	public void resetTreeModel() {
		// tree is null until it has been created; before that this does nothing.
		if (tree != null) {
			tree.setModel(new DefaultTreeModel(new ClassTreeNode()));
		}
	}

	protected int getDialogWidth() {
		return PREFERRED_WIDTH;
	}

	protected int getDialogHeight() {
		return PREFERRED_HEIGHT;
	}

	protected void initComponents() {
		super.initComponents();
		infoLabel = new JLabel(infoText);
		tree = new QuickSearchTree(new DefaultTreeModel(new ClassTreeNode()));
		renderer = new ClassTreeCellRenderer();
		renderer.setPackageIcon(PACKAGE_ICON);
		renderer.setClassIcon(CLASS_ICON);
		tree.setCellRenderer(renderer);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		scrollPane = new JScrollPane(tree);

		// Create buttons
		syncButton = new JButton("Synchronize", REFRESH_ICON);

		// Stays disabled until updateOkButton sees a selectable node.
		getOkButton().setEnabled(false);
	}

	protected void addButtons(JPanel buttonsPanel) {
		super.addButtons(buttonsPanel);

		// Add buttons
		buttonsPanel.add(syncButton, "tag left, h " + LayoutConstants.BUTTON_HEIGHT
				+ "!, sgy buttons");
	}

	protected void installListeners() {
		super.installListeners();
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateOkButton();
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && canActivate(e)) {
					// Double click on a selectable node - perform OK action
					ClassSelectionDialog.this.okPressed();
				}
			}
		});
	}

	/**
	 * Refresh the classes tree, if needed.
	 */
	private void refreshIfDirty() {
		if (dirty) {
			rescan(structureChanged);
		}
	}

	private boolean canActivate(MouseEvent e) {
		TreePath hover = tree.getPathForLocation(e.getX(), e.getY());
		TreePath selected = tree.getSelectionPath();
		// The clicked row must be the selected row, so a double click elsewhere does nothing.
		if (selected != null && hover != null && selected.equals(hover)) {
			ClassTreeNode node = (ClassTreeNode) selected
					.getLastPathComponent();
			return packagesSelectable || !node.isPackage();
		} else {
			return false;
		}
	}

	private void updateOkButton() {
		TreePath selectedPath = tree.getSelectionPath();
		boolean enabled = false;
		if (selectedPath != null) {
			ClassTreeNode treeNode = (ClassTreeNode) selectedPath
					.getLastPathComponent();
			enabled = packagesSelectable || !treeNode.isPackage();
		}
		getOkButton().setEnabled(enabled);
	}

	protected void okPressed() {
		// Gather selected path components, ignoring the root
		StringBuffer buffer = new StringBuffer();
		TreePath selectionPath = tree.getSelectionPath();
		// Requires a selection. The index starts at 1 to skip the hidden root; the path root, com,
		// foo, Bar gives "com/foo/Bar".
		for (int i = 1; i < selectionPath.getPathCount(); i++) {
			if (buffer.length() > 0) {
				buffer.append('/');
			}
			buffer.append(selectionPath.getPathComponent(i).toString());
		}

		// Construct and select the class file
		selectedClassName = buffer.toString();

		super.okPressed();
	}

	/**
	 * Scan the class source for available classes.
	 * 
	 * @param fresh
	 *            if <code>true</code>, construct the whole class tree. If
	 *            <code>false</code>, only update the existing class tree.
	 */
	private void rescan(final boolean fresh) {

		// Construct the tree model. The fresh model is only created here and
		// installed into the tree after successful scanning for classes.
		final DefaultTreeModel model = fresh ? new DefaultTreeModel(
				new ClassTreeNode()) : (DefaultTreeModel) tree.getModel();

		// With fresh set, the sources fill a new model; otherwise they update the model already
		// installed in the tree.
		Runnable task = new Runnable() {
			public void run() {
				if (classSource != null) {
					classSource.addToTree(model, fresh);
				}

			}
		};

		// Show the progress dialog
		Window owner = isVisible() ? this : getOwnerWindow();
		ProgressDialog progressDialog = ProgressDialog.create(owner, null,
				"Scanning classpath ...", "Please Wait");
		progressDialog.setTask(task);
		progressDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		progressDialog.setVisible(true);

		// Install the new model. This invalidates the tree selection, but we
		// are still before the user is asked to select a class using the tree.
		if (fresh) {
			// The fresh model is installed only after the task has been handed to the progress
			// dialog and that dialog shown.
			tree.setModel(model);
		}

		// The chain is expanded on the model actually in use, new or existing.
		expandSingleChain((DefaultMutableTreeNode) model.getRoot());

		// Both flags are cleared even when classSource is null, so a later show does not rescan
		// until sourceChanged or setClassSource runs.
		structureChanged = false;
		dirty = false;
	}

	/**
	 * Walk down the tree expanding nodes, as long as there is a single child
	 * node to expand. This will expand a full package hierarchy if possible,
	 * thereby saving the user from expanding the hierarchy by clicking for each
	 * level.
	 * 
	 * @param treeNode
	 *            root of the subtree to expand
	 */
	private void expandSingleChain(DefaultMutableTreeNode treeNode) {
		// For example, a root whose only child is com, whose only child is foo, which holds A and
		// B: the walk stops at foo and expands it. An empty root expands itself.
		while (treeNode.getChildCount() == 1) {
			treeNode = (DefaultMutableTreeNode) treeNode.getChildAt(0);
		}
		tree.expandPath(new TreePath(treeNode.getPath()));
	}

}
