package com.install4j.api.formcomponents;

/**
 * The form that a form component or layout group is shown in, handed to their scripts.
 */
public interface FormEnvironment {
}
