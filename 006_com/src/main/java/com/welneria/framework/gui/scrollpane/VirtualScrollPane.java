package com.welneria.framework.gui.scrollpane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoundedRangeModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A scroll pane alternative to JScrollPane whose content view, row header
 * and column header are drawn by painters working on a virtual size.
 * <br><b>INSTRUCTIONS:</b><br>
 * Painters are used to describe the 3 views of the Scroll Pane.<br>
 * Example:<br>
 * VirtualScrollPane sp = new VirtualScrollPane(<br>
 *   myViewPainter,               // Content view.<br>
 *   myHeaderViewPainter,         // Row header view.<br>
 *   myHeaderViewPainter,         // Column header view.<br>
 *   myCornerComponent,           // Top LEFT corner<br>
 *   null,                        // Top RIGHT corner<br>
 *   null,                        // Bottom LEFT Corner<br>
 *   null,                        // Bottom RIGHT Corner<br>
 *   false,                       // Auto scroll horizontally.<br>
 *   true                         // Auto scroll vertically.<br>
 * );<br>
 */
public class VirtualScrollPane extends JComponent implements SwingConstants
{
  /**
   * Maximum width to allow for export image.
   */
  private final static int MAX_EXPORT_WIDTH = 10000;

  /**
   * Painter for the content area of the scroll pane.
   * Supplies the virtual size and the scroll increments.
   */
  private ContentViewPainter contentPainter;
  
  /**
   * Content view showing raw data.
   */
  ContentView contentView;

  /**
   * Row header view on left side of scroll pane.
   */
  private RowHeaderView rowHeaderView;

  /**
   * Column header view on top of scroll pane.
   */
  private ColumnHeaderView columnHeaderView;

  /**
   * True if the horizontal scroll bar stays at the end of the data
   * when it was already at the end before an update.
   */
  private boolean autoScrollHorizontal;

  /**
   * True if the vertical scroll bar stays at the end of the data
   * when it was already at the end before an update.
   */
  private boolean autoScrollVertical;

  /**
   * Top left corner component on scroll pane.
   */
  private JComponent topLeftCorner;

  /**
   * Top right corner component on scroll pane.
   */
  private JComponent topRightCorner;
  
  /**
   * Bottom left corner component on scroll pane.
   */
  private JComponent bottomLeftCorner;
    
  /**
   * Bottom right corner component on scroll pane.
   */
  private JComponent bottomRightCorner;

  /**
   * Vertical scroll bar to allow scrolling to invisible row data.
   */
  private JScrollBar verticalScrollBar;

  /**
   * Horizontal scroll bar to allow scrolling to invisible column data.
   */
  private JScrollBar horizontalScrollBar;
  
  /**
   * Set of scroll listeners to be notified when scroll bar changes its value.
   */
  private Set scrollListeners = new HashSet();
  
  /**
   * Listener to be notified when scroll bar changes value.
   */
  private ScrollBarListener scrollBarListener;

  /**
   * True if we're to ignore the next scroll bar change event.
   */
  private boolean ignoreNextScrollBarEvent;

  /**
   * Builds a full scroll pane with content view, row header, column header,
   * and possibly auto scrolling.
   */
  public VirtualScrollPane(
    ContentViewPainter contentPainter, HeaderViewPainter rowHeaderPainter,
    HeaderViewPainter columnHeaderPainter,
    JComponent topLeftCorner, JComponent topRightCorner,
    JComponent bottomLeftCorner, JComponent bottomRightCorner,
    boolean autoScrollHorizontal, boolean autoScrollVertical)
  {
    // Order matters here: the painter and views must exist before setupControls, because
    // updateTracking reads the painter and updateScrollBars reads the content view. The bars must
    // exist before setupComponent and setupEventHandlers use them.
    this.contentPainter = contentPainter;
    this.contentView = new ContentView(contentPainter, this);
    registerPotentialTooltipProvider(contentPainter, this.contentView);
    if(rowHeaderPainter != null) {
      rowHeaderView = new RowHeaderView(rowHeaderPainter, this);
      registerPotentialTooltipProvider(rowHeaderPainter, rowHeaderView);
    }
    if(columnHeaderPainter != null) {
      columnHeaderView = new ColumnHeaderView(columnHeaderPainter, this);
      registerPotentialTooltipProvider(columnHeaderPainter, columnHeaderView);
    }
    this.topLeftCorner = topLeftCorner;
    this.topRightCorner = topRightCorner;
    this.bottomLeftCorner = bottomLeftCorner;
    this.bottomRightCorner = bottomRightCorner;
    this.autoScrollHorizontal = autoScrollHorizontal;
    this.autoScrollVertical = autoScrollVertical;
    setupControls();
    setupComponent();
    setupEventHandlers();
  }
  
