// Stand-in for IntelliJ's JBInsets (com.intellij.util.ui): Insets already scaled by JBUI, convertible to a UI resource.
package com.intellij.util.ui;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

public class JBInsets extends Insets {

    public JBInsets(int top, int left, int bottom, int right) {
        super(JBUI.scale(top), JBUI.scale(left), JBUI.scale(bottom), JBUI.scale(right));
    }

    public InsetsUIResource asUIResource() {
        return new InsetsUIResource(top, left, bottom, right);
    }
}
