/*
 * Shows the wizard's phases as a tree of WizardStepNode entries and answers the wizard's
 * navigation questions: the next and previous enabled phase, the top-level phase, and the phases
 * between two points. nameToNode maps phase names to nodes; addStep and addSubStep add nodes
 * without firing model events, so modelChanged must follow to refresh the view. Selection runs
 * through WizardTreeSelectionModel, which calls back into substitutePath, checkTargetPhase and
 * showScreen. The inManualSelect flag tells programmatic setPhase calls apart from user clicks.
 * Hover tracking for underlining is installed only while direct selection is enabled.
 */
package com.welneria.framework.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WizardTree extends JTree {

	private WizardBase wizardBase;

	private DefaultTreeModel model;

	private DefaultMutableTreeNode root;

	/**
	 * Keys are phase ids; HashMap accepts a null key, so only one top-level step may be added with
	 * a null id.
	 */
	private Map nameToNode = new HashMap();

	private boolean directSelectionEnabled;

	/**
	 * The node under the mouse, read by the renderer to underline it; it is null when the mouse is
	 * over no row.
	 */
	WizardStepNode hyperlinkNode;

	private MouseListener hyperLinkMouseListener;

	private MouseMotionListener hyperLinkMouseMotionListener;

	/**
	 * True only while setPhase selects a node, so substitutePath leaves the path alone and
	 * showScreen does not call back into the wizard.
	 */
	private boolean inManualSelect = false;

	public WizardTree(WizardBase wizardBase) {
		this.wizardBase = wizardBase;
		setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
		root = new DefaultMutableTreeNode();
		model = new DefaultTreeModel(root);
		setModel(model);
		setOpaque(false);
		setRootVisible(false);
		setShowsRootHandles(false);
		setCellRenderer(new WizardStepCellRenderer(this));
		// Routes every selection attempt through the wizard's deactivation and target checks.
		setSelectionModel(new WizardTreeSelectionModel(this));
		putClientProperty("JTree.lineStyle", "None");
		if (UIManager.getLookAndFeel().getID().equals("Windows")) {
			setUI(new WizardWindowsTreeUi());
		}
		// Clicks are ignored until setDirectSelectionEnabled(true) enables the tree.
		setEnabled(false);
		// A click count of 0 stops clicks from toggling expansion; the selection model expands and
		// collapses instead.
		setToggleClickCount(0);
	}

	public void clear() {
		// The view is not notified here; call modelChanged afterwards.
		root.removeAllChildren();
		nameToNode.clear();
	}

	public void setPhaseDisabled(String phaseName, boolean disabled) {
		WizardStepNode node = (WizardStepNode) nameToNode.get(phaseName);
		if (node != null) {
			node.setDisabled(disabled);
		}
	}

	public boolean isPhaseDisabled(String phaseName) {
		WizardStepNode node = getNode(phaseName);
		if (node != null) {
			return node.isDisabled();
		}
		return false;
	}

	public boolean deactivateCurrentPhase() {
		return wizardBase.deactivateCurrentPhase();
	}

	/**
	 * The tree never takes the keyboard focus.
	 * 
	 * @see java.awt.Component#isFocusable()
	 */
	public boolean isFocusable() {
		return false;
	}

	public void addStep(String phaseId, String label) {
		// Numbering counts all existing top-level children, including unnumbered ones. Adding "a",
		// null, "b" gives 1, unnumbered, 3.
		int step = (phaseId == null) ? (-1) : (root.getChildCount() + 1);
		WizardStepNode wsn = new WizardStepNode(step, phaseId, label);
		// Duplicate ids throw before the tree is touched.
		if (nameToNode.containsKey(phaseId)) {
			throw new RuntimeException("Phase name " + phaseId
					+ " already contained in tree.");
		}
		root.add(wsn);
		nameToNode.put(phaseId, wsn);
	}

	public void addSubStep(String priPhaseId, String secPhaseId,
			String secondaryLabel) {
		WizardStepNode wsn = new WizardStepNode(-1, secPhaseId, secondaryLabel);
		wsn.setParentPhaseName(priPhaseId);
		WizardStepNode priStep = getNode(priPhaseId);
		// The first sub-step under a primary step is preceded by an "Advanced options:" header.
		// getNode throws if the primary id is unknown.
		if (priStep.getChildCount() == 0) {
			priStep.add(new WizardStepNode("Advanced options:"));
		}
		priStep.add(wsn);
		nameToNode.put(secPhaseId, wsn);
	}

	/**
	 * Walks all nodes in preorder, so each top-level step is followed by its sub-steps, and skips
	 * headers and the plain root. Collection starts at startPhase inclusive and stops before
	 * stopPhase, or runs to the end if stopPhase is never met. For steps A, B with sub-step B1,
	 * then C, going from A to C yields A, B, B1. Disabled steps are included.
	 */
	public List getCheckPhases(String startPhase, String stopPhase) {
		WizardStepNode startNode = getNode(startPhase);
		List checkPhases = new ArrayList();
		Enumeration enumeration = root.preorderEnumeration();
		boolean started = false;
		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			if (!(obj instanceof WizardStepNode)) {
				continue;
			}
			WizardStepNode node = (WizardStepNode) obj;
			if (node.isHeader()) {
				continue;
			}
			if (!started) {
				if (node != startNode) {
					continue;
				}
				started = true;
			}
			final String phaseName = node.getPhaseName();
			if (phaseName != null && phaseName.equals(stopPhase)) {
				break;
			}
			checkPhases.add(phaseName);
		}
		return checkPhases;
	}

	public WizardStepNode getHyperlinkNode() {
		return hyperlinkNode;
	}

	public boolean isInManualSelect() {
		return inManualSelect;
	}

	public TreePath substitutePath(TreePath treePath) {
		if (!inManualSelect) {
			WizardStepNode node = (WizardStepNode) treePath
					.getLastPathComponent();
			String changePhaseId = node.getPhaseName();
			if (changePhaseId != null) {
				// For user-driven selection, the wizard may redirect to another phase; a different
				// id yields the path to that node, and getNode throws if the id is unknown.
				String overridePhaseId = wizardBase
						.substituteTarget(changePhaseId);
				if (!changePhaseId.equals(overridePhaseId)) {
					WizardStepNode overrideNode = getNode(overridePhaseId);
					return new TreePath(overrideNode.getPath());
				}
			}
		}
		return treePath;
	}

	public String getTopLevelPhaseName(String phaseName) {
		if (phaseName == null) {
			return null;
		}
		WizardStepNode node = getNode(phaseName);
		TreeNode[] path = node.getPath();
		// path[0] is the hidden root and path[1] the top-level ancestor, so a top-level phase
		// returns its own name.
		WizardStepNode topNode = (WizardStepNode) path[1];
		return topNode.getPhaseName();
	}

	public String getPreviousPhaseName(String phaseName) {
		if (phaseName == null) {
			return null;
		}
		WizardStepNode node = getNode(phaseName);
		WizardStepNode prevNode = node;
		// Steps back over earlier siblings, skipping unnamed nodes (such as the sub-step header)
		// and disabled ones.
		while (true) {
			prevNode = (WizardStepNode) prevNode.getPreviousSibling();
			if (prevNode == null) {
				break;
			}
			if (prevNode.getPhaseName() == null) {
				continue;
			}
			if (prevNode.isDisabled()) {
				continue;
			}
			break;
		}
		String prevPhaseName;
		if (prevNode == null) {
			// With no usable earlier sibling, a sub-step falls back to its parent phase; a
			// top-level step has no parent name, so the result is null.
			prevPhaseName = node.getParentPhaseName();
		}
		else {
			prevPhaseName = prevNode.getPhaseName();
		}
		if (prevPhaseName == null) {
			return null;
		}
		if (! wizardBase.supportsPrevious(prevPhaseName)) {
			// If the wizard refuses to go back to that phase, the search continues from it, so
			// several refusing phases in a row are all skipped.
			return getPreviousPhaseName(prevPhaseName);
		}
		return prevPhaseName;
	}

	public String getNextPhaseName(String phaseName) {
		if (phaseName == null) {
			return null;
		}
		WizardStepNode node = getNode(phaseName);
		WizardStepNode nextNode = node;
		while (true) {
			nextNode = (WizardStepNode) nextNode.getNextSibling();
			if (nextNode == null) {
				break;
			}
			if (nextNode.getPhaseName() == null) {
				continue;
			}
			if (nextNode.isDisabled()) {
				continue;
			}
			break;
		}
		if (nextNode == null) {
			// After the last sub-step, navigation continues with the phase following its parent;
			// the parent itself is not returned.
			String parentName = node.getParentPhaseName();
			if (parentName != null) {
				return getNextPhaseName(parentName);
			}
			return null;
		}
		else {
			return nextNode.getPhaseName();
		}
	}

	public boolean checkTargetPhase(WizardStepNode node) {
		TreePath fromPath = getSelectionPath();
		if (fromPath == null) {
			// Origin is first phase: OK.
			return true;
		}
		int fromRow = getRowForPath(fromPath);
		int toRow = getRowForPath(new TreePath(node.getPath()));
		// Moving to the same or an earlier visible row is always allowed; only forward moves are
		// checked.
		if (fromRow >= toRow) {
			// Just backing up: OK
			return true;
		}
		// Sub-steps are checked under their top-level phase name.
		String phaseName = node.getParentPhaseName();
		if (phaseName == null) {
			phaseName = node.getPhaseName();
		}
		return wizardBase.checkTargetPhase(phaseName);
	}

	public void modelChanged() {
		model.nodeStructureChanged(root);
		TreePath treePath = new TreePath(root);
		// A structure change collapses the tree, so the root is re-expanded to keep the top-level
		// steps showing.
		expandPath(treePath);
	}

	public void setPhase(String phaseName) {
		WizardStepNode node = getNode(phaseName);
		TreePath treePath = new TreePath(node.getPath());
		// The flag is reset in finally, so an exception during selection cannot leave it set.
		inManualSelect = true;
		try {
			setSelectionPath(treePath);
		}
		finally {
			inManualSelect = false;
		}
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		// Ensure tree repaints the node.
		model.nodeChanged(node);
	}

	public void showScreen(String phaseName) {
		// Ignored during setPhase, because the wizard is already changing phase and calling it
		// again would re-enter.
		if (inManualSelect) {
			return;
		}
		wizardBase.setPhase(phaseName);
	}

	public void setDirectSelectionEnabled(boolean b) {
		// Listeners change only when the state flips, so repeated calls with the same value never
		// register them twice.
		if (this.directSelectionEnabled && !b) {
			removeSelectionListeners();
			setEnabled(false);
		}
		if (!this.directSelectionEnabled && b) {
			addSelectionListeners();
			setEnabled(true);
		}
		this.directSelectionEnabled = b;
	}

	public List getSubsteps(String phaseName) {
		List substeps = new ArrayList();
		WizardStepNode n = (WizardStepNode) nameToNode.get(phaseName);
		for (int i = 0; i < n.getChildCount(); i++) {
			WizardStepNode child = (WizardStepNode) n.getChildAt(i);
			// Leaves out the "Advanced options:" header that addSubStep inserts.
			if (!child.isHeader()) {
				substeps.add(child);
			}
		}
		return substeps;
	}

	private WizardStepNode getNode(String phaseName) {
		WizardStepNode node = (WizardStepNode) nameToNode.get(phaseName);
		if (node == null) {
			throw new RuntimeException("Phase name " + phaseName
					+ " is not contained in tree.");
		}
		return node;
	}

	private void addSelectionListeners() {
		hyperLinkMouseListener = new MouseAdapter() {
			/*
			 * @see MouseAdapter#mouseExited(MouseEvent)
			 */
			@Override
			public void mouseExited(MouseEvent e) {
				resetHyperLink();
			}
		};
		hyperLinkMouseMotionListener = new MouseMotionAdapter() {
			/*
			 * @see MouseMotionAdapter#mouseMoved(MouseEvent)
			 */
			@Override
			public void mouseMoved(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				TreePath path = getPathForLocation(x, y);
				if (path != null) {
					WizardStepNode stepNode = (WizardStepNode) path
							.getLastPathComponent();
					// Repaints only when the hovered node changes, not on every mouse movement.
					if (stepNode != hyperlinkNode) {
						hyperlinkNode = stepNode;
						repaint();
					}
				}
				else {
					resetHyperLink();
				}
			}
		};
		addMouseListener(hyperLinkMouseListener);
		addMouseMotionListener(hyperLinkMouseMotionListener);
	}

	final void resetHyperLink() {
		if (hyperlinkNode != null) {
			hyperlinkNode = null;
			repaint();
		}
	}

	private void removeSelectionListeners() {
		removeMouseListener(hyperLinkMouseListener);
		removeMouseMotionListener(hyperLinkMouseMotionListener);
		resetHyperLink();
	}

}
