// Stand-in for the Alloy look and feel's theme base class (com.incors.plaf.alloy): a Metal theme, since the AlloyLookAndFeel stand-in hands on to Metal.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme {

    public String getName() {
        return "Alloy";
    }
}
