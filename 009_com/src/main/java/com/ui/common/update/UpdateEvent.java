package com.ui.common.update;

import java.util.EventObject;

/**
 * Tells that the object that sent it (e.g. the licence state) was updated.
 */
public class UpdateEvent extends EventObject {

    public UpdateEvent(Object source) {
        super(source);
    }
}
