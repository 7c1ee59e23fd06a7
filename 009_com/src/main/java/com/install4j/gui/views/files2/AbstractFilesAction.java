/*
 * Base class for actions owned by a ConfigEditor. Running the action hands it back to that
 * editor's runAction, and change notifications are forwarded to the editor's notifyChanged.
 */
package com.install4j.gui.views.files2;

import com.install4j.gui.MainWindow;
import com.shared.actions.BaseAction;

public abstract class AbstractFilesAction extends BaseAction {

    private static final String FILES_KEY = "install4j.steps.files";
    private static final String DEFINITION_KEY = FILES_KEY + ".definition";

    public AbstractFilesAction(ConfigEditor owner, String name) {
        super(owner, name);
    }

    @Override
    public void onInit() {
    }

    @Override
    public abstract String getTitle();

    @Override
    protected void onChanged() {
        getOwner().notifyChanged();
    }

    @Override
    public void performAction() {
        getConfigStep().runAction(this);
    }

    public String getActionName() {
        return getName();
    }

    /**
     * The only constructor takes a ConfigEditor owner, so this cast, performAction and
     * getInstallerGui all depend on the owner still being that editor.
     */
    public ConfigEditor getConfigStep() {
        return (ConfigEditor)getOwner();
    }

    public MainWindow getInstallerGui() {
        return getConfigStep().getMainFrame();
    }
    
}
