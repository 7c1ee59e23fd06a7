/*
 * Demo that shows a virtual scroll pane in a frame. The content is an 800 by 800 grid of 100-pixel
 * cells, each labeled with its column and row. Gray row and column headers number the cells, and
 * four green corner panels are labeled with their position. Each painter draws only the cells that
 * meet the graphics clip. Closing the window disposes the frame and exits the process.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ScrollPaneTest implements SwingConstants {

  private static final int GRID_WIDTH = 100;
  private static final int GRID_HEIGHT = 100;


  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setTitle("Virtual scroll pane");
    // DISPOSE_ON_CLOSE leads to windowClosed, which ends the process.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        System.exit(0);
      }
    });

    Container content = frame.getContentPane();
    content.setLayout(new BorderLayout());
    content.add(createScrollPane(), BorderLayout.CENTER);

    frame.pack();
    frame.setVisible(true);
  }


  private static Component createScrollPane() {
    TestContentPainter content = new TestContentPainter();
    TestRowHeaderPainter rowsHeader = new TestRowHeaderPainter();
    TestColumnHeaderPainter columnHeader = new TestColumnHeaderPainter();

    JComponent upLeft = createCorner(1, 2);
    JComponent upRight = createCorner(1, 4);
    JComponent downLefT = createCorner(3, 2);
    JComponent downRight = createCorner(3, 4);

    VirtualScrollPane scrollPane = new VirtualScrollPane(content, rowsHeader, columnHeader,
        upLeft, upRight, downLefT, downRight,
        true, true);

    // A preferred size of 600 by 400 is smaller than the 800 by 800 virtual content, so both
    // directions need scrolling.
    scrollPane.setPreferredSize(new Dimension(600, 400));

    return scrollPane;
  }

  /**
   * Corner panel whose label joins the two numbers with a space, as in "1 2".
   */
  private static JComponent createCorner(int r, int c) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBackground(Color.green);
    panel.add(new JLabel(r + " " + c), BorderLayout.CENTER);
    return panel;
  }


  //--------- content paint ------
  private static class TestContentPainter implements ContentViewPainter {

    /**
     * This size is fixed: tracking is off in both directions, so ContentView.setBounds never
     * resizes it through setTrackingSize.
     */
    private Dimension size = new Dimension(800, 800);

    public Dimension getVirtualSize() {
      return size;
    }

    /**
     * Every scroll unit is 20 pixels and every block is 200, whatever the direction.
     */
    public int getUnitIncrement(int direction) {
      return 20;
    }

    public int getBlockIncrement(int direction) {
      return 200;
    }

    public boolean isTrackingWidth() {
      return false;
    }

    public boolean isTrackingHeight() {
      return false;
    }

    public void paint(VirtualView painter, Graphics2D g) {
      Rectangle rect = g.getClipBounds();
      g.setColor(Color.white);
      g.fill(rect);

      //lines
      g.setColor(Color.black);
      // For a clip at x 250 with width 300, the first column is 2 and the last is 2 + 3 + 2 = 7,
      // so lines fall at 200 to 600 and cover both partial cells at the clip's edges.
      int firstColumn = rect.x / GRID_WIDTH;
      int firstRow = rect.y / GRID_HEIGHT;
      int lastColumn = firstColumn + rect.width / GRID_WIDTH + 2;
      int lastRow = firstRow + rect.height / GRID_HEIGHT + 2;
      int y1 = rect.y;
      int y2 = rect.y + rect.height;
      for (int r = firstColumn; r < lastColumn; r++) {
        int x = r * GRID_WIDTH;
        g.drawLine(x, y1, x, y2);
      }
      int x1 = rect.x;
      int x2 = rect.x + rect.width;
      for (int c = firstRow; c < lastRow; c++) {
        int y = c * GRID_HEIGHT;
        g.drawLine(x1, y, x2, y);
      }

      //text
      for (int r = firstColumn; r < lastColumn; r++) {
        for (int c = firstRow; c < lastRow; c++) {
          String text = "(" + r + "," + c + ")";
          Rectangle2D strRect = g.getFontMetrics().getStringBounds(text, g);
          // Each offset is half the space the string bounds leave in the cell, and the y value is
          // passed to drawString as the baseline.
          g.drawString(text,
              (int) (r * GRID_WIDTH + (GRID_WIDTH - strRect.getWidth()) / 2),
              (int) (c * GRID_HEIGHT + (GRID_HEIGHT - strRect.getHeight()) / 2));
        }
      }
    }

    /**
     * This only logs, and with tracking off ContentView.setBounds does not call it.
     */
    public void setTrackingSize(int width, int height) {
      System.out.println("track " + width + ", " + height);
    }
  }

  //--------- rows paint ------
  private static class TestRowHeaderPainter implements HeaderViewPainter {

    public void paint(VirtualView painter, Graphics2D g) {
      Rectangle rect = g.getClipBounds();

      g.setColor(Color.gray);
      g.fill(rect);

      g.setColor(Color.white);
      int firstRow = rect.y / GRID_HEIGHT;
      // The same clip-to-row range as the content, with each number centered across the header's
      // current width.
      int lastRow = firstRow + rect.height / GRID_HEIGHT + 2;
      for (int r = firstRow; r < lastRow; r++) {
        String text = String.valueOf(r);
        Rectangle2D strRect = g.getFontMetrics().getStringBounds(text, g);
        g.drawString(text, (int) ((painter.getWidth() - strRect.getWidth()) / 2), (int) (r * GRID_HEIGHT + (GRID_HEIGHT - strRect.getHeight()) / 2));
      }

    }

    /**
     * Both test headers ask for 30 by 30 pixels.
     */
    public Dimension getPreferredSize() {
      return new Dimension(30, 30);
    }
  }

  //------ columns paint ---------
  private static class TestColumnHeaderPainter implements HeaderViewPainter {

    public void paint(VirtualView painter, Graphics2D g) {
      Rectangle rect = g.getClipBounds();

      g.setColor(Color.gray);
      g.fill(rect);

      g.setColor(Color.white);
      int firstColumn = rect.x / GRID_WIDTH;
      int lastColumn = firstColumn + rect.width / GRID_WIDTH + 2;
      for (int c = firstColumn; c < lastColumn; c++) {
        String text = String.valueOf(c);
        Rectangle2D strRect = g.getFontMetrics().getStringBounds(text, g);
        // The baseline sits half the spare height above the bottom, less one pixel. With height 30
        // and text height 15, that gives (int)(30 - 7.5) - 1 = 21.
        g.drawString(text, (int) (c * GRID_WIDTH + (GRID_WIDTH - strRect.getWidth()) / 2), (int) (painter.getHeight() - (painter.getHeight() - strRect.getHeight()) / 2) - 1);
      }
    }

    public Dimension getPreferredSize() {
      return new Dimension(30, 30);
    }
  }
}
