package com.install4j.builder.common;

import com.install4j.build.support.ContentPermissions;

/**
 * Gives the Unix modes of the entries of a content tree.
 */
public interface PermissionProvider extends ContentPermissions {
}
