package com.B.A.B;

import javax.swing.JFrame;

/**
 * Base class of the application's frames; dialogs of the framework take it as their owner.
 */
@SuppressWarnings("serial")
public class O_2 extends JFrame {

	public O_2() {
	}

	public O_2(String title) {
		super(title);
	}
}
