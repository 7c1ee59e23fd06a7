/*
 * Renders the tree column of a JTreeTable as a panel that holds the cell component from a
 * replaceable TreeTableCellRenderer and, to its left, draws the connecting lines and the
 * expand/collapse handle. getTableCellRendererComponent stores the table, row, leaf and expanded
 * state in fields, swaps in the inner component, then refreshes CombinedNodeIcon. doLayout,
 * getPreferredSize and paintComponent read the indent and handle width that CombinedNodeIcon then
 * holds, so they must run after it for the same row. isPointOnHandle instead works out the handle
 * area straight from the table, for any row. The empty change, repaint and revalidate overrides
 * keep the per-cell reconfiguration quiet.
 */
package com.welneria.framework.gui.treetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

class TreeColumnCellRenderer extends JPanel implements TableCellRenderer {

	/**
	 * 可以被替换的实际渲染器
	 */
	private TreeTableCellRenderer customizableRenderer = new DefaultTreeTableCellRenderer();

	/**
	 * 打开和关闭节点图标显示
	 */
	private CombinedNodeIcon combinedNodeIcon = new CombinedNodeIcon();

	/**
	 * 无焦点边框
	 */
	private Border noFocusBorder = new EmptyBorder(0, 1, 1, 1);

	/** focus边框 */
	private Border focusBorder;

	/**
	 * 图标和文字的间距
	 */
	private int textIconGap;

	/** jtable */
	private JTreeTable treeTable;

	/**
	 * Row most recently rendered; paintComponent draws its lines and CombinedNodeIcon.update reads
	 * its path.
	 */
	private int row;

	/** 是否是叶子节点 */
	private boolean isLeaf;

	/** 是否展开 */
	private boolean isExpanded;

	/**
	 * 叶子图标
	 */
	private Icon leafIcon = UIManager.getDefaults().getIcon("Tree.leafIcon");

	/**
	 * 线条颜色
	 */
	private Color lineColor = UIManager.getColor("Tree.hash");

	/**
	 * JPanel's constructor calls updateUI before this class's field initializers run, so
	 * initUIValues sets focusBorder and textIconGap then, and combinedNodeIcon is afterwards
	 * replaced by its own field initializer.
	 */
	public TreeColumnCellRenderer() {
	}

	/**
	 * Called from updateUI so these values follow a look-and-feel change; the node icon is rebuilt
	 * because CombinedNodeIcon reads its handle and leaf icons only in its constructor.
	 */
	private void initUIValues() {
		/*
		 * Get the focus border.
		 */
		focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

		/*
		 * Get text / icon gap
		 */
		textIconGap = UIManager.getInt("Button.textIconGap");

		// 初始化多层次图标
		combinedNodeIcon = new CombinedNodeIcon();
	}

	/**
	 * 获取渲染组件
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// 设置焦点或无焦点边框
		setBorder(hasFocus ? focusBorder : noFocusBorder);

		// The table must be a JTreeTable. The table, row, leaf and expanded fields are set before
		// combinedNodeIcon.update runs, because update reads treeTable and row. The inner
		// component is removed and added only when the custom renderer returns a different one
		// than last time. Its border is cleared so that only this panel's focus border shows.
		treeTable = (JTreeTable) table;

		this.row = row;

		// 是否是叶子
		isLeaf = treeTable.isLeaf(row);

		// 是否展开
		isExpanded = treeTable.isExpanded(row);

		// 获取渲染组件
		Component treeTableCellRendererComponent = customizableRenderer
				.getTreeTableCellRendererComponent(treeTable, value, isSelected,
						isExpanded, isLeaf, row, hasFocus);
		// 如果渲染组件与之前不一致
		if (getComponentCount() == 0
				|| getComponent(0) != treeTableCellRendererComponent) {
			// 如果有子组件，则
			if (getComponentCount() > 0) {
				// 移除
				remove(0);
			}
			// 添加
			add(treeTableCellRendererComponent);
		}

		// 如果树渲染组件是JComponent类型的，则把border设置为null
		if (treeTableCellRendererComponent instanceof JComponent) {
			((JComponent) treeTableCellRendererComponent).setBorder(null);
		}

		// 更新图标
		combinedNodeIcon.update();

		// Copying the child's background lets the indent, lines and handle area share its
		// selection colour; isOpaque compares this colour with the table's.
		setBackground(treeTableCellRendererComponent.getBackground());

		// The panel itself is returned, so the lines, the handle and the child are painted
		// together as one cell.
		return this;
	}

	/**
	 * 容器的布局
	 */
	public void doLayout() {
		// Lays out only the first child, placing it after the indent, the handle slot and the gap,
		// and giving it the remaining width and height inside the insets.
		if (getComponentCount() > 0) {
			Component component = getComponent(0);

			Insets insets = this.getInsets();

			// Example: a node icon width of 32, a gap of 4 and a left inset of 1 give x = 37 and a
			// width of getWidth() - 37 - insets.right.
			int x = combinedNodeIcon.getIconWidth() + textIconGap + insets.left;

			component.setBounds(x, insets.top, getWidth() - x - insets.right,
					getHeight() - insets.top - insets.bottom);
		}
	}

