package com.welneria.framework;

/**
 * The context object the application hands to the framework at its start (for example the build
 * context of the command line compiler).
 */
public class Framework {

    private static Object context;

    private Framework() {
    }

    public static synchronized void setContext(Object context) {
        Framework.context = context;
    }

    public static synchronized Object getContext() {
        return context;
    }
}
