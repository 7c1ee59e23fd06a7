/*
 * Serves as the base for platform types that add media file wizard pages. After the superclass
 * creates its components, it builds an installer options page and a bundled JRE page bound to the
 * same wizard context. The subclass supplies the bundled JRE page's title.
 */
package com.install4j.gui.views.media;

import com.install4j.gui.views.media2.BundledJrePage;
import com.install4j.gui.views.media2.InstallerOptionsPage;
import com.install4j.gui.views.media2.TopLevelDirectoryPage;

public abstract class MediaFileStep extends PlatformType {

    private InstallerOptionsPage optionsPanel;
    private BundledJrePage bundledJrePage;

    protected MediaFileStep(String name) {
        super(name);
    }

    protected abstract String getPageTitle();

    protected InstallerOptionsPage getOptionsPanel() {
        return optionsPanel;
    }

    protected BundledJrePage getBundledJrePage() {
        return bundledJrePage;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        MediaFileWizard context = getContext();
        optionsPanel = new TopLevelDirectoryPage(context);
        bundledJrePage = new BundledJrePage(context, getPageTitle());
    }
}
