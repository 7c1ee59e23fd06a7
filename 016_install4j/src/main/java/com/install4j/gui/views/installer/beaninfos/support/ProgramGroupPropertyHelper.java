package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

/**
 * Marks the properties of program group screens with the platforms they apply to, and the texts in
 * which the variable of the program group name is replaced.
 */
public class ProgramGroupPropertyHelper {
    public static final String ATTRIBUTE_PLATFORMS = "platforms";
    public static final String ATTRIBUTE_PROGRAM_GROUP_VARIABLE = "programGroupVariable";

    public static final String WINDOWS = "windows";
    public static final String UNIX = "unix";

    private ProgramGroupPropertyHelper() {
    }

    public static Install4JPropertyDescriptor windowsOnly(Install4JPropertyDescriptor descriptor) {
        descriptor.setValue(ATTRIBUTE_PLATFORMS, new String[]{WINDOWS});
        return descriptor;
    }

    public static Install4JPropertyDescriptor unixOnly(Install4JPropertyDescriptor descriptor) {
        descriptor.setValue(ATTRIBUTE_PLATFORMS, new String[]{UNIX});
        return descriptor;
    }

    public static Install4JPropertyDescriptor windowsAndUnix(Install4JPropertyDescriptor descriptor) {
        descriptor.setValue(ATTRIBUTE_PLATFORMS, new String[]{WINDOWS, UNIX});
        return descriptor;
    }

    /**
     * The text may contain the variable of the program group name, which is replaced at runtime.
     */
    public static Install4JPropertyDescriptor withProgramGroup(Install4JPropertyDescriptor descriptor) {
        descriptor.setValue(ATTRIBUTE_PROGRAM_GROUP_VARIABLE, Boolean.TRUE);
        return descriptor;
    }
}
