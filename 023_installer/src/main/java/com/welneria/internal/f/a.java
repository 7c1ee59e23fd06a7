package com.welneria.internal.f;

import com.melmedor.config.CommonConfig;

/**
 * The framework's shared settings (CommonConfig), saved when the installer leaves the licence
 * page.
 */
public class a {
    private a() {
    }

    /**
     * Saves the shared settings; a failure is reported and does not stop the installer.
     */
    public static void g() {
        try {
            CommonConfig.getInstance().saveConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
