package com.welneria.framework.gui.quicksearch;

import com.welneria.framework.gui.expansion.ExpansionTree;

import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;

/**
 * A quick search enabled JTree. This is some quick search bindings
 * to the JTree. Trees with this applied can have quick search enabled
 * and disabled. When enabled, typing characters relate to the quick search
 * actions, and not to the tree actions.
 */
public class QuickSearchTree extends ExpansionTree implements
		QuickSearchTarget {
	/** Set to true, if quick search is enabled. */
	private boolean quickSearchEnabled = false;

	/**
	 * Create the quick search tree.
	 *
	 * @param model the tree model.
	 */
	public QuickSearchTree(TreeModel model) {
		super(model);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getConditionForKeyStroke(javax.swing.KeyStroke)
	 */
	public int getConditionForKeyStroke(KeyStroke keyStroke) {
		// While enabled, every keystroke reports -1, JComponent.UNDEFINED_CONDITION, as if no
		// binding were registered; otherwise the normal answer is returned.
		if (quickSearchEnabled) {
			return -1;
		} else {
			return super.getConditionForKeyStroke(keyStroke);
		}
	}

	/**
	 * Set if the tree is quick searchable. quick searchable trees, can have
	 * any typed character search for that character.
	 *
	 * @param value is the component quick searchable.
	 */
	public void setQuickSearchEnabled(boolean value) {
		if (quickSearchEnabled != value) {
			quickSearchEnabled = value;
		}
	}

}
