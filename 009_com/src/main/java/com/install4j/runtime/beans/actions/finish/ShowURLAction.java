package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Desktop;
import java.net.URI;

/**
 * The "Show URL" action; its properties are the ones its bean info describes.
 */
public class ShowURLAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String urlSpec;

    public String getUrlSpec() {
        return urlSpec;
    }

    public void setUrlSpec(String urlSpec) {
        this.urlSpec = urlSpec;
    }


    /**
     * Opens the URL in the default browser; the action fails where no browser can be started.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (urlSpec == null || urlSpec.length() == 0 || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            return false;
        }
        try {
            Desktop.getDesktop().browse(new URI(urlSpec.trim()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
