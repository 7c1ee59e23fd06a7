package com.install4j.gui.views;

import com.install4j.GuiUtil;
import com.install4j.config.ConfigDocument;
import com.install4j.gui.ProjectEditor;
import com.install4j.gui.views.installer.screens.ScreensAndActionsStep;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The installer section of the project editor. Its step edits the screens and actions of the
 * installer applications of the project.
 */
public class InstallerView extends MainView {
    public static final Icon ICON = GuiUtil.loadIcon("installer_32.png");

    private final ScreensAndActionsStep screensAndActionsStep;

    public InstallerView(ProjectEditor projectEditor, ConfigDocument document) {
        super(projectEditor, document);
        setLayout(new BorderLayout());
        screensAndActionsStep = new ScreensAndActionsStep(this);
        addStep(screensAndActionsStep);
        JLabel title = new JLabel("<html><b>" + ScreensAndActionsStep.TITLE + "</b><br>" + screensAndActionsStep.getDescription());
        title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(title, BorderLayout.NORTH);
        add(screensAndActionsStep, BorderLayout.CENTER);
        screensAndActionsStep.reload();
    }

    public ScreensAndActionsStep getScreensAndActionsStep() {
        return screensAndActionsStep;
    }

    @Override
    public String getTitle() {
        return "Installer";
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }
}
