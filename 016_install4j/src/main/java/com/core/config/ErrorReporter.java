package com.core.config;

import com.common.context.LocationContext;

/**
 * The configuration entry a build step works for: paths of the step are resolved against its
 * location, and errors of the step are reported as errors of this entry.
 */
public interface ErrorReporter extends LocationContext {
}
