package com.install4j.gui.views.jdkselect;

import com.install4j.jdk.spi.JdkNode;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.jdk.spi.JdkReleaseNode;

import java.util.Collection;
import java.util.Collections;

/**
 * Stands for a provider id in the project that no installed provider has; it lists no releases.
 */
public class InvalidJdkProvider implements JdkProvider {
    private final String id;

    public InvalidJdkProvider(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return id.isEmpty() ? "[No provider]" : "[Unknown provider " + id + "]";
    }

    public Collection<? extends JdkNode> getReleases() {
        return Collections.emptyList();
    }

    public JdkReleaseNode getByConfigKey(String configKey) {
        return null;
    }
}
