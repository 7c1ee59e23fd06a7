/*
 * Defines the four columns of the JDK table in display order. JdkTablePanel returns values() as
 * its columns and uses ordinal() as the column index, so reordering these constants changes those
 * indices. Each editor context links a column to an editor that JdkTablePanel registers in its
 * static block.
 */
package com.install4j.gui.views.jdk;

public enum JdkColumn implements com.base.gui.swing.table.ColumnType {
    NAME(new com.base.gui.swing.table.ColumnDefinition().withName("Name").withWidth(60).withType(String.class)
        .withEditorContext(JdkTablePanel.PLAIN_STRING_CONTEXT).withEditable(true)),
    JAVA_HOME(new com.base.gui.swing.table.ColumnDefinition().withName("Java Home Directory").withWidth(200).withType(String.class)
        .withEditorContext(JdkHomeEditor.EDITOR_CONTEXT).withEditable(true)),
    JAVADOC_DIRECTORY(new com.base.gui.swing.table.ColumnDefinition().withName("Javadoc Directory").withWidth(200).withType(String.class)
        .withEditorContext(JavadocDirectoryEditor.EDITOR_CONTEXT).withEditable(true)),
    /**
     * Unlike the three columns above, this one sets no editor context and no editable flag.
     */
    JAVA_VERSION(new com.base.gui.swing.table.ColumnDefinition().withName("Java Version").withWidth(80));

    private com.base.gui.swing.table.ColumnDefinition definition;

    JdkColumn(com.base.gui.swing.table.ColumnDefinition definition) {
        this.definition = definition;
    }

    public com.base.gui.swing.table.ColumnDefinition getDefinition() {
        return definition;
    }

    @Override
    public String toString() {
        return definition.getName();
    }
}
