package com.B.A.B;

import javax.swing.JFrame;

/**
 * Base class of the application's frames; dialogs of the framework take it as their owner.
 */
@SuppressWarnings("serial")
public class FrameworkFrame extends JFrame {

	public FrameworkFrame() {
	}

	public FrameworkFrame(String title) {
		super(title);
	}
}
