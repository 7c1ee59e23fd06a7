package com.welneria.framework.lifecycle;

/**
 * The application's side of the requests the operating system sends to it: open a document,
 * quit.
 */
public interface LifecycleListener {

    void openProject(String path);

    void exitApplication();
}
