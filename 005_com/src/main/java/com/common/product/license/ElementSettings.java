package com.common.product.license;

import com.common.settings.xml.DocumentHandler;

/**
 * Settings beside the licence that are kept in their own element of the settings file.
 */
public abstract class ElementSettings extends DocumentHandler {
}
