package com.welrovan.config;

import com.common.variables.VariableResolver;

/**
 * Something whose strings may hold variables, with the resolver that replaces them.
 */
public interface ResolutionContext {
    VariableResolver getVariableResolver();
}
