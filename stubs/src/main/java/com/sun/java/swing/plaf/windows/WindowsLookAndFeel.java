// Stand-in for the JDK's Windows look and feel class, which JDKs on other platforms lack; JIDE's styled labels test for it when they paint.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Never installed: it only lets JIDE's look-and-feel check resolve where the JDK has no Windows look
 * and feel.
 */
@SuppressWarnings("serial")
public class WindowsLookAndFeel extends MetalLookAndFeel {
}
