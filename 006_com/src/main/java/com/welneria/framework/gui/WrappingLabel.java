package com.welneria.framework.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.BreakIterator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The <b>WrappingLabel</b> is a simple component that allows for wrapping of labels.
 */
public class WrappingLabel extends JPanel {
    private String text;
    private int maxNumberOfLabels = Integer.MAX_VALUE;
    private boolean done = false;
    private boolean verticalResize;
    
    private int minimumWidth;
    
    /**
     * Creates an empty <b>WrappingLabel</b>; the text follows with {@link #setText(String)}.
     */
    public WrappingLabel() {
        this("");
    }

    /**
     * Creates a <b>WrappingLabel</b> with the specified text and wraps based upon {@link #getWidth()}.
     * The wrapping occurs on a best effort, meaning that if a word wraps it will begin on the next line.
     * The resize behavior is set to True.
     */
    public WrappingLabel(String text) {
        this(text, 0, true);
    }
    
    /**
     * Creates a <b>WrappingLabel</b> with the specified text and wraps based upon the maximum of 
     * the available width and the given minimum width.
     * The wrapping occurs on a best effort, meaning that if a word wraps it will begin on the next line.
     */
    public WrappingLabel(String text, int minimumWidth, boolean verticalResize) {
        this.text = text;
        this.minimumWidth = minimumWidth;
        this.verticalResize = verticalResize;
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // A single blank label gives the panel a one-line height until the first layout builds the
        // real lines.
        add(new JLabel(" "));
    }
    
    public void setText(String text) {
        this.text = text;
        
        // Before the label is displayable the lines are built by the first layout.
        if (isDisplayable()) {
            updateComponent();
        }
        
        revalidate();
        repaint();
    }
    
    public void doLayout() {
        // The lines are rebuilt on every layout so that they follow the current width.
        updateComponent();
        
        try {
            super.doLayout();
        } catch (Exception e) {
            // Layout failures are ignored
        }
    }

    public void paint(Graphics g) {
        // Uses the same lock as updateComponent, so painting never sees a half-rebuilt set of
        // labels.
        synchronized (getTreeLock()) {
            super.paint(g);
        }
    }
    
    // Adds a label holding the next line, beginning at start.
    // Returns the end of that line, or -1 if nothing was added.
    private int addNextLabel(BreakIterator breakIterator, int start) {
        // Keep advancing to the next break until the text from start
        // no longer fits or the iterator returns DONE. end holds the last
        // break that still fit. On DONE, the rest of the text is added,
        // which may blow out that last label.
        int end = 0;
        int next;
        
        // This needs a displayable component, because getGraphics returns null before that.
        Graphics g = getGraphics();
        FontMetrics metrics = g.getFontMetrics();
        Insets insets = getInsets();
        // The minimumWidth applies even when the panel is narrower, so lines may be wider than the
        // visible area.
        int width = Math.max(getWidth() - insets.left - insets.right, minimumWidth);
        
        while ((next = breakIterator.next()) != BreakIterator.DONE) {
            // A segment fits only when it is narrower than width. Reaching width exactly counts as
            // overflow.
            if(metrics.getStringBounds(text, start, next, g).getWidth() >= width) {
                if (end != 0) {
                    breakIterator.previous();
                }
                break;
            }
            
            end = next;
        }
        g.dispose();
        
        if(next == BreakIterator.DONE) {
            end = text.length();
        }
        
        // Don't wrap words, so if end 0 set it to the first end.
        if(end == 0 && next > start) {
            end = next;
        }

        // Empty text, or no text left after start, adds no label and returns -1.
        if (end != 0 && start != end) {
            JLabel label = new JLabel(text.substring(start, end));
            
            label.setFont(getFont());
            
            add(label);
            
            return end;
        }
        
        // -1 equals BreakIterator.DONE, which is what ends the loop in updateComponent.
        return -1;
    }

    // Rebuilds the component adding the label components
    private void updateComponent() {
        // Synchronize on the tree lock to avoid painting issues.
        synchronized (getTreeLock()) {
            removeAll();
            
            int start = 0;
            int count = 0;
            BreakIterator iterator = BreakIterator.getLineInstance();
            
            iterator.setText(text);
            
            // count holds the number of labels added.
            while (start != BreakIterator.DONE && count < maxNumberOfLabels) {
                start = addNextLabel(iterator, start);
                if (start != BreakIterator.DONE) {
                    count++;
                }
            }
            
            // Without vertical resize, the first layout fixes the line count. Later layouts pad
            // with blank labels up to it, so the height stays the same and any lines past it are
            // dropped.
            if (!verticalResize) {
                if (maxNumberOfLabels == Integer.MAX_VALUE) {
                    maxNumberOfLabels = count;
                } else {
                    for (int ii=count; ii<maxNumberOfLabels; ii++) {
                        add(new JLabel(" "));
                    }
                }
            }
        }
    }
}
