// Stand-in for the JIDE commercial code editor's MarkerModel: the marked ranges (errors, warnings) of a CodeEditor with their types and messages.
package com.jidesoft.editor.marker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MarkerModel {

    /** One marked range. */
    public static class Marker {
        private final int startOffset;
        private final int endOffset;
        private final int type;
        private final String toolTipText;

        public Marker(int startOffset, int endOffset, int type, String toolTipText) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.type = type;
            this.toolTipText = toolTipText;
        }

        public int getStartOffset() {
            return startOffset;
        }

        public int getEndOffset() {
            return endOffset;
        }

        public int getType() {
            return type;
        }

        public String getToolTipText() {
            return toolTipText;
        }
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private boolean adjusting;

    public void addMarker(int startOffset, int endOffset, int type, String toolTipText) {
        markers.add(new Marker(startOffset, endOffset, type, toolTipText));
        fireChanged();
    }

    public void clearMarkers() {
        markers.clear();
        fireChanged();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** The marker covering the offset, or null. */
    public Marker getMarkerAt(int offset) {
        for (Marker marker : markers) {
            if (marker.getStartOffset() <= offset && offset <= marker.getEndOffset()) {
                return marker;
            }
        }
        return null;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /** While adjusting, listeners are not told of changes; they are told once when it ends. */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        fireChanged();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireChanged() {
        if (adjusting) {
            return;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.stateChanged(event);
        }
    }
}
