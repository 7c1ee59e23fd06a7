/*
 * Wraps another ProgressMonitor and forwards each call to it, with two changes. Progress values
 * are rescaled through the given ProgressRange and the message is dropped. When filtering is on,
 * plain messages are held back unless they are marked important or contain "[WARNING]".
 */
package com.install4j.windows.build;

import com.common.ProgressMonitor;
import com.welneria.framework.util.ProgressRange;

public class FilteredLogger implements ProgressMonitor {

    private ProgressMonitor delegate;
    private ProgressRange progressFormatter;
    private boolean filterWarnings;

    /**
     * Filtering is off here, so every logMessage call reaches the delegate unchanged.
     */
    public FilteredLogger(ProgressMonitor delegate, ProgressRange progressFormatter) {
        this(delegate, progressFormatter, false);
    }

    public FilteredLogger(ProgressMonitor delegate, ProgressRange progressFormatter,
                          boolean filterWarnings) {
        this.filterWarnings = false;
        this.delegate = delegate;
        this.progressFormatter = progressFormatter;
        this.filterWarnings = filterWarnings;
    }

    @Override
    public void logMessage(String s, boolean important) {
        // when filtering, only important messages and warnings are passed on
        if (!filterWarnings || important || s.contains("[WARNING]")) {
            delegate.logMessage(s, important);
        }
    }

    @Override
    public void setProgress(String message, float progress) {
        // Only the value rescaled by the range reaches the delegate; the incoming message text is
        // replaced by null.
        delegate.setProgress(null, progressFormatter.scale(progress));
    }

    @Override
    public void logDetail(String message) {
        delegate.logDetail(message);
    }

    @Override
    public void logWarning(String message) {
        delegate.logWarning(message);
    }

    @Override
    public void finish() {
        delegate.finish();
    }
}
