/*
 * Lets the user pick a class, or a package if allowed, from a tree that a ClassSource fills. The
 * static show method builds the dialog for a BaseFrame or BaseDialog2 parent, then calls
 * initialize, which stores the settings before creating, laying out and wiring the components.
 * Change events from the source only set the sourceChanged and reloadRequired flags. The next
 * setVisible(true) rescans through a progress dialog, installs the model and expands the first
 * branching node. On accept, the selected tree path is joined with slashes into selectedClassName.
 */
package com.prinotor.tree;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.common.base.swing.ButtonStyles;
import com.prinotor.ui.ProgressDialog;
import com.common.util.swing.WindowIcons;
import com.prinotor.ui.tree.SearchableTree;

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

public class ClassSelectionDialog extends BaseDialog
						implements ClassSourceListener
{
	private static final int			PREFERRED_WIDTH			= 450;
	private static final int			PREFERRED_HEIGHT		= 450;
	public static final Icon	REFRESH_ICON		= ButtonStyles.loadIcon("refresh_16.png");
	private static final Icon PACKAGE_ICON = ButtonStyles.loadIcon("package_16.png");
	private static final Icon CLASS_ICON = ButtonStyles.loadIcon("class_16.png");

	private ClassSource								classSource;

	private JLabel										titleLabel;
	private JTree 										classTree;
	private ClassTreeCellRenderer  renderer;

	private JScrollPane								scrollPane;
	private JButton										synchronizeButton;

	private boolean										reloadRequired;
	private boolean										sourceChanged;

	private String										selectedClassName;

	private String caption;
	private boolean allowPackages;
	private String helpText;


	/**
	 * A parent that is not a BaseFrame is cast to BaseDialog2, so any other Window type throws a
	 * ClassCastException here.
	 */
	public static ClassSelectionDialog show(Window parent, String caption, boolean allowPackages, String helpText)
	{
		final ClassSelectionDialog dialog;
		if (parent instanceof BaseFrame)
		{
			dialog = new ClassSelectionDialog((BaseFrame) parent);
		} else
		{
			dialog = new ClassSelectionDialog((BaseDialog2) parent);
		}
		dialog.initialize(caption, allowPackages, helpText);
		return dialog;
	}

	protected ClassSelectionDialog(BaseFrame parent)
	{
		super(parent);
	}

	protected ClassSelectionDialog(BaseDialog2 parent)
	{
		super(parent);
	}



	@Override
	protected String getHelpText()
	{
		return helpText;
	}


	@Override
	protected String getDialogTitle()
	{
		// With allowPackages set, the title reads "Select a Class or Package".
		return "Select a Class" + (allowPackages ? " or Package" : "");
	}

	@Override
	protected JComponent buildContentPanel()
	{
		// One growing column and three rows (title, tree, hint), where only the middle tree row
		// grows; "wrap" puts each added component on its own row.
		JPanel contentPanel = new JPanel(new MigLayout("insets 0, fill, wrap", "[grow]", "[]rel[grow]rel[]"));
		contentPanel.add(titleLabel);
		contentPanel.add(scrollPane, "grow");
		contentPanel.add(new JLabel("Type into the tree to start quick search"));
		return contentPanel;
	}

	/**
	 * Stores the settings and builds the dialog.
	 */
	protected void initialize(String caption, boolean allowPackages, String helpText)
	{
		this.caption = caption;
		this.allowPackages = allowPackages;
		this.helpText = helpText;
		// The caption must be stored before createComponents runs, because it becomes the title
		// label's text.
		createComponents();
		layoutComponents();
		addListeners();
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// Synchronize always forces a full rebuild into a fresh model; every other action, such as
		// OK or Cancel, goes to the base dialog.
		if (ev.getSource() == synchronizeButton)
		{
			scanClasspath(true);
		} else
		{
			super.actionPerformed(ev);
		}
	}

	public void onSourceChanged(RefreshEvent ev)
	{
		// Only flags are set here; the rescan waits until the dialog is next shown. An event that
		// needs no reload still causes a scan, but into the existing model.
		sourceChanged = true;
		if (ev.isReloadRequired())
		{
			reloadRequired = true;
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Cleared on every show, so if the user closes without accepting, getSelectedClassName
			// returns null.
			selectedClassName = null;
			reloadIfNeeded();
		}
		super.setVisible(visible);
	}


	public String getSelectedClassName()
	{
		return selectedClassName;
	}


	public void setClassSource(ClassSource classSource)
	{
		// Setting the same non-null source again is a no-op and keeps the current tree. Otherwise
		// the listener moves from the old source to the new one, so only events from the current
		// source mark the dialog stale.
		if (classSource != null && classSource.equals(this.classSource))
		{
			return;
		}
		if (this.classSource != null)
		{
			this.classSource.removeListener(this);
		}
		this.classSource = classSource;
		if (classSource != null)
		{
			classSource.addListener(this);
		}
		// Both flags force a full rebuild on the next show, and the tree is emptied now so it
		// never shows classes from the previous source.
		reloadRequired = true;
		sourceChanged = true;
		resetTreeModel();
	}


	public ClassSource getClassSource()
	{
		return classSource;
	}


	public ClassTreeCellRenderer getRenderer()
	{
		return renderer;
	}

	public void resetTreeModel()
	{
		// Guards calls made before createComponents has built the tree.
		if (classTree != null)
		{
			classTree.setModel(new DefaultTreeModel(new ClassTreeNode()));
		}
	}


	@Override
	protected int getPreferredWidth()
	{
		return PREFERRED_WIDTH;
	}


	@Override
	protected int getPreferredHeight()
	{
		return PREFERRED_HEIGHT;
	}


	@Override
	protected void createComponents()
	{
		super.createComponents();
		titleLabel = new JLabel(caption);
		classTree = new SearchableTree(new DefaultTreeModel(new ClassTreeNode()));
		renderer = new ClassTreeCellRenderer();
		renderer.setPackageIcon(PACKAGE_ICON);
		renderer.setClassIcon(CLASS_ICON);
		classTree.setCellRenderer(renderer);
		// Because the root is hidden, the first component of every selection path is this
		// invisible root, and onAccept skips it.
		classTree.setRootVisible(false);
		classTree.setShowsRootHandles(true);
		classTree.putClientProperty("JTree.lineStyle", "Angled");
		classTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		scrollPane = new JScrollPane(classTree);

		synchronizeButton = new JButton("Synchronize", REFRESH_ICON);

		// OK starts disabled; updateButtonState enables it once a selectable node is chosen.
		getOkButton().setEnabled(false);
	}


	@Override
	protected void addButtons(JPanel buttonPanel)
	{
		super.addButtons(buttonPanel);
		// MigLayout places Synchronize at the left of the button row with a fixed BUTTON_HEIGHT,
		// and the "buttons" size group keeps the row's heights equal.
		buttonPanel.add(synchronizeButton, "tag left, h " + WindowIcons.BUTTON_HEIGHT + "!, sgy buttons");
	}


	@Override
	protected void addListeners()
	{
		super.addListeners();

		classTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent ev)
			{
				updateButtonState();
			}
		});

		classTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev)
			{
				// A double-click accepts only when it lands on the row that is already selected
				// and that row passes the same class-or-package rule as the OK button.
				if (ev.getClickCount() == 2 && isSelectableAt(ev))
				{
					onAccept();
				}
			}
		});
	}

	private void reloadIfNeeded()
	{
		if (sourceChanged)
		{
			// When sourceChanged is set without reloadRequired, nodes are added to the model
			// already in the tree instead of a fresh one.
			scanClasspath(reloadRequired);
		}
	}


	private boolean isSelectableAt(MouseEvent ev)
	{
		TreePath path = classTree.getPathForLocation(ev.getX(), ev.getY());
		TreePath selectedPath = classTree.getSelectionPath();

		// The click can land on empty space (null path) or on a row other than the current
		// selection.
		if (selectedPath == null || path == null || !selectedPath.equals(path))
		{
			return false;
		}

		ClassTreeNode node = (ClassTreeNode) selectedPath.getLastPathComponent();
		return allowPackages || !node.isPackage();
	}


	private void updateButtonState()
	{
		TreePath treePath = classTree.getSelectionPath();
		boolean buttonEnabled = false;
		if (treePath != null)
		{
			ClassTreeNode node = (ClassTreeNode) treePath.getLastPathComponent();
			// A class node always enables OK; a package node enables it only when allowPackages is
			// true.
			buttonEnabled = allowPackages || !node.isPackage();
		}
		getOkButton().setEnabled(buttonEnabled);
	}


	@Override
	protected void onAccept()
	{
		StringBuffer stringBuffer = new StringBuffer();
		TreePath treePath = classTree.getSelectionPath();
		// Starting at index 1 skips the hidden root; for example, nodes shown as com, foo and Bar
		// give "com/foo/Bar".
		for (int i = 1; i < treePath.getPathCount(); i++)
		{
			if (stringBuffer.length() > 0)
			{
				stringBuffer.append('/');
			}
			stringBuffer.append(treePath.getPathComponent(i).toString());
		}
		selectedClassName = stringBuffer.toString();

		super.onAccept();
	}

	private void scanClasspath(final boolean reload)
	{
		// On a full reload, a fresh model is filled off-screen and set on the tree only after the
		// task; otherwise the displayed model is filled in place.
		final DefaultTreeModel model = reload ? new DefaultTreeModel(new ClassTreeNode()) : (DefaultTreeModel) classTree.getModel();

		final Runnable task = new Runnable()
		{
			public void run()
			{
				if (classSource != null)
				{
					classSource.populateTree(model, reload);
				}
			}
		};

		// The progress window is parented to this dialog when it is visible (Synchronize pressed)
		// and to the parent window when the scan runs from setVisible before the dialog appears.
		ProgressDialog dlg = ProgressDialog.create(isVisible() ? this : getParentWindow(), null, "Scanning classpath ...", "Please Wait");
		dlg.setTask(task);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);

		if (reload)
		{
			classTree.setModel(model);
		}
		expandSingleChildPath((DefaultMutableTreeNode) model.getRoot());
		// Both flags are cleared after every scan, even when no source is set and nothing was
		// populated.
		reloadRequired = false;
		sourceChanged = false;
	}

	private void expandSingleChildPath(DefaultMutableTreeNode node)
	{
		// Walks down while a node has exactly one child. For example, root→com→example, where
		// example has two children, expands to example; a root with zero or several children is
		// expanded itself.
		while (node.getChildCount() == 1)
		{
			node = (DefaultMutableTreeNode) node.getChildAt(0);
		}
		classTree.expandPath(new TreePath(node.getPath()));
	}
}
