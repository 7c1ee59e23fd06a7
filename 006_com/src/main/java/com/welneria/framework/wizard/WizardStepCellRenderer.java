/*
 * Renders each wizard step in the tree as a label. Headers use a smaller dark gray font and no
 * icon. Top-level steps get a narrow blank icon and nested steps a bullet. Disabled steps are
 * gray, and an enabled step under the mouse is underlined unless it is selected. Fonts are derived
 * once from a default JLabel font, and the preferred size is always measured with the bold font so
 * that a selected cell still fits.
 */
package com.welneria.framework.wizard;

import com.welneria.framework.gui.CustomLabel;
import com.welneria.framework.gui.EmptyIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class WizardStepCellRenderer extends CustomLabel implements
		TreeCellRenderer {

	/**
	 * Narrow blank icon given to top-level steps in place of the bullet that nested steps carry.
	 */
	private static final Icon EMPTY_ICON = new EmptyIcon(2, 16);

	private static final String IMAGES_DIRECTORY = "images";

	private static final Icon MARKER_ICON = loadIcon("bullet.gif");

	private static final Color COLOR_DISABLED = new Color(164, 164, 164);

	private WizardTree wizardTree;

	private Font boldFont;

	private Font plainFont;

	private Font headerFont;

	protected static Icon loadIcon(String fileName) {
		// The name is resolved relative to this class's package, so the image must sit in an
		// images folder beside the class.
		return new ImageIcon(WizardStepCellRenderer.class.getResource(IMAGES_DIRECTORY + "/"
				+ fileName));
	}

	public WizardStepCellRenderer(WizardTree wizardTree) {
		this.wizardTree = wizardTree;
		JLabel label = new JLabel();
		plainFont = label.getFont().deriveFont(Font.PLAIN);
		boldFont = plainFont.deriveFont(Font.BOLD);
		// Header text is 80% of the plain size; a 12-point default gives 9.6 points.
		headerFont = plainFont.deriveFont(plainFont.getSize2D() * 0.8f);
	}

	/*
	 * @see TreeCellRenderer#getTreeCellRendererComponent(JTree, Object,
	 * boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object instance,
			boolean selected, boolean expanded, boolean isLeaf, int row,
			boolean hasFocus) {

		// For objects that are not WizardStepNode, the label keeps whatever text, icon and font
		// the previous call left on it.
		if (instance != null && instance instanceof WizardStepNode) {
			WizardStepNode node = (WizardStepNode) instance;
			setText(instance.toString());
			if (node.isHeader()) {
				setIcon(null);
				setFont(headerFont);
				setForeground(Color.darkGray);
				setUnderlined(false);
			}
			else {
				// A path of length 2 is the hidden root plus this node, so it is a top-level step;
				// sub-steps are deeper and get the bullet.
				setIcon(node.getPath().length == 2 ? EMPTY_ICON : MARKER_ICON);
				if (node.isDisabled()) {
					setForeground(COLOR_DISABLED);
					setFont(plainFont);
					setUnderlined(false);
				}
				else {
					setForeground(Color.black);
					setFont(selected ? boldFont : plainFont);
					// Hover underlining applies only to enabled, unselected steps; the tree
					// updates hyperlinkNode as the mouse moves.
					setUnderlined(instance == wizardTree.getHyperlinkNode()
							&& (! selected));
				}
			}
		}
		return this;
	}

	/*
	 * @see JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		Font saved = getFont();
		// Measuring with the bold font sizes every row for its widest (selected) form, and the
		// saved font is restored so the current rendering is unchanged.
		setFont(boldFont);
		Dimension superSize = super.getPreferredSize();
		// Some margin space to avoid clipping
		superSize.width += 10;
		setFont(saved);
		return superSize;
	}

}
