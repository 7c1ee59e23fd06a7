package com.install4j.core;

/**
 * Thrown when an operation was cancelled.
 */
public class CancelledException {
}
