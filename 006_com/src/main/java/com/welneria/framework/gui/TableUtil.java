/*
 * Table cell renderers built on a quick-search capable renderer. CustomCellRenderer can hide
 * selection and focus highlighting, and takes per-cell colours and font style from a model that
 * implements ColorSource. The icon and status renderers extend it, and the array renderer wraps
 * one to copy its background and border. The class only holds these nested types; its private
 * constructor prevents instances.
 */
package com.welneria.framework.gui;

import com.welneria.framework.gui.quicksearch.QuickSearchableLabel;
import com.welneria.framework.gui.quicksearch.QuickSearchableTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TableUtil
{
	private TableUtil()
	{
	}

	/**
	 * Shows the value as an icon only and clears the text; the value must be an Icon or null.
	 */
	public static class IconCellRenderer extends CustomCellRenderer
	{
		public IconCellRenderer()
		{
			super(JLabel.LEFT, false, true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setText(null);
			if (value != null)
				setIcon((Icon)value);
			else
				setIcon(null);
			return this;
		}
	}

	/**
	 * Values must be Byte. Subclasses map each status to the fill colour and text of the one
	 * shared icon, which is recoloured for every cell it draws.
	 */
	public static abstract class StatusCellRenderer extends CustomCellRenderer
	{
		private StatusIcon statusIcon = new StatusIcon(null, Color.black);

		public StatusCellRenderer()
		{
			super(JLabel.LEFT, false, true);
			this.setIconTextGap(8);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value != null)
			{
				byte status = ((Byte)value).byteValue();

				statusIcon.setFillColor(getFillColor(status));

				setIcon(statusIcon);
				setText(getText(status));
			}
			else
				setIcon(null);

			return this;
		}

		protected abstract Color getFillColor(byte status);

		protected abstract String getText(byte status);
	}

	/**
	 * Renders a String[] as count labels side by side. The fonts, colours and values arrays need
	 * at least count entries, and a null font or colour keeps the default.
	 */
	public static class ArrayCellRenderer extends JPanel implements TableCellRenderer
	{
		private CustomCellRenderer cellRenderer;

		private Color[] colors;
		private int count;
		private QuickSearchableLabel[] labels;

		public void setQuickSearchPattern(String pattern)
		{
			for (int i = 0; i < count; i++)
				labels[i].setQuickSearchPattern(pattern);
		}

		public ArrayCellRenderer(int horizontalAlignment, boolean hideRowSelection, boolean hideCellFocus, int count, Font[] fonts, Color[] colors)
		{
			cellRenderer = new CustomCellRenderer(horizontalAlignment, hideRowSelection, hideCellFocus);
			this.count = count;
			this.colors = colors;

			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			labels = new QuickSearchableLabel[count];

			// Glue placement aligns the labels: RIGHT puts glue before them, LEFT after them, and
			// CENTER on both sides.
			if ((horizontalAlignment == JLabel.RIGHT) || (horizontalAlignment == JLabel.CENTER))
				add(Box.createHorizontalGlue());

			for (int i = 0; i < count; i++)
			{
				labels[i] = new QuickSearchableLabel(" ");

				if (fonts[i] != null)
					labels[i].setFont(fonts[i]);

				add(labels[i]);
			}

			if ((horizontalAlignment == JLabel.LEFT) || (horizontalAlignment == JLabel.CENTER))
				add(Box.createHorizontalGlue());
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The wrapped renderer is only asked for its background and border, so the labels
			// match the ordinary cells.
			JComponent c = (JComponent)cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			setBackground(c.getBackground());
			setBorder(c.getBorder());

			String[] values = (String[])value;

			// Once a label reports a quick-search selection, every later label in the cell has its
			// pattern cleared.
			boolean lostFocus = false;

			for (int i = 0; i < count; i++)
			{
				QuickSearchableLabel label = labels[i];

				if (lostFocus)
					label.setQuickSearchPattern(null);

				label.setText(values[i]);

				if (label.hasSelection())
					lostFocus = true;

				label.setBackground(c.getBackground());

				if (colors[i] != null)
					label.setForeground(colors[i]);
				else
					label.setForeground(c.getForeground());
			}

			return this;
		}
	}

	public static interface ColorSource
	{
		public Color getColor(int row, int column);

		public Boolean isBold(int row, int column);

		public Boolean isItalic(int row, int column);

		public Color getBgColor(int row, int column);
	}

	public static class CustomCellRenderer extends QuickSearchableTableCellRenderer
	{
		private boolean hideRowSelection;
		private boolean hideCellFocus;

		public CustomCellRenderer(int horizontalAlignment, boolean hideRowSelection, boolean hideCellFocus)
		{
			super();
			this.hideRowSelection = hideRowSelection;
			this.hideCellFocus = hideCellFocus;
			setHorizontalAlignment(horizontalAlignment);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Hidden selection or focus is passed as false to the base renderer, and formatObject
			// lets subclasses convert the value first.
			Component component = super.getTableCellRendererComponent(
					table, 
					formatObject(value), 
					hideRowSelection ? false : isSelected, 
							hideCellFocus ? false : hasFocus, 
							row, 
							column
					);

			TableModel model = table.getModel();

			if (model instanceof ColorSource)
			{
				ColorSource tableModel = (ColorSource)model;
				Color c = tableModel.getColor(row, column);

				// The model's foreground always wins. Its background applies only to rows that are
				// not selected. Otherwise, selection colours are used when a row is selected and
				// its cell is not showing focus. Example: a selected, unfocused cell with no model
				// colours gets both selection colours.
				if (c != null)
					setForeground(c);
				else
					if (isSelected && (!hasFocus || hideCellFocus))
						setForeground(table.getSelectionForeground());
					else
						setForeground(table.getForeground());

				Color bgColor = tableModel.getBgColor(row, column);

				if ((bgColor != null) && !isSelected)
					setBackground(bgColor);
				else
					if (isSelected && (!hasFocus || hideCellFocus))
						setBackground(table.getSelectionBackground());
					else
						setBackground(table.getBackground());

				// TRUE makes the font bold, FALSE makes it plain, and null leaves it unchanged;
				// italic is applied only when the model returns TRUE.
				Boolean bold = tableModel.isBold(row, column);

				if (bold != null)
					setFont(getFont().deriveFont(bold.booleanValue() ? Font.BOLD : Font.PLAIN));

				Boolean italic = tableModel.isItalic(row, column);

				if ((italic != null) && italic.booleanValue())
					setFont(getFont().deriveFont(Font.ITALIC));
			}

			return component;
		}

		protected Object formatObject(Object value)
		{
			return value;
		}
	}
}
