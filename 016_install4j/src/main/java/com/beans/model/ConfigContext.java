package com.beans.model;

import com.common.context.LocationContext;

/**
 * The configuration new entries are created in; their relative paths are resolved against its
 * location.
 */
public interface ConfigContext extends LocationContext {
}
