/*
 * Wraps another ProgressLogger and forwards every call to it, except that progress values are
 * rescaled through a ProgressRange and plain log messages can be muted.
 */
package com.install4j.windowsinstaller;

import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;

public class ForwardingLogger implements ProgressLogger {
    private ProgressLogger delegate;
    private ProgressRange converter;
    /**
     * Only log() honours this flag, so status, detail and progress still reach the delegate; the
     * two-argument constructor leaves it false.
     */
    private boolean quiet = false;

    public ForwardingLogger(ProgressLogger delegate, ProgressRange converter, boolean quiet) {
        this.delegate = delegate;
        this.converter = converter;
        this.quiet = quiet;
    }

    public ForwardingLogger(ProgressLogger delegate, ProgressRange converter) {
        this.delegate = delegate;
        this.converter = converter;
    }

    public void log(String message, boolean progress) {
        if (!quiet)
            delegate.log(message, progress);
    }

    public void setProgress(String label, float progress) {
        // The incoming label is dropped and null is passed instead.
        delegate.setProgress(null,converter.scale(progress));
    }

    public void setStatus(String message) {
        delegate.setStatus(message);
    }

    public void setDetail(String message) {
        delegate.setDetail(message);
    }

    public void clearStatus() {
        delegate.clearStatus();
    }

}
