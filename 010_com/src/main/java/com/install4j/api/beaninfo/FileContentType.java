package com.install4j.api.beaninfo;

/**
 * What a file chosen for a bean property holds, so that the editor can check it.
 */
public enum FileContentType {
    IMAGE,
    TEXT,
    HTML,
    OTHER
}