  /**
   * Adds scroll listener to be notified when scroll bar value changes.
   */
  public void addScrollListener(ScrollListener l) {
    // Kept in a HashSet, so adding the same listener twice has no effect and the notification
    // order is not defined.
    scrollListeners.add(l);
  }
  
  /**
   * Removes scroll listener that was registered.
   */
  public void removeScrollListener(ScrollListener l) {
    scrollListeners.remove(l);
  }
  
  /**
   * Repaints all of the views and updates the scroll bars.
   */
  public void repaintAll() {
    updateScrollBars();
    contentView.repaintAll();
    if(rowHeaderView != null)
      rowHeaderView.repaintAll();
    if(columnHeaderView != null)
      columnHeaderView.repaintAll();
  }

  /**
   * Returns current X displaced position of content view.
   */
  public int getContentX() {
    return horizontalScrollBar.getValue();
  }

  /**
   * Returns current Y displaced position of content view.
   */
  public int getContentY() {
    return verticalScrollBar.getValue();
  }

  /**
   * Returns reference to scroll bar for vertical displacement of content view.
   */
  public JScrollBar getVerticalScrollBar() {
    return verticalScrollBar;
  }

  /**
   * Returns reference to scroll bar for horizontal displacement of content view.
   */
  public JScrollBar getHorizontalScrollBar() {
    return horizontalScrollBar;
  }

  /**
   * Scrolls up or down by amount units depending on direction (+ or -).
   *
   * @param amount how many times we should move as granular as possible.
   */
  public void scrollUnit(JScrollBar scrollbar, int direction, int amount)
  {
    // For example, direction -1, amount 3 and a unit increment of 16 move by -48. setValue keeps
    // the result inside the model range, so overshooting stops at either end.
    int increment = direction * amount * scrollbar.getUnitIncrement(direction);
    scrollbar.setValue(scrollbar.getValue() + increment);
  }

  /**
   * Scrolls up or down in a large block depending on direction value (+ or -).
   */
  public void scrollBlock(JScrollBar scrollbar, int direction)
  {
    // Same sign rule as scrollUnit, with one block instead of amount units.
    int increment = direction * scrollbar.getBlockIncrement(direction);
    scrollbar.setValue(scrollbar.getValue() + increment);
   }

  /**
   * Creates the scroll bars and applies the painter's tracking.
   */
  private void setupControls()
  {
    verticalScrollBar = new JScrollBar(VERTICAL);
    horizontalScrollBar = new JScrollBar(HORIZONTAL);
    updateTracking();
  }

