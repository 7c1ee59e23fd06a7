package com.install4j.config.bean;

/**
 * The kinds of beans that scripts can belong to.
 */
public enum BeanKind {
    ACTION, SCREEN, FORM_COMPONENT
}
