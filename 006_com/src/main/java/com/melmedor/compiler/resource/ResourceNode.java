package com.melmedor.compiler.resource;

/**
 * Common type for tree children, so a DirectoryEntry can hold either a directory or a data entry.
 */
public interface ResourceNode extends LayoutNode {
  // no additional methods
}
