package com.welneria.internal.util;

/**
 * A choice that comes with an explanatory note for the user.
 */
public interface NoteProvider {
    String getNote();
}