  /**
   * Updates the scroll bars for proper width and visibility and extent
   * based on the virtual size and visible dimensions of visible area.
   */
  final void updateScrollBars()
  {
    Dimension preferred = contentPainter.getVirtualSize();
    int virtualHeight = preferred.height;
    int virtualWidth = preferred.width;
    int visibleHeight = contentView.getHeight();
    int visibleWidth = contentView.getWidth();
    // Nothing to update until both virtual and visible sizes are known.
    if(virtualHeight <= 0 || virtualWidth <= 0 ||
       visibleHeight <= 0 || visibleWidth <= 0)
      return;

    // A tracked dimension is left alone here; updateTracking has already hidden its bar and reset
    // it to 0.
    if(!contentPainter.isTrackingHeight()) {
      updateScrollBar(
        verticalScrollBar, virtualHeight, visibleHeight,
        autoScrollVertical);
    }
    if(!contentPainter.isTrackingWidth()) {
      updateScrollBar(
        horizontalScrollBar, virtualWidth, visibleWidth,
        autoScrollHorizontal);
    }
    // Increments are asked of the painter on every update, so a painter can change them as its
    // data changes.
    verticalScrollBar.setUnitIncrement(contentPainter.getUnitIncrement(VERTICAL));
    verticalScrollBar.setBlockIncrement(contentPainter.getBlockIncrement(VERTICAL));
    horizontalScrollBar.setUnitIncrement(contentPainter.getUnitIncrement(HORIZONTAL));
    horizontalScrollBar.setBlockIncrement(contentPainter.getBlockIncrement(HORIZONTAL));
  }

  /**
   * Notifies the scroll listeners that the scroll bar position has changed.
   */
  private void notifyScrollListeners() {
    // With no listeners there is nothing to notify.
    if(scrollListeners.size() == 0)
      return;
    for(Iterator iter = scrollListeners.iterator();
        iter.hasNext(); )
    {
      ((ScrollListener)iter.next()).scrolled(this);
    }
  }

  /**
   * Recalculates how big the scroll bar is and whether its visible or not.
   *
   * @param scrollBar the scroll bar to update.
   * @param virtual size of the whole content (pixels).
   * @param visible total possible viewable (pixels).
   * @param autoScroll if we should auto scroll on new data.
   */
  private void updateScrollBar(
    JScrollBar scrollBar, int virtual, int visible, boolean autoScroll)
  {
    // The end test below reads the model before it is replaced, so it reflects the previous
    // update. The -1 gives one pixel of slack: with max 1000 and extent 200, a value of 799 still
    // counts as at the end (799 + 200 >= 999).
    int value;
    int min = 0;
    int max = virtual;

    // Keep showing the end if the bar was already at the end, so new data is seen.
    boolean autoScrollEnd = autoScroll &&
      (scrollBar.getValue() + scrollBar.getVisibleAmount() >= scrollBar.getMaximum() - 1);

    // Scroll bar should ONLY be visible if there's data that's not visible.
    boolean visibilityNeeded = (visible < virtual);
    setScrollBarVisible(scrollBar, visibilityNeeded);

    // Set value, extent AFTER setting VISIBILITY...
    if (!visibilityNeeded)
      value = 0;
    else if (autoScrollEnd) {
      // If auto-scroll at end is needed, then view the end of the data.
      value = virtual - visible;
    } else {
      // Otherwise keep the current value.
      value = scrollBar.getValue();
    }

    // Update scroll bar, but without triggering events.
    BoundedRangeModel model = scrollBar.getModel();
    // Extent is the visible size and maximum the virtual size, so the largest reachable value is
    // virtual - visible. For example, virtual 1000 and visible 300 give 700 when auto scrolling to
    // the end.
    model.setRangeProperties(value, visible, min, max, false);
  }

  /**
   * Turns the scroll bar on or off depending on visible needs.
   *
   * @param scrollBar the scroll bar to turn on/off.
   * @param visible if it should be visible.
   */
  private void setScrollBarVisible(final JScrollBar scrollBar, boolean visible)
  {
    // Corners are only touched when a bar's visibility actually changes.
    if (scrollBar.isVisible() == visible)
      return;  // No need to change anything.

    scrollBar.setVisible(visible);
    if(scrollBar == horizontalScrollBar) {
      setCornerVisible(bottomLeftCorner, visible);
      // The bottom right corner shows only while both bars are visible, so each bar checks the
      // other.
      setCornerVisible(bottomRightCorner, visible && verticalScrollBar.isVisible());
    } else if(scrollBar == verticalScrollBar) {
      setCornerVisible(topRightCorner, visible);
      setCornerVisible(bottomRightCorner, visible && horizontalScrollBar.isVisible());
    }
  }
  
