/*
 * Folder node whose user object is its name String; equality and ordering go by that name, so two
 * folders with the same name count as equal.
 */
package com.install4j.gui.views.tree;

public class FolderNode extends EntryNode {

    public FolderNode(String name) {
        super(name);
    }

    public String getName() {
        return (String)getUserObject();
    }

    /**
     * Compares the other name to this one, so sorting orders folders by name descending;
     * non-folders compare as 0.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof FolderNode) {
            return ((FolderNode)o).getName().compareTo(getName());
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FolderNode) && ((FolderNode)o).getName().equals(getName());
    }
}
