package com.install4j.gui.views.installer.beanproperties.tree;

import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.common.BeanTreeModel;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The beans of one kind (screens, actions, form components) that can be added for an application
 * type. They are listed in a manifest of "Name: class" entries; the tree holds one node per bean
 * class whose class can be loaded.
 */
public abstract class BeanTree extends BeanTreeModel {
    private final InstallerContext2 installerContext;
    private final ScreenType screenType;
    private final ApplicationType applicationType;
    private List<Class<?>> beanClasses;
    private ScreenNode renderer;

    protected BeanTree(InstallerContext2 installerContext, ScreenType screenType, ApplicationType applicationType) {
        this.installerContext = installerContext;
        this.screenType = screenType;
        this.applicationType = applicationType;
    }

    protected abstract String getManifestPath();

    protected abstract String getTypeName();

    protected abstract ScreenNode createRootNode();

    /**
     * Whether a property of the beans is shown in their editors.
     */
    protected boolean isAccepted(String property) {
        return true;
    }

    public InstallerContext2 getInstallerContext() {
        return installerContext;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    /**
     * The renderer of the tree's nodes, created once.
     */
    public ScreenNode getRenderer() {
        if (renderer == null) {
            renderer = createRootNode();
        }
        return renderer;
    }

    /**
     * The bean classes of the manifest, in its order, read once.
     */
    public List<Class<?>> getBeanClasses() {
        if (beanClasses == null) {
            beanClasses = Collections.unmodifiableList(readManifest());
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(getTypeName());
            for (Class<?> beanClass : beanClasses) {
                root.add(new DefaultMutableTreeNode(beanClass));
            }
            setRoot(root);
        }
        return beanClasses;
    }

    private List<Class<?>> readManifest() {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        InputStream in = BeanTree.class.getResourceAsStream(getManifestPath());
        if (in == null) {
            return classes;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Name:")) {
                    String className = line.substring(5).trim();
                    try {
                        classes.add(Class.forName(className));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // a bean of another edition is left out
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return classes;
    }
}
