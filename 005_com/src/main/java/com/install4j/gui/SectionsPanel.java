package com.install4j.gui;

import com.install4j.gui.actions.BuildAction;
import com.install4j.gui.actions.FilesAction;
import com.install4j.gui.actions.GeneralSettingsAction;
import com.install4j.gui.actions.InstallerAction;
import com.install4j.gui.actions.LaunchersAction;
import com.install4j.gui.actions.MediaAction;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.BuildStepPanel;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.LauncherStepPanel;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.WizardStepPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * The steps of the main window (general settings, files, launchers, installer, media, build) on
 * cards, one shown at a time. Each step gets the switch actions of the step before it, of
 * itself and of the step after it.
 */
public class SectionsPanel extends JPanel {

    private MainWindow mainWindow;
    private CardLayout cardLayout = new CardLayout();
    private List<WizardStepPanel> views = new ArrayList<WizardStepPanel>();
    private WizardStepPanel currentView;

    public SectionsPanel(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
        setLayout(cardLayout);
        ViewSwitchAction[] actions = {
                mainWindow.getAction(GeneralSettingsAction.class),
                mainWindow.getAction(FilesAction.class),
                mainWindow.getAction(LaunchersAction.class),
                mainWindow.getAction(InstallerAction.class),
                mainWindow.getAction(MediaAction.class),
                mainWindow.getAction(BuildAction.class)
        };
        addView(new GeneralStepPanel(mainWindow, null, actions[0], actions[1]));
        addView(new FilesStepPanel(mainWindow, actions[0], actions[1], actions[2]));
        addView(new LauncherStepPanel(mainWindow, actions[1], actions[2], actions[3]));
        addView(new InstallerStepPanel(mainWindow, actions[2], actions[3], actions[4]));
        addView(new MediaStepPanel(mainWindow, actions[3], actions[4], actions[5]));
        addView(new BuildStepPanel(mainWindow, actions[4], actions[5], null));
        currentView = views.get(0);
        cardLayout.show(this, currentView.getStepKey());
        // the window's project is loaded in full, its saved build selection included
        reloadViews();
        currentView.onEnter(true);
    }

    private void addView(WizardStepPanel view) {
        views.add(view);
        add(view, view.getStepKey());
    }

    public <T extends WizardStepPanel> T findView(Class<T> viewClass) {
        for (WizardStepPanel view : views) {
            if (viewClass.isInstance(view)) {
                return viewClass.cast(view);
            }
        }
        return null;
    }

    public <T extends WizardStepPanel> T getView(Class<T> viewClass) {
        return findView(viewClass);
    }

    public WizardStepPanel getCurrentView() {
        return currentView;
    }

    /**
     * Leaves the shown step and enters the step of that class; forward when it comes later.
     */
    public void showView(Class<? extends WizardStepPanel> viewClass, ViewSwitchAction source) {
        WizardStepPanel view = findView(viewClass);
        if (view == null || view == currentView) {
            return;
        }
        stopEditing();
        boolean forward = views.indexOf(view) > views.indexOf(currentView);
        currentView.onLeave(forward);
        currentView.onVisibilityChanged(false);
        currentView = view;
        cardLayout.show(this, view.getStepKey());
        view.onVisibilityChanged(true);
        view.onEnter(forward);
        view.updateView();
    }

    /** A project was opened or reverted: every step loads it anew. */
    public void updateViews() {
        for (WizardStepPanel view : views) {
            view.onLoad(true);
        }
        currentView.updateView();
    }

    /** The project's structure changed: every step reloads what it shows. */
    public void reloadViews() {
        for (WizardStepPanel view : views) {
            view.onLoad(false);
        }
        currentView.updateView();
    }

    /** Commits the cell edits in progress in the shown step and stores its fields. */
    public void stopEditing() {
        stopEditing(currentView);
        currentView.onFocusLost();
    }

    private static void stopEditing(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof JTable && ((JTable)component).isEditing()) {
                ((JTable)component).getCellEditor().stopCellEditing();
            } else if (component instanceof JTree && ((JTree)component).isEditing()) {
                ((JTree)component).stopEditing();
            }
            if (component instanceof Container) {
                stopEditing((Container)component);
            }
        }
    }

    /**
     * The build output is in the build step, so it is shown while the build runs; the step clears
     * its output, takes over its build options and locks them until the build has finished.
     */
    public void buildStarted(boolean test) {
        showView(BuildStepPanel.class, mainWindow.getAction(BuildAction.class));
        findView(BuildStepPanel.class).onLeave(test);
    }

    public void buildFinished(boolean fileListAvailable) {
        findView(BuildStepPanel.class).onEnter(fileListAvailable);
        currentView.updateView();
    }

    /** The help topic of the shown step. */
    public String getHelpUrl() {
        return currentView.getStepKey();
    }
}
