/*
 * Renders ListSection cells with their text centered below the icon. The section cell is drawn as
 * a 'New <type>' entry with a fixed size, while text for item cells is not set here. The value
 * ListSection marks during drag and drop gets an outlined border, and every other cell gets an
 * 8-pixel empty border. Subclasses can use getIdText for styled ID suffixes and limitSize to cap
 * width at half the list. With a null section there is no new-item text, IDs are never hidden and
 * sizes are not limited.
 */
package com.install4j.gui.views.list;

import com.welneria.framework.gui.PartialLineBorder;
import com.install4j.config.DistributionItem;
import com.jidesoft.list.StyledListCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public abstract class SectionCellRenderer extends StyledListCellRenderer {
  private ListSection section;
  private String newItemText;
  private Dimension cachedSize;
  private Border emptyBorder;
  private Border selectedBorder;
  private Object feedbackValue;

  public SectionCellRenderer(ListSection section) {
    this.section = section;
    if (section != null)
      newItemText = "New " + section.getItemTypeName();

    emptyBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    // The right padding of 6 instead of 8 leaves room for the line border, so an outlined cell
    // stays close in size to an unmarked one.
    selectedBorder = new CompoundBorder(new PartialLineBorder(Color.black, 2, false, false, false, true),
                                        new EmptyBorder(8, 8, 8, 6));

    setVerticalTextPosition(SwingConstants.BOTTOM);
    setHorizontalTextPosition(SwingConstants.CENTER);
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * Style ranges from the previous cell are cleared because one renderer instance paints every
   * cell.
   */
  protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    clearStyleRanges();
    updateBorder(value);
    setOpaque(isSelected);
    if (section != null && value == section) {
      setText(newItemText);
      setIcon(section.getIcon());
      // The section cell's size is measured once, made at least 100 wide, and reused. Item cells
      // reset to null so their size follows their content.
      if (cachedSize == null) {
        cachedSize = getPreferredSize();
        cachedSize.width = Math.max(cachedSize.width, 100);
      }
      setPreferredSize(cachedSize);
    } else {
      setPreferredSize(null);
    }
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Re-applies the feedback border after the superclass call so the returned component shows it.
    updateBorder(value);
    return this;
  }

  private void updateBorder(Object value) {
    // Compared by reference, so only the exact element object that ListSection passed gets the
    // outline.
    setBorder((value == feedbackValue)  ? selectedBorder : emptyBorder);
  }

  public void setFeedbackValue(Object feedbackValue) {
    this.feedbackValue = feedbackValue;
  }

  protected ListSection getListSection() {
    return section;
  }

  /**
   * The item must be a DistributionItem. Without a section, the ID is always shown.
   */
  protected String getIdText(Object item) {
    if (section != null && !section.isShowIds())
      return "";
    return " {[ID " + ((DistributionItem)item).getId() + "]:f:(128,128,128)}";
  }

  protected void limitSize() {
    if (section == null)
      return;

    Dimension dim = getPreferredSize();
    // The cap is half the list width after a 4-pixel margin, so a 404-pixel list caps cells at
    // 200. A width of 4 or less, as before layout, leaves the size alone.
    int maxWidth = (section.getList().getWidth() - 4) / 2;
    if (dim.width > maxWidth && maxWidth > 0) {
      dim.width = maxWidth;
      setPreferredSize(dim);
    }
  }
}
