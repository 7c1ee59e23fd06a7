package com.welneria.framework.gui;

import com.welneria.framework.util.PlatformHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Base class for {@link javax.swing.Action}s that can create and manage toolbar
 * buttons.  Buttons created through this class follow the enabled state, icon,
 * name, short description and selected state of the action.
 *
 *
 */
public abstract class ButtonAction extends AbstractAction {

    /**
     * Key to access the large icon from an {@link Action}
     */
    public static final String LARGE_ICON = "largeIcon";

    /**
     * Key for the selected state of buttons created from an {@link Action}
     */
    public static final String SELECTED = "selected";

    /**
     * The button size for large toolbar icons (default: 32x32)
     */
    public static Dimension SIZE_TOOLBAR_LARGE = new Dimension(32, 32);

    /**
     * The button size for small toolbar icons (default: 26x26);
     */
    public static Dimension SIZE_TOOLBAR_SMALL = new Dimension(26, 26);

    private static Dimension toolbarSizeLarge;

    private static Dimension toolbarSizeSmall;

    /**
     * Mapping of buttons to their respective property change listeners
     */
    private Map buttonToPropertyChangeListener;



    /**
     * Set the large toolbar size used when creating the {@link javax.swing.JButton}
     * instances for toolbars (if requesting the appropriate size).  Setting this
     * value overrides the default large button size.
     *
     * @param toolbarSizeLarge The new large button size
     * @see #createToolBarButton(boolean)
     */
    public static void setToolbarSizeLarge(Dimension toolbarSizeLarge) {
        ButtonAction.toolbarSizeLarge = toolbarSizeLarge;
    }

    /**
     * Set the small toolbar size used when create the {@link javax.swing.JButton}
     * instances for toolbars (if requesting the appropriate size).
     *
     * @param toolbarSizeSmall The new small size button
     * @see #createToolBarButton(boolean)
     */
    public static void setToolbarSizeSmall(Dimension toolbarSizeSmall) {
        ButtonAction.toolbarSizeSmall = toolbarSizeSmall;
    }

    public ButtonAction() {
        buttonToPropertyChangeListener = new HashMap();
    }
    /**
     * This method creates a JButton complete with styling and size attributes..
     *
     * @param preferLarge Set to {@code false} if the button should use the small
     * toolbar icons rather than the large toolbar icons.
     * @return A newly constructed button completely styled for use in a toolbar.
     * @see #createToolBarToggleButton(boolean)
     */
    public JButton createToolBarButton(boolean preferLarge) {
        JButton button = new JButton();
        makeButton(button, preferLarge);
        return button;
    }

    /**
     * This method creates a JToggleButton complete with styling and size attributes..
     *
     * @param preferLarge Set to {@code false} if the toggle button should use the small
     * toolbar icons rather than the large toolbar icons.
     * @return A newly constructed button completely styled for use in a toolbar.
     * @see #createToolBarButton(boolean)
     */
    public JToggleButton createToolBarToggleButton(boolean preferLarge) {
        JToggleButton button = new JToggleButton();
        makeButton(button, preferLarge);
        return button;
    }

    public void addButton(AbstractButton button, boolean preferLarge) {
        ButtonPropertyChangeListener listener = new ButtonPropertyChangeListener(button, preferLarge);
        buttonToPropertyChangeListener.put(button, listener);
        addPropertyChangeListener(listener);
    }

    /**
     * After this call the button no longer follows the action's changes.
     */
    public void removeButton(JButton button) {
        PropertyChangeListener listener = (PropertyChangeListener)buttonToPropertyChangeListener.get(button);
        if (listener != null) {
            removePropertyChangeListener(listener);
        }
        buttonToPropertyChangeListener.remove(button);
        button.removeActionListener(this);
    }

    /**
     * Determines whether buttons are hidden while the action is disabled.
     *
     * @return {@code true} if the button should be hidden when the action
     * is disabled.  By default the button is always shown.
     */
    protected boolean isHideButtonOnDisabled() {
        return false;
    }

