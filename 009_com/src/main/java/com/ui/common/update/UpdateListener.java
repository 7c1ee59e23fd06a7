package com.ui.common.update;

import java.util.EventListener;

/**
 * Listener for UpdateEvents.
 */
public interface UpdateListener extends EventListener {

    void onUpdate(UpdateEvent updateEvent);
}
