package com.welneria.framework.gui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An editing dialog with OK and Cancel. Subclasses call {@link #initDialog()} once their fields are
 * set: it creates the controls ({@link #createControls()}, {@link #initialize()}), the content and
 * the listeners ({@link #setupListeners()}). OK runs {@link #onOk()} and
 * {@link #save()}, Cancel runs {@link #onCancel()} and {@link #cancel()}; each closes the dialog
 * unless an override stops before calling the super method. The size of a dialog is remembered
 * under its settings key.
 */
public abstract class OkCancelDialog extends BaseDialog {

    private static final Map<String, Dimension> sizes = new HashMap<String, Dimension>();

    protected OkCancelDialog(BaseDialog owner) {
        super(owner);
    }

    protected OkCancelDialog(BaseFrame owner) {
        super(owner);
    }

    protected String getHelpTopic() {
        return null;
    }

    protected String getHelpId() {
        return getHelpTopic();
    }

    /**
     * Key under which the size of the dialog is remembered; null for none.
     */
    protected String getSettingsKey() {
        return null;
    }

    protected int getInitialWidth() {
        return getDefaultWidth();
    }

    protected int getInitialHeight() {
        return getDefaultHeight();
    }

    protected void createControls() {
    }

    protected void initialize() {
    }

    protected void setupListeners() {
    }

    protected JComponent createContentPanel() {
        JComponent content = createContent();
        return content != null ? content : new JPanel();
    }

    @Override
    protected void initComponents() {
        createControls();
        initialize();
    }

    @Override
    protected void initListeners() {
        setupListeners();
    }

    @Override
    JComponent buildContent() {
        return createContentPanel();
    }

    @Override
    protected void sizeDialog() {
        setBounds(getInitialBounds());
    }

    /**
     * The remembered size of the dialog, else the initial size (packed where it is -1), centered
     * over the owner.
     */
    protected Rectangle getInitialBounds() {
        pack();
        Dimension size = null;
        String key = getSettingsKey();
        if (key != null) {
            synchronized (sizes) {
                size = sizes.get(key);
            }
        }
        if (size == null) {
            int width = getInitialWidth();
            int height = getInitialHeight();
            size = new Dimension(width > 0 ? width : getWidth(), height > 0 ? height : getHeight());
        }
        setSize(size);
        setLocationRelativeTo(getOwner());
        return getBounds();
    }

    @Override
    protected void onOk() {
        save();
    }

    @Override
    protected void onCancel() {
        cancel();
    }

    /**
     * Closes the dialog as confirmed.
     */
    protected void save() {
        close(false);
    }

    /**
     * Closes the dialog as canceled.
     */
    protected void cancel() {
        close(true);
    }

    @Override
    protected void close(boolean canceled) {
        String key = getSettingsKey();
        if (key != null) {
            synchronized (sizes) {
                sizes.put(key, getSize());
            }
        }
        super.close(canceled);
    }
}
