package com.toolkit.common.swing;

import com.widgets.core.components.MultiLineLabel;

/**
 * A wrapped help text beside a form row.
 */
@SuppressWarnings("serial")
public class HelpTextLabel extends MultiLineLabel {

    public HelpTextLabel(String text) {
        super(text);
    }
}
