/*
 * Wizard step that lists and edits the project's installer and uninstaller screens through a
 * screen list panel and a screen property sheet. It reads the list for the current mode from the
 * project and writes edits back to the mode it last read. It counts as complete only when the
 * screens of both modes validate. createScreen lets the list panel add a screen of a given class
 * in a given mode from code.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.config.InstallerConfig;
import com.install4j.beans.ComponentRef;
import com.install4j.config.InstallMode;
import com.install4j.api.screens.Screen;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.install4j.gui.views.installer.beans.SequencePanel;
import com.install4j.media.script.ScriptTarget;

import java.util.List;

public class ScreensStep extends BeanSelectionView<ComponentRef> {

    private static final String STEPS_KEY = "install4j.steps.installer.screens";

    public static final String SCREENS_TITLE = "Screens";

    /**
     * The mode remembered by getBeans, so setSelectedBeans writes to the same list. It is null
     * while the step is inactive.
     */
    private InstallMode currentPhase;

    public ScreensStep(InstallerStepView stepView) {
        super(stepView);
    }

    @Override
    public ScriptTarget getBeanContext() {
        return ScriptTarget.SCREEN;
    }

    @Override
    protected String getStepKey() {
        return STEPS_KEY;
    }

    @Override
    public String getTitle() {
        return SCREENS_TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the screens that are displayed in the installer and uninstaller. " +
                                "Install4j offers a rich set of standard and customizable screens, but you can also write " +
                                "your own screens in Java.";
    }

    @Override
    protected SequencePanel<ComponentRef> createBeanList() {
        return new ScreenListPanel(this);
    }

    @Override
    protected String getEmptySelectionMessage() {
        return "Please select a screen";
    }

    @Override
    public void onActiveChanged(boolean activated) {
        if (!activated) {
            // Cleared before the base handler runs, so setSelectedBeans writes nothing until
            // getBeans sets the mode again.
            currentPhase = null;
        }
        super.onActiveChanged(activated);
    }

    public void selectScreen(ComponentRef item) {
        getBeanList().selectItem(item);
    }

    public ComponentRef createScreen(Class<? extends Screen> screenClass, InstallMode deploymentMode) {
        // The mode is switched first, so the new item goes into that mode's list; onLoad then
        // reloads the view. The result can be null, which the caller reports as a failed creation.
        setMode(deploymentMode);
        final ComponentRef result = (ComponentRef)getBeanList().addNewItem(screenClass);
        onLoad();
        return result;
    }

    @Override
    public boolean isComplete() {
        final InstallerConfig config = getProject();
        // Both modes are validated whatever the current mode is; && skips the uninstall check once
        // the install screens fail.
        return validateBeans(config.getScreens(InstallMode.INSTALL), InstallMode.INSTALL, null) &&
                validateBeans(config.getScreens(InstallMode.UNINSTALL), InstallMode.UNINSTALL, null);
    }

    @Override
    protected List<ComponentRef> getBeans() {
        currentPhase = getMode();
        // Reads the project's screen list for the mode just remembered.
        return getProject().getScreens(currentPhase);
    }

    @Override
    protected void setSelectedBeans(List<ComponentRef> beans) {
        if (currentPhase == null) {
            return;
        }

        getProject().setScreens(beans, currentPhase);
    }

    @Override
    protected ScreenPropertiesProvider createBeanEditor() {
        return new ScreenPropertiesProvider(this);
    }

    @Override
    protected void initialize() {
        super.initialize();
        ((InstallerStepView)getStepView()).getActionsStep().refreshItems();
    }

}
