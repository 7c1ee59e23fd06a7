/*
 * Base for helpers that build a bean configuration node for a bean and decide, inside the tree
 * view's context, whether that node matches a given row. findConfig creates the node through the
 * subclass's createConfig on the calling thread. It then runs matchesConfig through the view's
 * callInContext, keyed by the bean's class, and returns the node on a match or null otherwise. The
 * other protected helpers delegate to the one shared BeanTreeView to reach the project, window,
 * installer settings, selected row type and bean rows, and they load action or screen classes by
 * name.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.InstallerSettings;
import com.install4j.config.Project;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;

import java.awt.Window;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.concurrent.Callable;

public abstract class BeanConfigLookup<T extends AbstractBeanNode> {
    /**
     * The single tree view every helper here delegates to; only the constructor assigns it.
     */
    private BeanTreeView context;

    protected BeanConfigLookup(BeanTreeView context) {
        this.context = context;
    }

    protected abstract T createConfig(Bean bean);

    protected abstract boolean matchesConfig(T config, ExpandableRowHolder row);

    public T findConfig(final Bean bean, final ExpandableRowHolder row) {
        // createConfig runs before and outside callInContext; only the match test runs inside it.
        final T config = createConfig(bean);
        return context.callInContext(new Callable<T>() {
            public T call() throws Exception {
                if (matchesConfig(config, row)) {
                       return config;
                   } else {
                       return null;
                   }
            }
        }, bean.getClass());
    }

    protected Project getProject() {
        return context.getFrame().getProject();
    }

    protected boolean isBeanEnabled(Class<? extends Bean> screenClass) {
        return context.isCreating(screenClass);
    }

    protected BeanTreeView getContext() {
        return context;
    }

    protected String getBeanDisplayName(AbstractBeanNode config) {
        return config.getBeanInfo().getBeanDescriptor().getDisplayName();
    }

    /**
     * Introspects the class itself, so it needs no config node, unlike getBeanDisplayName.
     */
    protected String getBeanClassDisplayName(Class<? extends Bean> bean) throws IntrospectionException {
        return Introspector.getBeanInfo(bean).getBeanDescriptor().getDisplayName();
    }

    protected Window getWindow() {
        return context.getWindow();
    }

    protected InstallerSettings getInstallerGui() {
        return context.getInstallerGui();
    }

    /**
     * The flow type is the application type of the row currently selected in the view.
     */
    protected ApplicationType getFlowType() {
        return getContext().getSelectedRowType();
    }

    protected void addAction(Class<? extends Action> actionClass, BeanRow parentRow) {
        getContext().addBean(actionClass, parentRow);
    }

    protected BeanRow getScreenItem(Class<? extends Screen> screenClass) {
        BeanTreeView context = getContext();
        // getRootRow's result is cast to BeanRow, so a root of any other row type throws
        // ClassCastException.
        BeanRow screenSequenceRow = (BeanRow) context.getRootRow(ConfigType.SCREEN);
        return context.addBean(screenClass, screenSequenceRow);
    }

    /**
     * Returns null after printing the stack trace when the name is not found; asSubclass throws
     * ClassCastException if the class is not an Action.
     */
    protected Class<? extends Action> loadActionClass(String actionClassName) {
        try {
            return Class.forName(actionClassName).asSubclass(Action.class);
        } catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            return null;
        }
    }

    /**
     * Appends HTML (two line breaks, then a bold note), so the message must be rendered as HTML.
     */
    protected void appendScreenNote(StringBuilder message, String screenName) {
        message.append("<br><br><b>Note</b>: The \"").append(screenName).append("\" screen is currently not in the screen sequence," +
                "<br>it will be added automatically.");
    }

    /**
     * Same as loadActionClass, but narrows to Screen.
     */
    protected Class<? extends Screen> loadScreenClass(String screenClassName) {
        try {
            return Class.forName(screenClassName).asSubclass(Screen.class);
        } catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            return null;
        }
    }

    protected BeanRow getBeanItem(Class<? extends Bean> bean) {
        return getContext().findBeanRow(bean);
    }
}
