package com.install4j.build.data;

import com.install4j.media.BaseBuilder;

/**
 * The data builder of Windows installer executables.
 */
public class WindowsDataBuilder extends DataBuilder {
    public WindowsDataBuilder(BaseBuilder builder) {
        super(builder);
    }
}
