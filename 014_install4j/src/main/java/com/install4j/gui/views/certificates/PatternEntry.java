/*
 * One row of the pattern table, holding a single string and tied to PatternColumn for its cell
 * layout.
 */
package com.install4j.gui.views.certificates;

import com.welneria.framework.gui.table.model.StringRow;

public class PatternEntry extends StringRow<PatternColumn> {
    public PatternEntry(String value, PatternTable table) {
        super(value, table);
    }

    @Override
    protected Class<PatternColumn> getEnumClass() {
        return PatternColumn.class;
    }
}
