/*
 * Controls tree selection for the wizard. A single path is accepted only after the current phase
 * agrees to deactivate and the target passes checkTargetPhase, and headers are never selected. An
 * accepted selection collapses the previously selected branch, expands the new one and asks the
 * tree to show that phase's screen. Two flags handle selection calls that arrive again while these
 * checks and updates are still running.
 */
package com.welneria.framework.wizard;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class WizardTreeSelectionModel extends DefaultTreeSelectionModel {

	private WizardTree wizardTree;

	private boolean inCheck = false;

	private boolean inSelection = false;

	public WizardTreeSelectionModel(WizardTree wizardTree) {
		this.wizardTree = wizardTree;
		setSelectionMode(SINGLE_TREE_SELECTION);
	}

	/*
	 * Overridden to check if a) the current phase can be deactivated, and b)
	 * the step can be performed.
	 */
	public void setSelectionPaths(TreePath[] treePaths) {
		if (treePaths == null || treePaths.length == 0) {
			super.setSelectionPaths(treePaths);
			return;
		}
		TreePath treePath = treePaths[0];
		// A selection request arriving during the checks skips them and selects directly.
		if (inCheck) {
			doSelection(treePath);
			return;
		}
		treePath = wizardTree.substitutePath(treePath);
		inCheck = true;
		try {
			WizardStepNode node = (WizardStepNode) treePath
					.getLastPathComponent();

			// Do not select header nodes.
			if (node.isHeader()) {
				// Returning without calling super keeps the previous selection in place.
				return;
			}

			if (! wizardTree.deactivateCurrentPhase()) {
				return;
			}
			if (wizardTree.checkTargetPhase(node)) {
				doSelection(treePath);
			}
		}
		finally {
			inCheck = false;
		}
	}

	private void doSelection(TreePath treePath) {
		// A nested request inside doSelection only updates the selection, without expanding again
		// or re-showing a screen.
		if (inSelection) {
			super.setSelectionPaths(new TreePath[] { treePath });
			return;
		}
		inSelection = true;
		try {
			toggleExpansion(treePath);
			super.setSelectionPaths(new TreePath[] { treePath });
			WizardStepNode node = (WizardStepNode) treePath
					.getLastPathComponent();
			String phaseName = node.getPhaseName();
			wizardTree.showScreen(phaseName);
		}
		finally {
			inSelection = false;
		}
	}

	private void toggleExpansion(TreePath treePath) {
		// Collapses the old selection and each ancestor except the one-element root path, then
		// expands the new target.
		TreePath path = getSelectionPath();
		while (path != null) {
			if (path.getPathCount() > 1) {
				wizardTree.collapsePath(path);
			}
			path = path.getParentPath();
		}
		wizardTree.expandPath(treePath);
	}

}
