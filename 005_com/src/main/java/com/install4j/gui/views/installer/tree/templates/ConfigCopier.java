/*
 * Supplies deep copies of one application's contents to a sequence: addScreens copies its screens
 * and addExtraScreens copies the startup screen's actions. Source order is kept because screen
 * sorting is turned off. Each entry is written with Java serialization into a byte array, read
 * back as a new object graph and bound to the destination project. Entries that fail to copy, or
 * whose bean is missing, are reported on the error stream and skipped, so the result can be
 * shorter than the source.
 */
package com.install4j.gui.views.installer.tree.templates;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.sequence.SequenceBase;
import com.framework.beans.InstallerContext2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConfigCopier extends SequenceBase {
    private ApplicationConfig application;

    public ConfigCopier(ApplicationConfig applicationConfig) {
        application = applicationConfig;
    }

    @Override
    protected boolean shouldSortScreens() {
        return false;
    }

    @Override
    protected void addScreens(ArrayList<AbstractBeanNode> children, InstallerContext2 project) {
        copyList(application.getScreens(), children, project);
    }

    @Override
    protected void addExtraScreens(ArrayList<AbstractBeanNode> children, InstallerContext2 project) {
        copyList(application.getStartupScreen().getActions(), children, project);
    }

    /**
     * Entries whose copy returned null are skipped, so destination receives only successful
     * copies.
     */
    private void copyList(List<AbstractBeanNode> sourceList, ArrayList<AbstractBeanNode> destination, InstallerContext2 project) {
        for (AbstractBeanNode source : sourceList) {
            final AbstractBeanNode target = copyEntry(source, project);
            if (target != null) {
                destination.add(target);
            }
        }
    }

    private AbstractBeanNode copyEntry(AbstractBeanNode source, InstallerContext2 project) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            source.copySerializedElement();
            oos.writeObject(source);
            oos.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            AbstractBeanNode screenConfig = (AbstractBeanNode) ois.readObject();
            // The copy is attached to the destination project before its bean is checked.
            screenConfig.setProject(project);
            // The bean is checked only for entries with comment support; a null bean is reported
            // as not instantiable and the entry is dropped.
            if (screenConfig.hasCommentSupport() && screenConfig.getBean() == null) {
                System.err.println("Cannot instantiate " + screenConfig.getCategory().getName(false) + " of class " + screenConfig.getBeanClassName());
                return null;
            }
            return screenConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
