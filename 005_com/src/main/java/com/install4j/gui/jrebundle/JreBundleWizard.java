/*
 * Dialog that holds the four JRE bundle pages and starts the background writer. When the create
 * page is shown, showPage builds a fresh JreBundleWriter and starts it. The writer reads the
 * select page's fields and reports to the create page, and on success it moves the wizard on. The
 * finished page then reads the bundle path back through getBundlePath. cancel stops the writer
 * before the dialog closes.
 */
package com.install4j.gui.jrebundle;

import com.base.common.wizard.PageListener;
import com.base.common.wizard.WizardDialog;
import com.install4j.gui.MainWindow;
import com.install4j.gui.jrebundle.pages.CreatingPage;
import com.install4j.gui.jrebundle.pages.FinishedPage;
import com.install4j.gui.jrebundle.pages.SelectJrePage;
import com.install4j.gui.jrebundle.pages.WelcomePage;

public class JreBundleWizard extends WizardDialog implements PageListener {
    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    private static final String PAGE_WELCOME = "welcome";
    private static final String PAGE_JRE_SELECTION = "jreSelection";
    private static final String PAGE_CREATE_BUNDLE = "createBundle";
    private static final String PAGE_FINISHED = "finished";

    private WelcomePage welcomePage;
    private SelectJrePage selectPage;
    private CreatingPage createPage;
    private FinishedPage finishedPage;
    /**
     * Replaced on each visit to the create page and null until the first visit, which is why
     * cancel checks it.
     */
    private JreBundleWriter bundleWriter;
    private MainWindow owner;

    public JreBundleWizard(MainWindow owner) {
        super(null, "Create JRE bundle for install4j");
        this.owner = owner;
    }

    public MainWindow getMainWindow() {
        return owner;
    }

    @Override
    public void setVisible(boolean show) {
        // Clearing the inputs and resetting progress each time the dialog opens makes a reused
        // wizard start empty instead of showing the previous run.
        if (show) {
            selectPage.clearFields();
            createPage.resetProgress();
        }
        super.setVisible(show);
    }

    public SelectJrePage getSelectPage() {
        return selectPage;
    }

    public CreatingPage getCreatePage() {
        return createPage;
    }

    public void showPage(String id) {
        if (id.equals(PAGE_WELCOME)) {
            welcomePage.onShow2();
        } else if (id.equals(PAGE_JRE_SELECTION)) {
            selectPage.onShow2();
        } else if (id.equals(PAGE_CREATE_BUNDLE)) {
            createPage.onShow2();
            // A new thread is made for each visit, because a Thread can be started only once.
            bundleWriter = new JreBundleWriter(this);
            bundleWriter.start();
        } else if (id.equals(PAGE_FINISHED)) {
            finishedPage.onShow2();
        }
    }

    @Override
    public void cancel() {
        if (bundleWriter != null) {
            // Only sets the writer's flag. The writer checks it while walking files and again
            // after writing, then deletes its partial file.
            bundleWriter.cancel();
        }
        super.cancel();
    }

    @Override
    protected void registerPageTitles() {
        addPageTitle(PAGE_WELCOME, "Welcome");
        addPageTitle(PAGE_JRE_SELECTION, "Select JRE");
        addPageTitle(PAGE_CREATE_BUNDLE, "Create bundle");
        addPageTitle(PAGE_FINISHED, "Finished");
    }

    @Override
    protected void createPages() {
        super.createPages();
        this.welcomePage = new WelcomePage(this);
        this.selectPage = new SelectJrePage(this);
        this.createPage = new CreatingPage(this);
        this.finishedPage = new FinishedPage(this);

        addPage(welcomePage);
        addPage(selectPage);
        addPage(createPage);
        addPage(finishedPage);
    }

    @Override
    protected int getPageWidth() {
        return WIDTH;
    }

    @Override
    protected int getPageHeight() {
        return HEIGHT;
    }

    @Override
    protected boolean isBackAllowed(String id) {
        // Once the bundle is being written, there is no going back to the input pages.
        if (id.equals(PAGE_CREATE_BUNDLE)) {
            return false;
        } else {
            return true;
        }
    }

    public String getBundlePath() {
        // Valid only after a writer has run far enough to choose its file. The finished page calls
        // it after the writer has succeeded.
        return bundleWriter.getBundlePath();
    }
}