	/**
	 * 绘制自己
	 * 
	 * @param g
	 */
	protected void paintComponent(Graphics g) {

		// Super fills the background only while isOpaque returns true, so lines and the handle are
		// drawn over it afterwards.
		super.paintComponent(g);

		// 绘制树节点之前的线条
		paintLines(g, treeTable, row);

		int x = 0;
		// Centres the handle vertically; for example, a height of 20 and an icon height of 8 give
		// y = 6.
		int y = (this.getHeight() - combinedNodeIcon.getIconHeight()) / 2;

		// 绘制组合图标
		combinedNodeIcon.paintIcon(this, g, x, y);
	}

	/**
	 * 获取首选大小
	 */
	public Dimension getPreferredSize() {
		// 行渲染器大小
		Dimension preferredSize = super.getPreferredSize();

		// 计算ICON的大小
		int iconWidth = combinedNodeIcon.getIconWidth();
		// The base size comes from the panel's layout manager and includes the child and the
		// border insets; the indent, the handle slot and the gap are added to it here.
		int iconHeight = combinedNodeIcon.getIconHeight();

		int width = preferredSize.width + iconWidth + textIconGap;
		// The height never drops below the handle icon's height, so rows with very small text
		// still fit the handle.
		int height = Math.max(preferredSize.height, iconHeight);

		return new Dimension(width, height);
	}

	/**
	 * 最大的大小
	 */
	public Dimension getMaximumSize() {
		// The maximum and minimum sizes both equal the preferred size, so the cell reports one
		// fixed size.
		return getPreferredSize();
	}

	/**
	 * 最小的大小
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * 是否透明
	 */
	public boolean isOpaque() {
		// Returns true before any table has been rendered. It returns false when the table itself
		// is transparent. Otherwise it returns true only when this background differs from the
		// table's, so cells in the table's own colour skip filling their background.
		Color back = getBackground();
		// 如果jtree为null，则为true
		if (treeTable == null) {
			return true;
		}
		// 如果jtree不透明，则不透明
		if (!treeTable.isOpaque()) {
			return false;
		}
		// 背景色与表格背景色相同时不需要自己绘制背景
		return !(back != null && back.equals(treeTable.getBackground()));
	}

	// /////////////////////////////
	// 各种属性的Getter和Setter
	// /////////////////////////////
	public void setCustomizableRenderer(TreeTableCellRenderer newRenderer) {
		// A null renderer is rejected, because getTableCellRendererComponent calls it for every
		// cell without a check.
		if (newRenderer != null) {
			customizableRenderer = newRenderer;
		} else {
			throw new IllegalArgumentException("Renderer must not be null");
		}
	}

	public TreeTableCellRenderer getCustomizableRenderer() {
		return customizableRenderer;
	}

	/**
	 * 判断鼠标点是否在展开/关闭句柄上
	 * 
	 * @param mousePoint
	 * @param JTreeTable
	 * @param row
	 * @param column
	 * @return
	 */
	public boolean isPointOnHandle(Point mousePoint, JTreeTable JTreeTable,
			int row, int column) {
		// 计算句柄区域
		Rectangle handleRect = combinedNodeIcon.calculateHandleRect(JTreeTable,
				row, column);
		// The handle rectangle starts at 0,0 of the cell, so mousePoint must be relative to the
		// cell's top-left corner; leaf rows and rows without a handle return false.
		boolean rc = false;
		// 如果handleRect为空的话则为false
		if (handleRect == null) {
			rc = false;
		} else {
			// 查看鼠标点是否在安钮之中
			rc = handleRect.contains(mousePoint);
		}
		return rc;
	}

	/**
	 * 更新UI
	 */
	public void updateUI() {
		// Super's updateUI runs this method during JPanel construction, while customizableRenderer
		// is still null, so the instanceof check is false then.
		super.updateUI();
		// 更新初始化界面
		initUIValues();

		if (customizableRenderer instanceof JComponent) {
			((JComponent) customizableRenderer).updateUI();
		}
	}

