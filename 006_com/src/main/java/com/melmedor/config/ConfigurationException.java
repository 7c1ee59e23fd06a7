/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.melmedor.config;

public class ConfigurationException extends RuntimeException
{
	public ConfigurationException(String message)
	{
		super(message);
	}
}
