package com.install4j.config.beans;

/**
 * A form component of a form screen.
 */
public class FormComponentConfig {
}
