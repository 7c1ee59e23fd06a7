package com.common.i18n;

/**
 * Messages of the installer runtime for a language.
 */
public class MessageBundle {

}
