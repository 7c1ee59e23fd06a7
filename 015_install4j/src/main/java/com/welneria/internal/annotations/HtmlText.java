package com.welneria.internal.annotations;

import java.lang.annotation.Documented;

/**
 * Marks a string that is shown as HTML.
 */
@Documented
public @interface HtmlText {
}
