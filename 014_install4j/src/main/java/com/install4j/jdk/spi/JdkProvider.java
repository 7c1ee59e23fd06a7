package com.install4j.jdk.spi;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An implementation of this interface provides JDKs.
 */
public interface JdkProvider {

    /**
     * @return The id of this provider.
     */
    @NotNull
    String getId();

    /**
     * @return A user-friendly display name. Defaults to the value of {@link #getId()}.
     */
    @NotNull
    default String getDisplayName() {
        return getId();
    }

    /**
     * @return The root nodes. Usually this would be either the JDKs or categories of JDKs.
     */
    @NotNull
    Collection<? extends JdkNode> getReleases();

    /**
     * Returns the node for the corresponding config key.
     * @param configKey The config key.
     * @return The node or {@code null} if there is no such node.
     */
    @Nullable
    JdkReleaseNode getByConfigKey(String configKey);

    /**
     * Allows replacing the archive before extraction.
     * The default implementation returns the original file.
     * @param originalArchive The original archive.
     * @param platform The corresponding platform.
     * @param versionNumberCacheKey The version number cache key of the archive.
     * @return The file to use in extracting code.
     */
    @NotNull
    default File removeArchivePrefix(@NotNull File originalArchive, String platform, @NotNull String versionNumberCacheKey) {
        // Returning the argument means extraction reads the original archive unchanged. Platform
        // and cache key are ignored here and only matter to overrides.
        return originalArchive;
    }

    /**
     * Allows overriding of the directory prefix of the archive entry to be stripped when extracting.
     * The default implementation assumes {@code Contents/Home} for macOS, otherwise an empty string.
     * @param platform The platform identifier. See {@link com.install4j.jdk.spi.CommonPlatforms}.
     * @param file The archive.
     * @return The directory prefix
     */
    @NotNull
    default String detectDirectoryLayoutPrefix(@NotNull String platform, File file) {
        // Every id starting with "macos", such as "macos-amd64", gets "Contents/Home/". The
        // trailing slash keeps stripped entry names from starting with a slash. All other
        // platforms strip nothing.
        return platform.startsWith("macos") ? "Contents/Home/" : "";
    }

}
