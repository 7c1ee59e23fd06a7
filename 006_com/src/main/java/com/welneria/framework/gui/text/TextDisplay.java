package com.welneria.framework.gui.text;

import com.welneria.framework.gui.scrollpane.ContentView;
import com.welneria.framework.gui.scrollpane.ContentViewPainter;
import com.welneria.framework.gui.scrollpane.ScrollListener;
import com.welneria.framework.gui.scrollpane.VirtualScrollPane;
import com.welneria.framework.gui.scrollpane.VirtualView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

/**
 * A TextDisplay is an implementation of ContentViewPainter, to be used with a VirtualScrollPane.
 * It manages a set of text lines, with formatting specified using control characters (which should be
 * obtained from the static getXXXOn() methods on this class), and draws them to a display.
 */
public class TextDisplay implements ContentViewPainter, ActionListener
{
  //
  // STATIC:
  // --------------------------------------------------------------------------------------------
  // Default control characters:
  //
  public static final char ATTR_BOLD      = 'B';
  public static final char ATTR_ITALIC    = 'I';
  public static final char ATTR_COLOR     = 'C';
  public static final char ATTR_UNDERLINE = 'U';
  public static final char ATTR_LINK      = 'L';

  // The width and height margins (around the edge of the display).
  static final int MARGIN_X = 3;
  static final int MARGIN_Y = 3;

  // Standard color constants:
  static final Color COLOR_BACKGROUND;
  static final Color COLOR_FOREGROUND;
  static {
    final JLabel jLabel = new JLabel();
    COLOR_BACKGROUND = jLabel.getBackground();
    COLOR_FOREGROUND = jLabel.getForeground();
  }

  // Standard control sequence strings:
  public static final String BOLD_ON             = "";
  public static final String BOLD_OFF            = "";
  public static final String ITALIC_ON           = "";
  public static final String ITALIC_OFF          = "";
  public static final String UNDERLINE_ON        = "";
  public static final String UNDERLINE_OFF       = "";
  public static final String COLOR_OFF           = "";
  public static final String LINK_OFF            = "";
  public static final String BOLD_GREEN_ON       = new StringBuffer().append(BOLD_ON).append(getColorOn("")).toString();
  public static final String BOLD_GREEN_OFF      = BOLD_OFF + COLOR_OFF;
  public static final String BOLD_RED_ON         = new StringBuffer().append(BOLD_ON).append(getColorOn("")).toString();
  public static final String BOLD_RED_OFF        = BOLD_OFF + COLOR_OFF;
  public static final String BOLD_BLUE_ON        = new StringBuffer().append(BOLD_ON).append(getColorOn("")).toString();
  public static final String BOLD_BLUE_OFF       = BOLD_OFF + COLOR_OFF;

  private static final Pattern CONTROL_PATTERN = Pattern.compile("");

  /** Returns the STRING to turn on a color at the current cursor position when printed. */
  public static String getColorOn(String html) { return new StringBuffer().append("").append(html).append("").toString(); }

  /** Returns the STRING to create a link at the current cursor position when printed. */
  public static String getLinkOn(String data) { return new StringBuffer().append("").append(data).append("").toString(); }

  // These are Map objects used by AttributedString.addAttributes() to add attributes.
  // The keys are represent AttributedCharacterIterator.Attribute instances.
  // The values represent the values mapped to the keys above.
  //
  static final Map STYLE_BASE = new HashMap(4);
  static final Map STYLE_BOLD = new HashMap(1);
  static final Map STYLE_ITALIC = new HashMap(1);
  static final Map STYLE_UNDERLINE = new HashMap(1);
  static final Map STYLE_LINK = new HashMap(3);
  static final Map STYLE_ACTIVE_LINK = new HashMap(3);
  static {
    UIManager.getFont("");

    STYLE_BASE.put(TextAttribute.FAMILY, "");
    STYLE_BASE.put(TextAttribute.SIZE, new Float(11.0F)); // Apparently only supports float for size.
    STYLE_BASE.put(TextAttribute.BACKGROUND, COLOR_BACKGROUND);
    STYLE_BASE.put(TextAttribute.FOREGROUND, COLOR_FOREGROUND);

    STYLE_BOLD.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    STYLE_ITALIC.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    STYLE_UNDERLINE.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);

