package com.toolkit.common.swing;

import com.uikit.swing.widgets.MultiLineLabel;

/**
 * A wrapped help text beside a form row.
 */
@SuppressWarnings("serial")
public class HelpTextLabel extends MultiLineLabel {

    public HelpTextLabel(String text) {
        super(text);
    }
}
