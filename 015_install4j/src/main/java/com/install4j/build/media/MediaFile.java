package com.install4j.build.media;

/**
 * A built media file as the notarization sees it: the bundle identifier and the team of its
 * signing identity.
 */
public interface MediaFile {
    String getBundleId();

    String getTeamId();
}
