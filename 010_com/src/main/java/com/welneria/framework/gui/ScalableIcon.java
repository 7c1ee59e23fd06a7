package com.welneria.framework.gui;

import javax.swing.Icon;

/**
 * An icon that is painted at any size, such as the program's vector icons; the look and feel
 * makes its disabled form itself.
 */
public interface ScalableIcon extends Icon {
}
