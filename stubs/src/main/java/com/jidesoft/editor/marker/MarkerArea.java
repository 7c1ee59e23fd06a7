// Stand-in for the JIDE commercial code editor's MarkerArea: a strip beside a CodeEditor that shows where its markers are and moves the caret to one when clicked.
package com.jidesoft.editor.marker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jidesoft.editor.CodeEditor;

public class MarkerArea extends JComponent {

    private final CodeEditor editor;

    public MarkerArea(final CodeEditor editor) {
        this.editor = editor;
        editor.setMarkerArea(this);
        setPreferredSize(new Dimension(12, 100));
        editor.getMarkerModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                MarkerModel.Marker marker = markerAt(e.getY());
                if (marker != null) {
                    editor.setCaretPosition(Math.min(marker.getStartOffset(), editor.getDocument().getLength()));
                    editor.requestFocus();
                }
            }
        });
    }

    public String getToolTipText(MouseEvent e) {
        MarkerModel.Marker marker = markerAt(e.getY());
        return marker == null ? null : marker.getToolTipText();
    }

    private int yOf(MarkerModel.Marker marker) {
        int lines = Math.max(1, editor.getLineCount());
        return (int) ((long) editor.getLineOfOffset(marker.getStartOffset()) * (getHeight() - 4) / lines) + 2;
    }

    private MarkerModel.Marker markerAt(int y) {
        for (MarkerModel.Marker marker : editor.getMarkerModel().getMarkers()) {
            if (Math.abs(yOf(marker) - y) <= 3) {
                return marker;
            }
        }
        return null;
    }

    protected void paintComponent(Graphics g) {
        setToolTipText(editor.getMarkerModel().getMarkers().isEmpty() ? null : "");
        for (MarkerModel.Marker marker : editor.getMarkerModel().getMarkers()) {
            g.setColor(marker.getType() == 0 ? Color.RED : Color.YELLOW.darker());
            g.fillRect(2, yOf(marker) - 1, getWidth() - 4, 3);
        }
    }
}
