package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Program group selection" screen; its properties are the ones its bean info describes.
 */
public class CustomizableProgramGroupScreen extends AbstractInstallerOrUninstallerScreen implements SystemLoaded {
    private String variableName;
    private String initialProgramGroup;
    private boolean allUsers;
    private String title;
    private String subTitle;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialProgramGroup() {
        return initialProgramGroup;
    }

    public void setInitialProgramGroup(String initialProgramGroup) {
        this.initialProgramGroup = initialProgramGroup;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
