package com.install4j.media.content;

import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.support.BuildHelper;
import com.melmedor.exceptions.BuildException;

/**
 * Checks the bundled JRE of an installer media file before it is added.
 */
public class JreCheck {
    public static void check(AbstractMediaBuilder builder) throws BuildException {
        BuildHelper.checkJreBundle(builder);
    }
}
