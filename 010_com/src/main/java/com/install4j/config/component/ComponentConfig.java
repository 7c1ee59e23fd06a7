package com.install4j.config.component;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of the project with the paths (relative to the installation directory, '/'
 * separated) of the files it installs.
 */
public class ComponentConfig extends Component {
    private final List<String> files = new ArrayList<String>();

    public ComponentConfig(String id, String name) {
        super(id, name);
    }

    public List<String> getFiles() {
        return files;
    }
}
