/*
 * Single-column string list table whose rows are PatternEntry objects. Pattern cells are edited
 * through a TextFieldCellEditor tied to the owner frame. createEntry builds each row through the
 * protected createPatternEntry, so a subclass can change the row type in one place.
 */
package com.install4j.gui.views.certificates;

import com.welneria.framework.gui.table.model.ColumnDefinition;
import com.welneria.framework.gui.table.model.ColumnEnum;
import com.welneria.framework.gui.table.model.StringListTable;
import com.welneria.framework.gui.table.model.StringRow;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.welneria.framework.gui.CustomFrame;
import com.install4j.gui.views.editors.TextFieldCellEditor;

import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

public class PatternTable extends StringListTable {
    private CustomFrame owner;

    public PatternTable(CustomFrame owner) {
        super(null);
        this.owner = owner;
        initTable();
    }

    @Override
    protected boolean isAddable() {
        return false;
    }

    protected PatternEntry createPatternEntry(String v) {
        return new PatternEntry(v, this);
    }

    @Override
    public ColumnEnum[] getColumns() {
        return PatternColumn.values();
    }

    @NotNull
    protected PatternColumn getPatternColumn() {
        return PatternColumn.PATTERN;
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnDefinition column) {
        // Compares definitions by identity. This works because each PatternColumn constant keeps
        // one ColumnDefinition for its whole life, and any other column gets the superclass
        // editor.
        if (column == getPatternColumn().getDefinition()) {
            ExtendedTextField field = createTextField();
            return new TextFieldCellEditor(field, TextFieldCellEditor.DEFAULT_MODE, getOwnerComponent(), owner);
        }
        return super.createCellEditor(column);
    }

    @Override
    @NotNull
    protected ColumnEnum getDefaultColumn() {
        return getPatternColumn();
    }

    @Override
    protected StringRow createEntry(String v) {
        return createPatternEntry(v);
    }
}