  /**
   * Updates corner component's visible status to match either
   * the horizontal bar or the vertical bar's status.
   */
  private void setCornerVisible(JComponent corner, boolean visible)
  {
    // Corners are optional, so a null corner is skipped.
    if(corner == null)
      return;
    corner.setVisible(visible);
  }

  /**
   * Adds and displays all components for scroll pane.
   */
  private void setupComponent() {
    // The layout is a 3x3 grid. Row 0 holds the column header, row 1 the content and row 2 the
    // horizontal bar. Column 0 holds the row header, column 1 the content and column 2 the
    // vertical bar. One constraints object is reused, which works because every add sets gridx,
    // gridy, both weights and fill.
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    if(topLeftCorner != null)
      addCorner(topLeftCorner, TOP, LEFT, gbc);
    if(topRightCorner != null)
      addCorner(topRightCorner, TOP, RIGHT, gbc);
    if(bottomLeftCorner != null)
      addCorner(bottomLeftCorner, BOTTOM, LEFT, gbc);
    if(bottomRightCorner != null)
      addCorner(bottomRightCorner, BOTTOM, RIGHT, gbc);
    if(rowHeaderView != null)
      addGutter(rowHeaderView, VERTICAL, LEFT, gbc);
    if(columnHeaderView != null)
      addGutter(columnHeaderView, HORIZONTAL, TOP, gbc);
    addGutter(verticalScrollBar, VERTICAL, RIGHT, gbc);
    addGutter(horizontalScrollBar, HORIZONTAL, BOTTOM, gbc);
    addContent(contentView, gbc);
  }

