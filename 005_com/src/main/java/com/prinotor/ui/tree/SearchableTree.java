package com.prinotor.ui.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree in which typing selects the next visible row whose text starts with the typed letters.
 * A pause of a second starts a new search.
 */
public class SearchableTree extends JTree
{

	private static final long SEARCH_TIMEOUT = 1000;

	private StringBuffer prefix = new StringBuffer();
	private long lastKeyTime;


	public SearchableTree(TreeModel model)
	{
		super(model);
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
				char c = e.getKeyChar();
				if (Character.isISOControl(c) || e.isControlDown() || e.isAltDown() || e.isMetaDown())
				{
					return;
				}
				long now = e.getWhen();
				if (now - lastKeyTime > SEARCH_TIMEOUT)
				{
					prefix.setLength(0);
				}
				lastKeyTime = now;
				prefix.append(c);
				if (search(prefix.toString()))
				{
					e.consume();
				}
			}
		});
	}


	private boolean search(String text)
	{
		int rows = getRowCount();
		if (rows == 0)
		{
			return false;
		}
		int start = Math.max(getLeadSelectionRow(), 0);
		// a longer prefix may still match the current row; a new search starts after it
		int first = prefix.length() > 1 ? start : start + 1;
		for (int i = 0; i < rows; i++)
		{
			int row = (first + i) % rows;
			TreePath path = getPathForRow(row);
			String rowText = convertValueToText(path.getLastPathComponent(), false, isExpanded(row), getModel().isLeaf(path.getLastPathComponent()), row, false);
			if (rowText != null && rowText.toLowerCase().startsWith(text.toLowerCase()))
			{
				setSelectionRow(row);
				scrollRowToVisible(row);
				return true;
			}
		}
		return false;
	}
}
