package com.install4j.api;

/**
 * Thrown by an install action when the user cancels the installation.
 */
public class UserCanceledException extends Exception {
}