  /**
   * Makes sure any interactions are hooked in with the various components
   * including view and scroll bars.
   */
  private void setupEventHandlers()
  {
    // Resizing a component in the scroll pane should update it.
    contentView.addComponentListener(new ComponentAdapter() {
      // The visible size is the content view's size, so every resize or show must recompute
      // extents and visibility.
      public void componentResized(ComponentEvent e) {
        updateScrollBars();
      }
      public void componentShown(ComponentEvent e) {
        updateScrollBars();
      }
    });
    // Make sure when we click on content view, header view
    // do not receive focus if they had it previously.
    contentView.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        // Clicking the content moves focus to it, taking focus away from the headers.
        contentView.requestFocus();
      }
    });
    // Scroll bar changes should repaint appropriate views.
    scrollBarListener = new ScrollBarListener();
    // Listening on the models means value changes from keys, the wheel, dragging and
    // setRangeProperties all reach the listener.
    horizontalScrollBar.getModel().addChangeListener(scrollBarListener);
    verticalScrollBar.getModel().addChangeListener(scrollBarListener);
    // Mouse wheel support and the standard scroll pane key bindings.
    MouseWheelHandler.addMouseWheelListener(this);
    // The look and feel's scroll pane key map supplies the keys; the action names in
    // createActionMap must match the names that map uses.
    setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
      (InputMap)UIManager.get("ScrollPane.ancestorInputMap"));
    setActionMap(createActionMap());
  }

  /**
   * Adds a component to a corner of the scrollpane (top/bottom left/right).
   *
   * @param corner The component to add
   * @param rowPosition one of TOP, BOTTOM
   * @param colPosition one of LEFT, RIGHT
   */
  private void addCorner(
    JComponent corner, int rowPosition, int colPosition, GridBagConstraints gbc)
  {
    if (corner == null)
      return;

    gbc.gridx = positionToGridX(colPosition);
    gbc.gridy = positionToGridY(rowPosition);
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.BOTH;
    add(corner, gbc);
  }
  
  /**
   * Translates TOP/CENTER/BOTTOM SwingConstants positions
   * into fixed rows used by a GridBagLayout.
   */
  private int positionToGridY(int position)
  {
    switch (position) {
      case CENTER:
        return 1;

      case TOP:
        return 0;
        
      case BOTTOM:
        return 2;
        
      default:
        // invalidConstant always throws, so this return never yields a value.
        return invalidConstant(position);
    }
  }

  /**
   * Translates LEFT/CENTER/RIGHT SwingConstants positions
   * into fixed columns used by a GridBagLayout.
   */
  private int positionToGridX(int position)
  {
    switch (position) {
      case LEFT:
        return 0;

      case CENTER:
        return 1;
        
      case RIGHT:
        return 2;
        
      default:
        return invalidConstant(position);
    }
  }

  /**
   * Adds row/column components with horizontal, vertical orientation
   * and top, bottom, left or right positioning.
   *
   * @param gutter the component.
   * @param orientation one of HORIZONTAL, VERTICAL.
   * @param position one of TOP, BOTTOM, LEFT, RIGHT, CENTER.
   */
  private void addGutter(
    JComponent gutter, int orientation, int position,GridBagConstraints gbc)
  {
    if (gutter == null)
      return;
      
    if (orientation == HORIZONTAL) {
      // Horizontal gutters span the center column.
      gbc.gridx = positionToGridX(CENTER);
      gbc.gridy = positionToGridY(position);
      gbc.weightx = 1;  // Want to expand horizontally
      gbc.weighty = 0;
    } else if (orientation == VERTICAL) {
      // Vertical gutters span the center row.
      gbc.gridx = positionToGridX(position);
      gbc.gridy = positionToGridY(CENTER);
      gbc.weightx = 0;
      gbc.weighty = 1;
    } else {
      // An unknown orientation throws here, before anything is added.
      invalidConstant(orientation);
    }
    gbc.fill = GridBagConstraints.BOTH;
    add(gutter, gbc);
  }

  /**
   * Adds content view in middle of scroll pane.
   */
  private void addContent(VirtualView view, GridBagConstraints gbc)
  {
    gbc.gridx = positionToGridX(CENTER);
    gbc.gridy = positionToGridY(CENTER);
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    add(view, gbc);
  }

  /**
   * Updates the various views after scrolling.
   */
  private void updateView() {
    contentView.repaint();
    if(rowHeaderView != null)
      rowHeaderView.repaint();
    if(columnHeaderView != null)
      columnHeaderView.repaint();
  }

  private int invalidConstant(int constant) {
    throw new RuntimeException("invalid constant: " + constant);
  }

  public Point getViewPosition() {
    return new Point(
      horizontalScrollBar.getValue(), verticalScrollBar.getValue());
  }

  public ContentView getContentView() {
    return contentView;
  }

  public RowHeaderView getRowHeaderView() {
    return rowHeaderView;
  }

  public ColumnHeaderView getColumnHeaderView() {
    return columnHeaderView;
  }
  
  /**
   * Should be called when any tracking occurs.
   */
  public void updateTracking() 
  {
    // Hide the scroll bars for the dimensions the painter tracks.
    if(contentPainter.isTrackingHeight()) {
      setScrollBarVisible(verticalScrollBar, false);
      // The value is reset so a tracked dimension never keeps an offset from before tracking
      // began.
      verticalScrollBar.setValue(0);
    }
    if(contentPainter.isTrackingWidth()) {
      setScrollBarVisible(horizontalScrollBar, false);
      horizontalScrollBar.setValue(0);
    }
    // Untracked bars still need their extents and increments recomputed.
    updateScrollBars();
  }
  
  public void forceAutoScroll() 
  {
    // Setting the maximum lands at the end, because the value is held to maximum - extent. Hidden
    // bars are left at their value.
    if(verticalScrollBar.isVisible())
      verticalScrollBar.setValue(verticalScrollBar.getMaximum());
    if(horizontalScrollBar.isVisible())
      horizontalScrollBar.setValue(horizontalScrollBar.getMaximum());
  }

  /**
   * Suppresses exactly one change event, whichever bar sends it next.
   */
  public void ignoreNextScrollBarEvent()
  {
    ignoreNextScrollBarEvent = true;
  }

  private ActionMap createActionMap() {
    ActionMap actionMap = new ActionMap();
    // "scroll" names move by a block and "unitScroll" names move by one unit.
    actionMap.put("scrollUp",
      new KeyAction(this, KeyEvent.VK_UP, true));
    actionMap.put("scrollDown",
      new KeyAction(this, KeyEvent.VK_DOWN, true));
    actionMap.put("unitScrollUp",
      new KeyAction(this, KeyEvent.VK_UP, false));
    actionMap.put("unitScrollDown",
      new KeyAction(this, KeyEvent.VK_DOWN, false));
    actionMap.put("scrollLeft",
      new KeyAction(this, KeyEvent.VK_LEFT, true));
    actionMap.put("scrollRight",
      new KeyAction(this, KeyEvent.VK_RIGHT, true));
    actionMap.put("unitScrollRight",
      new KeyAction(this, KeyEvent.VK_RIGHT, false));
    actionMap.put("unitScrollLeft",
      new KeyAction(this, KeyEvent.VK_LEFT, false));
    actionMap.put("scrollHome",
      new KeyAction(this, KeyEvent.VK_HOME, false));
    actionMap.put("scrollEnd",
      new KeyAction(this, KeyEvent.VK_END, false));
    return actionMap;
  }
    
  /**
   * @return a BufferedImage of this component's content including the
   * row and column headers, but without scroll bars.
   * May return null if image is too big.
   */
  public BufferedImage getImage()
  {
    ViewPainter painter = contentView.getViewPainter();
    Dimension preferred = ((ContentViewPainter)painter).getVirtualSize();
    
    int headerCornerHeight = columnHeaderView == null ?
      0 : columnHeaderView.getSize().height;
    int rowCornerWidth = rowHeaderView == null ?
      0 : rowHeaderView.getSize().width;

    // Account for scroll bars.
    int exportWidth = verticalScrollBar.isVisible() ?
      verticalScrollBar.getWidth() : 0;
    int exportHeight = horizontalScrollBar.isVisible() ?
      horizontalScrollBar.getHeight() : 0;
    exportWidth = Math.max(getWidth() - exportWidth,
      preferred.width + rowCornerWidth);
    exportHeight = Math.max(getHeight() - exportHeight,
      preferred.height + headerCornerHeight);

    int contentWidth = exportWidth - rowCornerWidth;
    int contentHeight = exportHeight - headerCornerHeight;
    // This returns before any override size is set, so nothing needs restoring. Only the width is
    // limited.
    if(exportWidth > MAX_EXPORT_WIDTH)
      return null;
    // The override sizes make the views paint the whole export area instead of their on-screen
    // size. They are set back to 0 after painting.
    setOverrideSize(contentWidth, contentHeight);
    
    BufferedImage image = new BufferedImage(
      exportWidth, exportHeight, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = (Graphics2D)image.getGraphics();
    // The on-screen graphics only supply the starting color and font.
    Graphics source = getGraphics();
    g.setColor(source.getColor());
    g.setFont(source.getFont());
    source.dispose();
    
    if(topLeftCorner != null) {
      AffineTransform tx = g.getTransform();
      g.setClip(0, 0, topLeftCorner.getWidth(), topLeftCorner.getHeight());
      topLeftCorner.paint(g);
      // Each part restores the transform and sets its own clip, so offsets never carry over to the
      // next part.
      g.setTransform(tx);
    }

    if(columnHeaderView != null) {
      AffineTransform tx = g.getTransform();
      g.translate(rowCornerWidth, 0);
      g.setClip(0, 0, columnHeaderView.getWidth(), columnHeaderView.getHeight());
      columnHeaderView.paintDirectly(g);
      g.setTransform(tx);
    }
    
    if(rowHeaderView != null) {
      AffineTransform tx = g.getTransform();
      g.translate(0, headerCornerHeight);
      g.setClip(0, 0, rowHeaderView.getWidth(), rowHeaderView.getHeight());
      rowHeaderView.paintDirectly(g);
      g.setTransform(tx);
    }

    // Finally draw content view last.
    g.translate(rowCornerWidth, headerCornerHeight);
    g.setClip(0, 0, contentWidth, contentHeight);
    contentView.paintDirectly(g);
    g.dispose();

    setOverrideSize(0, 0);

    return image;
  }

  private void setOverrideSize(int width, int height)
  {
    contentView.setOverrideWidth(width);
    contentView.setOverrideHeight(height);
    if(columnHeaderView != null)
      columnHeaderView.setOverrideWidth(width);
    if(rowHeaderView != null)
      rowHeaderView.setOverrideHeight(height);
  }
  
  private void registerPotentialTooltipProvider(
    ViewPainter painter, VirtualView view)
  {
    // Only painters that also implement TooltipProvider get tooltips; other views are not
    // registered with the tooltip manager.
    if(!(painter instanceof TooltipProvider))
      return;
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    view.setTooltipProvider((TooltipProvider)painter);
    toolTipManager.registerComponent(view);
  }

  /**
   * Keyboard action that scrolls the pane by a unit or block, or jumps to either end.
   */
  private static class KeyAction extends AbstractAction 
  {
    private int eventType;
    private boolean block;
    
    private final VirtualScrollPane scrollPane;

    public KeyAction(VirtualScrollPane scrollPane, int eventType, boolean block) {
      this.scrollPane = scrollPane;
      this.eventType = eventType;
      this.block = block;
    }

    public void actionPerformed(ActionEvent e) 
    {
      switch(eventType) {
      case KeyEvent.VK_UP:
        scrollOneUnitOrBlock(scrollPane.verticalScrollBar, -1, block);
        break;
      case KeyEvent.VK_DOWN:
        scrollOneUnitOrBlock(scrollPane.verticalScrollBar, +1, block);
        break;
      case KeyEvent.VK_RIGHT:
        scrollOneUnitOrBlock(scrollPane.horizontalScrollBar, +1, block);
        break;
      case KeyEvent.VK_LEFT:
        scrollOneUnitOrBlock(scrollPane.horizontalScrollBar, -1, block);
        break;
      // Home and End move both bars at once.
      case KeyEvent.VK_HOME:
        scrollToValue(scrollPane.verticalScrollBar, 0);
        scrollToValue(scrollPane.horizontalScrollBar, 0);
        break;
      case KeyEvent.VK_END:
        // Passing the maximum is enough, because the model holds the value at maximum - extent.
        scrollToValue(
          scrollPane.verticalScrollBar, 
          scrollPane.verticalScrollBar.getMaximum());
        scrollToValue(
          scrollPane.horizontalScrollBar, 
          scrollPane.horizontalScrollBar.getMaximum());
        break;
      default:
      }
    }

    private void scrollOneUnitOrBlock(
      JScrollBar scrollBar, int direction, boolean block)
    {
      // Hidden bars are ignored, so a dimension that fits or is tracked never scrolls from the
      // keyboard.
      if(!scrollBar.isVisible())
        return;
      if(block)
        scrollPane.scrollBlock(scrollBar, direction);
      else
        scrollPane.scrollUnit(scrollBar, direction, 1);
    }

    private void scrollToValue(JScrollBar scrollBar, int max) 
    {
      if(!scrollBar.isVisible())
        return;
      scrollBar.setValue(max);
    }
  }

  private class ScrollBarListener implements ChangeListener 
  {
    public void stateChanged(ChangeEvent e) {
      if(!ignoreNextScrollBarEvent) {
        updateView();
        notifyScrollListeners();
      }
      // Cleared after every event, ignored or not, so a stale flag never swallows more than one
      // event.
      ignoreNextScrollBarEvent = false;
    }
  }
}
