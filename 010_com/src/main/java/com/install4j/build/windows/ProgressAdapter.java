package com.install4j.build.windows;

import com.melmedor.ProgressListener;
import com.welneria.framework.util.ProgressRange;

/**
 * Hands messages on to a listener and maps the progress (0..1) of a step into its part of the
 * build's progress.
 */
public class ProgressAdapter implements ProgressListener {
    private final ProgressListener target;
    private final ProgressRange range;

    public ProgressAdapter(ProgressListener target, ProgressRange range) {
        this.target = target;
        this.range = range;
    }

    @Override
    public void addMessage(String message, boolean verbose) {
        target.addMessage(message, verbose);
    }

    @Override
    public void pushIndent(String indent) {
        target.pushIndent(indent);
    }

    @Override
    public void popIndent() {
        target.popIndent();
    }

    @Override
    public void setStatus(String text, float progress) {
        target.setStatus(text, range.toAbsolute(progress));
    }
}