    /**
     * Returns the shared Boolean constants instead of allocating a new object.
     */
    protected Boolean getWrapper(boolean value) {
        return (value ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Determine the source window from the triggered action event.
     *
     * @param actionEvent The triggered action event
     * @return The source window if it is a {@link CustomFrame} or {@link CustomDialog},
     * otherwise {@code null}.
     */
    protected Window getSourceWindow(ActionEvent actionEvent) {
        // The result is null for sources that are not components and for windows other than
        // CustomFrame or CustomDialog.
        Window viewFrame = null;
        Object source = actionEvent.getSource();
        if (source != null && source instanceof Component) {
            viewFrame = SwingUtilities.getWindowAncestor((Component)source);
            if (!(viewFrame instanceof CustomFrame) && !(viewFrame instanceof CustomDialog)) {
                viewFrame = null;
            }
        }

        return viewFrame;
    }

    /**
     * The size is read when the button is built, so changing the toolbar size later affects only
     * buttons created afterwards. A null size falls back to the public default.
     */
    private AbstractButton makeButton(AbstractButton button, boolean preferLarge) {
        Dimension buttonSize;
        if (preferLarge)
            buttonSize = (toolbarSizeLarge != null ? toolbarSizeLarge : SIZE_TOOLBAR_LARGE);
        else
            buttonSize = (toolbarSizeSmall != null ? toolbarSizeSmall : SIZE_TOOLBAR_SMALL);

        if (PlatformHandler.isMacOS()) {
            button.putClientProperty("JButton.buttonType", "toolbar");
        }

        // Setting the minimum, preferred and maximum sizes to the same value keeps toolbar layouts
        // from stretching or shrinking the button.
        button.setMaximumSize(buttonSize);
        button.setMinimumSize(buttonSize);
        button.setPreferredSize(buttonSize);
        // addButton sets the button's icon, so it runs before makeRolloverButton. propertyChange
        // repeats makeRolloverButton whenever that icon changes.
        addButton(button, preferLarge);
        ButtonUtil.makeRolloverButton(button);
        // The button fires this action as a plain listener; its look is driven only by the
        // property listener.
        button.addActionListener(this);
        return button;
    }

    /**
     * Keeps one button in step with this action. Each button listens only to the icon key for the
     * size it was created with.
     */
    private class ButtonPropertyChangeListener implements PropertyChangeListener {

        private static final String PROPERTY_ENABLED = "enabled";

        private AbstractButton button;
        private String iconPropertyName;

        private ButtonPropertyChangeListener(AbstractButton button, boolean preferLarge) {
            this.button = button;
            if (preferLarge)
                this.iconPropertyName = LARGE_ICON;
            else
                this.iconPropertyName = SMALL_ICON;

            button.setIcon((Icon)getValue(iconPropertyName));
            adjustButton();
        }


        public void propertyChange(PropertyChangeEvent event) {
            String name = event.getPropertyName();
            if (name.equals(PROPERTY_ENABLED) || name.equals(iconPropertyName) || name.equals(NAME) || name.equals(SHORT_DESCRIPTION)) {
                adjustButton();
            }
            else if (name.equals(ButtonAction.SELECTED)) {
                // The SELECTED value must be a non-null Boolean, since it is unboxed here.
                button.setSelected((Boolean)event.getNewValue());
            }

            // a changed icon is set on the button and the rollover icons are updated
            if (name.equals(iconPropertyName)) {
                button.setIcon((Icon)getValue(iconPropertyName));
                ButtonUtil.makeRolloverButton(button);
            }
        }

        private void adjustButton() {
            button.setEnabled(isEnabled());

            if (isHideButtonOnDisabled()) {
                button.setVisible(isEnabled());
            }

                // With a "+" delimiter, for example, the description "Save" and Ctrl+S give "Save
                // [Ctrl+S]". A key code of 0 means the keystroke was built from a typed character,
                // so that character is shown instead.
                StringBuffer sb = new StringBuffer();
                String shortDescription = (String)getValue(Action.SHORT_DESCRIPTION);
                if (shortDescription != null) {
                    sb.append(shortDescription);
                }
                KeyStroke accelerator = (KeyStroke)getValue(Action.ACCELERATOR_KEY);
                if (accelerator != null) {
                    sb.append(" [");
                    int accMod = accelerator.getModifiers();
                    if (accMod > 0) {
                        sb.append(KeyEvent.getKeyModifiersText(accMod));
                        sb.append(UIManager.getString("MenuItem.acceleratorDelimiter"));
                    }
                    int accChar = accelerator.getKeyCode();
                    if (accChar != 0) {
                        sb.append(KeyEvent.getKeyText(accChar));
                    } else {
                        sb.append(accelerator.getKeyChar());
                    }
                    sb.append("]");
                }
                button.setToolTipText(sb.toString());

        }
    }
}