    STYLE_LINK.put(TextAttribute.FOREGROUND, new Color(0, 0, 255));
    STYLE_LINK.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    STYLE_LINK.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);

    STYLE_ACTIVE_LINK.put(TextAttribute.FOREGROUND, new Color(255, 0, 0));
    STYLE_ACTIVE_LINK.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    STYLE_ACTIVE_LINK.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
  }

  //
  // MEMBERS:
  // --------------------------------------------------------------------------------------------
  //

  // The Timer to delay repainting when adding lines.
  private Timer paintTimer;

  private VirtualScrollPane virtualScrollPane;
  private FontRenderContext frc;

  private int currentWidth;
  private int currentHeight;
  private int lineHeight;

  // A Set of ActionListeners to notify when links are clicked.
  private Set listeners = new HashSet();

  // A List of TextLine objects, one for each line of text.
  private List lines = new ArrayList();

  // The Map of links for each line.
  // The key is the line number, the value is a List of TextControl objects (those with LINK type).
  private Map links = new HashMap();

  // A container for highlight state.
  private HighlightHandler highlightHandler = new HighlightHandler(this);

  // A container for link handling state.
  private LinkHandler linkHandler = new LinkHandler(this);

  //
  // METHODS:
  // --------------------------------------------------------------------------------------------
  //
  public TextDisplay()
  {
    // The paintTimer delays repainting when adding lines.
    paintTimer = new Timer(50 /* 50ms=20 times a second max.  */, this);
    paintTimer.setRepeats(false);
  }

  /** Adds an ActionListener to be notified when links are clicked.  The action command will be set to the link data. */
  public void addActionListener(ActionListener listener) { listeners.add(listener); }

  /** Removes a previously added ActionListener. */
  public void removeActionListener(ActionListener listener) { listeners.remove(listener); }

  /** Called once a little after each time a line is added, to perform a repaint. */
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == paintTimer && virtualScrollPane != null)
    {
      SwingUtilities.invokeLater(new Runnable() { public void run() { virtualScrollPane.repaintAll(); } });
    }
  }

  public void setVirtualScrollPane(VirtualScrollPane vsp)
  {
    virtualScrollPane = vsp;
    //
    // Initialize some things:
    //
    ContentView contentView = vsp.getContentView();
    contentView.setBackground(COLOR_BACKGROUND);

    contentView.addMouseListener(highlightHandler);
    contentView.addMouseMotionListener(highlightHandler);
    contentView.addMouseListener(linkHandler);
    contentView.addMouseMotionListener(linkHandler);
    vsp.addScrollListener(new ScrollListener() {
      public void scrolled(VirtualScrollPane virtualScrollPane)
      {
        // If the scroll moves around a link.
        linkHandler.repeatLastMouseEvent();
      }});

    contentView.setInputMap(JComponent.WHEN_FOCUSED, createInputMap());
    contentView.setActionMap(createActionMap());
    TextTransferHandler.install(contentView, this);
    contentView.addMouseListener(new MouseAdapter() { public void mousePressed(MouseEvent e) { contentView.requestFocus(); } });
  }

  public void clear()
  {
    linkHandler.reset();
    highlightHandler.reset();

    // Locked like addLine and paint; the repaint stays outside, since painting holds the tree lock
    // while it waits for this one.
    synchronized(this) {
      lines.clear();
      links.clear();
      currentWidth = currentHeight = lineHeight = 0;
    }

    virtualScrollPane.invalidate();
    virtualScrollPane.repaintAll();
  }

  /**
   * Adds one line to the control.
   * This method will interpret and remove any control codes as they are encountered.
   * This triggers a repaint, but the repaint is performed on a timer later.
   */
  public synchronized void addLine(String text)
  {
    // While waiting for the first component to be added, we won't be able to get a graphics
    // object to get the FontRenderContext, so a default one is used.
    //
    if(frc == null) {
      Graphics2D graphics = (Graphics2D)virtualScrollPane.getGraphics();
      frc = graphics != null ? graphics.getFontRenderContext() : new FontRenderContext(null, false, false);
    }

    TextLine textLine;
    // Check for the control character.
    if(text.indexOf(1) >= 0)
      textLine = createTextLineWithControls(text);
    else
      textLine = createTextLine(text);

    lines.add(textLine);
    if(lineHeight == 0) {
      TextLayout textLayout = new TextLayout(" ", STYLE_BASE, frc);
      lineHeight = (int)(textLayout.getAscent() + textLayout.getDescent() + textLayout.getLeading());
    }
    currentHeight += lineHeight;
    TextLayout textLayout = textLine.getTextLayout();
    if(textLayout != null)
      currentWidth = Math.max(currentWidth, (int)Math.ceil(textLayout.getAdvance()));

    // The repaint is delayed so that several added lines are painted together.
    if(!paintTimer.isRunning())
      paintTimer.start();
  }

  private TextLine createTextLine(String text)
  {
    TextLayout textLayout;
    // Empty lines have no layout.
    if(text.length() > 0)
      textLayout = new TextLayout(text, STYLE_BASE, frc);
    else
      textLayout = null;

    return new TextLine(text, null, textLayout);
  }

  /**
   * Extracts all control codes from the line, applying their attributes at the proper indices of the line without them.
   * Returns a new TextLine.
   */
  private TextLine createTextLineWithControls(String text)
  {
    TextLayout textLayout;
    List textControlList = new ArrayList(5);

    Matcher matcher = CONTROL_PATTERN.matcher(text);
    StringBuffer shiftedStringBuffer = new StringBuffer();
    while(matcher.find()) {
      String group = matcher.group(1);
      matcher.appendReplacement(shiftedStringBuffer, "");
      handleControl(group, textControlList, shiftedStringBuffer.length());
    }
    matcher.appendTail(shiftedStringBuffer);

    String plainText = shiftedStringBuffer.toString();
    AttributedString attrText = null;
    if(plainText.length() > 0) {
      attrText = new AttributedString(plainText, STYLE_BASE);
      addAttributes(attrText, textControlList);
      textLayout = new TextLayout(attrText.getIterator(), frc);
    } else {
      textLayout = null;
    }

    return new TextLine(plainText, attrText, textLayout);
  }

  private void handleControl(String group, List textControlList, int position)
  {
    if(group.startsWith("")) {
      char controlType = group.charAt(1);
      //
      // Close the first still open control of the same type.
      for(Iterator iter = textControlList.iterator(); iter.hasNext(); ) {
        TextControl textControl = (TextControl)iter.next();
        if(textControl.type == controlType && textControl.rangeTo < 0) {
          textControl.rangeTo = position;

          return;
        }
       }
    } else {
      textControlList.add(new TextControl(group.charAt(0), position, group.substring(1)));
    }
  }

  private void addAttributes(AttributedString attrText, List controlList)
  {
    for(Iterator iter = controlList.iterator(); iter.hasNext(); ) {
      TextControl control = (TextControl)iter.next();
      Map attributes = null;

      switch(control.type) {
        case ATTR_BOLD: {
          attributes = STYLE_BOLD;

          break;
        }
        case ATTR_COLOR: {
          Color c = Color.decode(control.data); // This parses the String.
          attributes = new HashMap(1);
          attributes.put(TextAttribute.FOREGROUND, c);

          break;
        }
        case ATTR_ITALIC: {
          attributes = STYLE_ITALIC;

          break;
        }
        // Links are styled and also recorded for the current line.
        case ATTR_LINK: {
          attributes = STYLE_LINK;
          Integer key = new Integer(lines.size());
          List myLinks = (List)links.get(key);
          if(myLinks == null) {
            myLinks = new LinkedList();
            links.put(key, myLinks);
          }
          myLinks.add(control);

          break;
        }
        case ATTR_UNDERLINE: {
          attributes = STYLE_UNDERLINE;

          break;
        }
      }
      if(attributes != null && control.rangeTo > -1) {
        attrText.addAttributes(attributes, control.rangeFrom, control.rangeTo);
      }
    }
  }

  /** Copies the content of all lines to the clipboard. */
  public synchronized void copyAllToClipboard()
  {
    Iterator iter = lines.iterator();
    StringBuffer sb = new StringBuffer();
    while(iter.hasNext()) {
      TextLine textLine = (TextLine)iter.next();
      sb.append(textLine.getPlainText());
      sb.append('\n');
    }

    StringSelection ss = new StringSelection(sb.toString());
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
  }

  /** Returns the selected text.  Used mostly for getting text to copy to the clipboard. */
  public synchronized String getSelectedText() { return highlightHandler.getSelectedText(); }

  //
  // ACCESSORS:
  // --------------------------------------------------------------------------------------------
  //
  List getLines() { return lines; }
  int getLineHeight() { return lineHeight; }
  VirtualScrollPane getVirtualScrollPane() { return virtualScrollPane; }
  Map getLinks() { return links; }

  //
  // PRIVATE METHODS:
  // --------------------------------------------------------------------------------------------
  //

  /** Create the InputMap to enable the copy hotkey. */
  private InputMap createInputMap()
  {
    InputMap newMap = new InputMap();

    InputMap defaultMap = (InputMap)UIManager.get("");
    if(defaultMap != null) {
      KeyStroke[] keys = defaultMap.keys();
      if(keys != null) {
        for(int counter = 0; counter < keys.length; counter++) {
          KeyStroke keyStroke = keys[counter];
          if(keyStroke != null) {
            Object value = defaultMap.get(keyStroke);
            if(value != null && value.equals(""))
              newMap.put(keyStroke, "");
          }
        }
      }
    }
    return newMap;
  }

  /** Create the ActionMap with copy hotkey. */
  private ActionMap createActionMap()
  {
    ActionMap newMap = new ActionMap();

    newMap.put("", TransferHandler.getCopyAction());

    return newMap;
  }

  //
  // ContentViewPainter Implementation:
  // ------------------------------------------------------------------------------------------------------------------
  //
  public Dimension getVirtualSize()
  {
    return new Dimension(currentWidth + 2 * MARGIN_X, currentHeight + 2 * MARGIN_Y);
  }

  public void setTrackingSize(int trackingWidth, int trackingHeight) { /* Nothing currently.  */ }

  public boolean isTrackingWidth() { return false; }
  public boolean isTrackingHeight() { return false; }

  public int getUnitIncrement(int orientation)
  {
    if(orientation == SwingConstants.HORIZONTAL)
      return 10;
    // If the line height is 0, we probably just have no lines yet.
    return lineHeight == 0 ? 1 : lineHeight;
  }

  public int getBlockIncrement(int orientation)
  {
    VirtualView contentView = virtualScrollPane.getContentView();

    return orientation == SwingConstants.HORIZONTAL ? contentView.getWidth() : contentView.getHeight();
  }

  /**
   * Synchronized so that the lines list does not change while painting.
   */
  public synchronized void paint(VirtualView view, Graphics2D g2d)
  {
    g2d.translate(MARGIN_X, MARGIN_Y);

    Rectangle clip = g2d.getClipBounds();
    // Expand the clip in the y direction.
    clip.height += 20;
    clip.y -= 10;
    g2d.setClip(clip);

    Paint oldPaint = g2d.getPaint();
    g2d.setPaint(COLOR_BACKGROUND);
    g2d.fill(clip);
    g2d.setPaint(oldPaint);

    if(lineHeight == 0) {
      g2d.translate(-MARGIN_X, -MARGIN_Y);
      return; // No lines to paint.
    }

    // Determine which lines are in the clip, and draw those lines.
    //
    int start = Math.max(0, clip.y / lineHeight - 1); // Actually uses int math to round down.
    int end = Math.min(lines.size(), (clip.y + clip.height) / lineHeight + 1);
    for(ListIterator iter = lines.listIterator(start); iter.nextIndex() < end; )
    {
      TextLine textLine = (TextLine)iter.next();
      TextLayout textLayout = textLine.getTextLayout();
      if(textLayout != null) {
        textLayout.draw(g2d, 0, iter.previousIndex() * lineHeight + textLayout.getAscent());
        highlightHandler.drawHighlight(iter.previousIndex(), textLayout, g2d);
      }
    }

    g2d.translate(-MARGIN_X, -MARGIN_Y);
  }

  void fireLink(TextControl control)
  {
    ActionEvent e = new ActionEvent(this, 0, control.data);
    for(Iterator iter = listeners.iterator(); iter.hasNext(); )
      ((ActionListener)iter.next()).actionPerformed(e);
  }

  FontRenderContext getFontRenderContext() { return frc; }

  //
  // INNER CLASSES:
  // --------------------------------------------------------------------------------------------
  //
  /** Represents a control character that can add some styling to a given range. */
  static class TextControl
  {
    char type; // The type of control, given by the ATTR_XXX values.
    int rangeFrom = -1;
    int rangeTo = -1;
    String data;

    private TextControl(char type, int start, String data) { this.type = type; rangeFrom = start; this.data = data; }
  }
}
