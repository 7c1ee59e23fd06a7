package com.install4j.api.context;

/**
 * What installers and uninstallers offer to scripts and beans.
 */
public interface Context {
}
