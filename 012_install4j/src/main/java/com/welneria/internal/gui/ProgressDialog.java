package com.welneria.internal.gui;

/**
 * Progress dialogs: see {@link ProgressDialogs}. Holds the exception that ends a canceled task.
 */
public class ProgressDialog {
    public static class CancelledException extends RuntimeException {
        public CancelledException() {
            super("canceled");
        }
    }
}
