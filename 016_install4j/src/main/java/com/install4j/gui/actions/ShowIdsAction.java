/*
 * Toggle action for showing IDs that keeps its selected state in step with the configuration. It
 * registers as a ConfigManager listener and syncs once in the constructor; each trigger flips the
 * setting, and onConfigChanged copies areIdsShown() into the selection whenever the manager
 * reports a change.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.config.ConfigListener;
import com.install4j.config.ConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ShowIdsAction extends SimpleAction implements ConfigListener
{
    /**
     * The shortcut is the menu modifier plus Shift plus K.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyHelper.MENU_SHORTCUT_MASK | ActionEvent.SHIFT_MASK);
    private static final Icon smallIcon = IconLoader.loadIcon("id_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("id_24.png");
    /**
     * The timestamp of the last event handled; it is 0 until the first trigger.
     */
    private long lastEventWhen;

    public ShowIdsAction()
    {
        putValue(NAME, "Show IDs");
        putValue(SHORT_DESCRIPTION, "Show all IDs in the project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Show", "IDs"});
        ConfigManager.getInstance().addListener(this);
        // The initial sync sets the selection from the current configuration before any change
        // event arrives.
        onConfigChanged();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Two events with the same when value, for example both at 1000, toggle only once; a
        // second toggle would undo the first.
        if (lastEventWhen == e.getWhen())
        {
            // skip a duplicate event with the same timestamp
            return;
        }
        lastEventWhen = e.getWhen();
        ConfigManager.getInstance().toggleIds();
    }

    @Override
    public void onConfigChanged()
    {
        setSelected(ConfigManager.getInstance().areIdsShown());
    }
}
