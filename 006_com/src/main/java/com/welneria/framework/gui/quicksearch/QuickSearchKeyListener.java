package com.welneria.framework.gui.quicksearch;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * QuickSearch key listener that listens for key presses, and notifies a
 * QuickSearchManager when they occur.
 */
public class QuickSearchKeyListener implements KeyListener {

	/**
	 * A typed character carrying any of these modifiers is ignored, so it never extends the
	 * pattern.
	 */
	private static final int META_MASK = InputEvent.META_MASK
			| InputEvent.CTRL_MASK | InputEvent.ALT_MASK;
	private QuickSearchManager manager;

	public QuickSearchKeyListener(QuickSearchManager manager) {
		this.manager = manager;
	}

	public void keyPressed(KeyEvent e) {
		int c = e.getKeyCode();
		switch (c) {
		case KeyEvent.VK_BACK_SPACE: {
			manager.backSpace(e);
			break;
		}
		case KeyEvent.VK_UP: {
			manager.previousResult(e);
			break;
		}
		case KeyEvent.VK_DOWN: {
			manager.nextResult(e);
			break;
		}
		// These keys end the search. The manager consumes the event only while a search runs, so
		// otherwise the component still handles it.
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_ESCAPE:
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT: {
			manager.stopSearch(e);
			break;
		}
		// Alt+F3 starts a search, Shift+F3 steps back, plain F3 steps forward; stepping is ignored
		// when no search is running.
		case KeyEvent.VK_F3: {
			if (e.isAltDown()) {
				manager.startSearch(e);
				break;
			} else if (e.isShiftDown()) {
				manager.previousResult(e);
				break;
			}
			manager.nextResult(e);
			break;
		}
		default:
			break;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
		// Only process for events without control or meta keys.
		if ((e.getModifiers() & META_MASK) != 0) {
			return;
		}

		// Characters such as the backspace return true for ISO control. When we
		// ignore these, we can delete them properly.
		if (Character.isISOControl(e.getKeyChar())) {
			return;
		}

		// Notify manager of action.
		manager.keyTyped(e);
	}

}
