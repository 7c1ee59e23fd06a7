/*
 * Callback contract: implementers receive each ConfigChangeEvent passed to configChanged.
 */
package com.melmedor.config;

public interface ConfigChangeListener
{
	void configChanged(ConfigChangeEvent event);
}
