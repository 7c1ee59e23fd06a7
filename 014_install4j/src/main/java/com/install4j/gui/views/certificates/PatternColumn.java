/*
 * Defines the single editable string column, titled "Pattern", that the pattern table and its rows
 * use.
 */
package com.install4j.gui.views.certificates;

import com.welneria.framework.gui.table.model.ColumnDefinition;
import com.welneria.framework.gui.table.model.ColumnEnum;

public enum PatternColumn implements ColumnEnum {
    PATTERN(new ColumnDefinition().name("Pattern").type(String.class).editable(true)),
    ;

    /**
     * The same instance is returned on every call, and PatternTable depends on this when it
     * matches its editor by identity.
     */
    private ColumnDefinition definition;

    PatternColumn(ColumnDefinition definition) {
        this.definition = definition;
    }

    @Override
    public ColumnDefinition getDefinition() {
        return definition;
    }
}
