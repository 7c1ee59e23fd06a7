/*
 * Static registry of open main frames, kept in the order they were added. Adding or removing a
 * frame refreshes the enabled state of the cycle actions on every frame's window menu, and cycling
 * wraps around at either end. removeWindow also cancels a build once no other frame of the same
 * class is left.
 */
package com.install4j.gui;

import com.welneria.framework.gui.BaseFrame;

import java.awt.Frame;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WindowRegistry {

  private static LinkedList<MainFrame> windows = new LinkedList<MainFrame>();
  /**
   * An unmodifiable view of the same list, so callers see later changes but cannot modify it.
   */
  private static List<MainFrame> readOnlyWindows = Collections.unmodifiableList(windows);

  private WindowRegistry() {
    // only static methods
  }

  public static List<MainFrame> getWindows() {
    return readOnlyWindows;
  }

  public static void updateWindowControls() {
    // Cycling is enabled only while at least two frames are registered.
    boolean multipleInstances = windows.size() > 1;
    for (MainFrame window : windows) {
      window.getProjectInfoMenuItem().setCycleEnabled(multipleInstances);
    }
  }

  public static void addWindow(MainFrame window) {
    // A frame that is already registered is ignored, so each frame appears once.
    if (windows.contains(window)) {
      return;
    }
    windows.addLast(window);
    updateWindowControls();
  }

  public static void removeWindow(MainFrame window) {
    windows.remove(window);
    updateWindowControls();

    // Compares exact runtime classes; a subclass instance does not count as the same class.
    for (MainFrame windowPanel : windows) {
      if (windowPanel.getClass() == window.getClass()) {
        return;
      }
    }

    // no window of the same class remaining
    window.cancelBuild();
  }

  public static void cycleWindow(boolean forward, MainFrame window) {
    // Advances the iterator just past the given frame; if the frame is not registered, it ends
    // past the last one, so forward wraps to the first frame. With no frames at all, getFirst and
    // getLast throw.
    ListIterator<MainFrame> iterator = windows.listIterator();
    while (iterator.hasNext()) {
      if (iterator.next() == window) {
        break;
      }
    }
    MainFrame activatedWindow;
    if (forward) {
      if (iterator.hasNext()) {
        activatedWindow = iterator.next();
      } else {
        activatedWindow = windows.getFirst();
      }
    } else {
      // previous() is called for its side effect: it steps back over the current frame, and a
      // second previous() then yields the one before it. In [A, B, C], going back from B gives A,
      // and going back from A falls through to C.
      if (iterator.hasPrevious() && iterator.previous() != null && iterator.hasPrevious()) {
        activatedWindow = iterator.previous();
      } else {
        activatedWindow = windows.getLast();
      }
    }

    activateWindow(activatedWindow);
  }

  public static void activateWindow(BaseFrame frame) {
    // restore an iconified window before bringing it to the front
    if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
      frame.setExtendedState(Frame.NORMAL);
    }
    frame.toFront();
  }
}