	/**
	 * 绘制树线
	 * 
	 * @param g
	 *            图形
	 * @param table
	 *            树表
	 * @param row
	 *            行
	 */
	private void paintLines(Graphics g, JTreeTable table, int row) {
		// 取出行路径
		TreePath lineSegmentDrawingPath = table.getPathForRow(row);
		// 路径计数
		int pathCount = lineSegmentDrawingPath.getPathCount();

		// Lines sit in columns one leaf-icon width wide, counted from the cell's left edge, with
		// one column per ancestor level i.
		TreeTableModel model = table.getTreeTableModel();

		// 从最深层级向根倒着循环
		for (int i = pathCount - 2; i >= 0; i--) {

			Object currentComponent = lineSegmentDrawingPath
					.getPathComponent(i + 1);
			Object currentComponentParent = lineSegmentDrawingPath
					.getPathComponent(i);

			int childIndex = model.getIndexOfChild(currentComponentParent,
					currentComponent);
			int childCount = model.getChildCount(currentComponentParent);

			// The node at depth i+1 has later siblings, so its column needs a line running the
			// full row height. Example: index 1 of 3 children, with a leaf width of 16 and i = 1,
			// gives a line at x = 16 + 8 = 24.
			if (childCount > childIndex + 1) {
				// 如果后面还有兄弟节点，则绘制贯穿整行的竖线
				int leftPos = i * leafIcon.getIconWidth()
						+ (leafIcon.getIconWidth() + 1) / 2;
				g.setColor(lineColor);
				g.fillRect(leftPos, 0, 1, getHeight());
			} else if (pathCount > 1 && i == pathCount - 2
					&& childCount == childIndex + 1) {
				// 最后一个子节点，竖线只绘制到行中间
				int leftPos = i * leafIcon.getIconWidth()
						+ leafIcon.getIconWidth() / 2;
				// This row's own node is the last child, so its column's line stops halfway down
				// and meets the horizontal line drawn below.
				g.setColor(lineColor);
				g.fillRect(leftPos, 0, 1, getHeight() / 2);
			}
		}

		// 绘制到右边的线
		int leftPos = (pathCount - 2) * leafIcon.getIconWidth()
				+ leafIcon.getIconWidth() / 2;
		// The horizontal stub runs from the centre of this node's column to the right, leaf width
		// / 2 + 2 pixels long, at mid height.
		g.setColor(lineColor);
		g.fillRect(leftPos, getHeight() / 2, leafIcon.getIconWidth() / 2
				+ 2, 1);
	}

