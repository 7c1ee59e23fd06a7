package com.install4j.jdk.spi;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A JDK category to group multiple JdkNode.
 */
public interface JdkCategoryNode extends JdkNode {

    /**
     * @return The collection of child nodes.
     */
    @NotNull
    Collection<? extends JdkNode> getChildren();
}
