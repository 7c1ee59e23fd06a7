package com.install4j.config.media;

import java.util.Collection;

/**
 * The settings of one media file of the project.
 */
public interface MediaConfig extends InstallerProject {
    /**
     * The top directory of the archive, e.g. "myapp-1.0" (empty for none).
     */
    String getRootDirectory(boolean resolve);

    /**
     * The base name of the media file without extension.
     */
    String getMediaBaseName(boolean resolve);

    Collection<String> getSelectedComponentIds();

    Collection<String> getExcludedComponentIds();

    /**
     * The URL from which downloadable components are fetched, empty for none.
     */
    String getDownloadUrl(boolean resolve);

    /**
     * The on-demand components that this media file bundles instead of downloading them: the
     * selected ones.
     */
    default Collection<String> getBundledComponentIds() {
        return getSelectedComponentIds();
    }

    /**
     * The JRE settings of the media file.
     */
    Object getJreBundle();
}
