package com.install4j.api.beaninfo;

/**
 * Implemented by bean customizers so that the property sheet can hand them their window and stop their
 * editing.
 */
public interface CustomizerCallback {
}
