package com.install4j.jdk.spi;

import org.jetbrains.annotations.NotNull;

/**
 * A node in the tree of JDKs that a provider offers: a category or a release.
 */
public interface JdkNode {

    /**
     * @return The name shown in the release tree.
     */
    @NotNull
    String getDisplayName();
}
