package com.install4j.jdk.spi;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JDK release that can be downloaded for one or more platforms.
 */
public interface JdkReleaseNode extends JdkNode {

    /**
     * @return The key stored in the project config to select this release again.
     */
    @NotNull
    String getConfigKey();

    /**
     * @return The platform ids this release has archives for. See {@link CommonPlatforms}.
     */
    @NotNull
    Collection<String> getPlatforms();

    /**
     * @return The download URL of the archive for the platform, or {@code null} if there is none.
     */
    @Nullable
    String getDownloadUrl(@NotNull String platform);

    /**
     * @return The file name of the archive for the platform, or {@code null} if there is none.
     */
    @Nullable
    String getFileName(@NotNull String platform);
}