	// //////////////////////////////////
	// 屏蔽基类方法
	// //////////////////////////////////
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}

	/**
	 * These overrides, together with the boolean one above, do nothing, so property changes made
	 * while configuring each cell fire no events.
	 */
	public void firePropertyChange(String propertyName, byte oldValue,
			byte newValue) {
	}

	public void firePropertyChange(String propertyName, char oldValue,
			char newValue) {
	}

	public void firePropertyChange(String propertyName, double oldValue,
			double newValue) {
	}

	public void firePropertyChange(String propertyName, float oldValue,
			float newValue) {
	}

	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
	}

	public void firePropertyChange(String propertyName, long oldValue,
			long newValue) {
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
	}

	public void firePropertyChange(String propertyName, short oldValue,
			short newValue) {
	}

	protected void fireVetoableChange(String propertyName, Object oldValue,
			Object newValue) throws PropertyVetoException {
	}

	/**
	 * Repaint and revalidate requests are dropped as well; the table paints the returned component
	 * directly for each cell.
	 */
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	public void revalidate() {
	}

	/**
	 * 组合图标：展开/关闭句柄图标及其左边缩进
	 */
	public class CombinedNodeIcon implements Icon {
		/**
		 * 展开图标
		 */
		private Icon expandedHandleIcon;

		/**
		 * 关闭图标
		 */
		private Icon collapsedHandleIcon;

		/**
		 * 叶子图标
		 */
		private Icon leafIcon;

		/**
		 * 当前的句柄图标
		 */
		private Icon currentHandleIcon;

		/**
		 * 当前的左边位移
		 */
		private int currentLeftInset;

		/**
		 * 句柄图标是否显示
		 */
		private boolean isHandleIconShowing;

		/**
		 * 组合节点图标的构造函数
		 */
		public CombinedNodeIcon() {
			// The icons are read once here; initUIValues creates a new instance to pick up a new
			// look and feel.
			initIcons();
		}

		private void initIcons() {
			// 取出展开/关闭图标
			expandedHandleIcon = UIManager.getDefaults().getIcon(
					"Tree.expandedIcon");
			collapsedHandleIcon = UIManager.getDefaults().getIcon(
					"Tree.collapsedIcon");
			leafIcon = UIManager.getDefaults().getIcon("Tree.leafIcon");
		}

		/**
		 * Must run after getTableCellRendererComponent has set treeTable, row, isLeaf and
		 * isExpanded. The indent, never below 0, is (pathCount - 3) leaf widths, plus one leaf width if the root
		 * is visible and one if root handles are visible. Example: width 16, pathCount 3, root
		 * hidden, handles shown gives 16.
		 */
		public void update() {
			// 取出行路径
			TreePath treePath = treeTable.getPathForRow(row);
			// 是否显示根
			boolean isRootVisible = treeTable.isRootVisible();
			// 是否显示句柄
			boolean isRootHandlesVisible = treeTable.isRootHandlesVisible();
			// 是否显示句柄图标
			isHandleIconShowing = isRootHandlesVisible
					|| treePath.getPathCount() > (isRootVisible ? 1 : 2);
			// 当前句柄图标
			currentHandleIcon = isLeaf ? null
					: (isExpanded ? expandedHandleIcon
							: collapsedHandleIcon);
			// 如果树路径为空的话，则左边移动为0
			if (treePath == null) {
				// A null path means no indent.
				currentLeftInset = 0;
			} else {
				// 移动距离为
				currentLeftInset = (treePath.getPathCount() - 3)
						* leafIcon.getIconWidth();
				// 如果是显示根
				if (isRootVisible) {
					// 移动距离为
					currentLeftInset += leafIcon.getIconWidth();
				}
				// 是否显示根句柄
				if (isRootHandlesVisible) {
					// 移动距离为
					currentLeftInset += leafIcon.getIconWidth();
				}
				// Clamps the indent so a negative sum does not shift the handle or child left of
				// the cell.
				currentLeftInset = Math.max(0, currentLeftInset);
			}
		}

		/**
		 * 需要的高度
		 */
		public int getIconHeight() {
			// A leaf row has no handle icon, so the collapsed icon's height is used, giving leaf
			// and branch rows the same height.
			int rc;
			// 当前图标如果不为空
			if (currentHandleIcon != null) {
				// 当前图标的高度
				rc = currentHandleIcon.getIconHeight();
			} else {
				// 当前图标的默认图标
				rc = collapsedHandleIcon.getIconHeight();
			}
			return rc;
		}

		/**
		 * 所需要的宽度
		 */
		public int getIconWidth() {
			// 左边移动
			int rc = currentLeftInset;
			// 如果要显示句柄图标，则
			if (isHandleIconShowing) {
				// 左边移动为
				rc += leafIcon.getIconWidth();
			}

			// The width covers the indent plus one leaf-width slot for the handle when the handle
			// shows, whether or not this row actually has a handle icon.
			return rc;
		}

		/**
		 * 绘制图标
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// x,y偏移移动
			g.translate(x, y);

			// 如果要显示句柄图标并且当前句柄图标不为空，则
			if (isHandleIconShowing && currentHandleIcon != null) {
				// 句柄图标在缩进后的格子中居中
				int handleX = currentLeftInset
						+ (leafIcon.getIconWidth() - currentHandleIcon
						.getIconWidth()) / 2;

				// 绘制句柄图标
				currentHandleIcon.paintIcon(c, g, handleX, 0);
			}

			// X,Y反向偏移
			g.translate(-x, -y);
		}

		/**
		 * Repeats update's visibility and indent logic, but reads from the table passed in rather
		 * than the cached fields, so it works for any row, not only the last one rendered.
		 */
		private Rectangle calculateHandleRect(JTreeTable JTreeTable, int row,
				int column) {
			// 如果是叶子节点，则句柄没有区域
			if (JTreeTable.isLeaf(row)) {
				return null;
			}

			TreePath path = JTreeTable.getPathForRow(row);

			// 是否显示根
			boolean isRootVisible = JTreeTable.isRootVisible();
			// 是否显示句柄图标
			boolean isHandleIconShowing = JTreeTable
					.isRootHandlesVisible()
					|| path.getPathCount() > (isRootVisible ? 1
					: 2);

			// 如果没有显示句柄，则
			if (!isHandleIconShowing) {
				return null;
			}

			int leftInset;

			leftInset = path == null ? 0 : (path.getPathCount() - 3)
					* leafIcon.getIconWidth();
			if (JTreeTable.isRootVisible()) {
				leftInset += leafIcon.getIconWidth();
			}
			if (JTreeTable.isRootHandlesVisible()) {
				leftInset += leafIcon.getIconWidth();
			}

			// The hit area is the whole leaf-width slot after the indent and spans the row's full
			// height, not just the icon.
			return new Rectangle(leftInset, 0, leafIcon.getIconWidth(),
					JTreeTable.getRowHeight(row));
		}
	}
}
