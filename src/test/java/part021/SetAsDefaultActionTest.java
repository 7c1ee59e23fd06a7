package part021;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.install4j.gui.views.installer.standalone.StandaloneStyleManager;
import com.install4j.gui.views.installer.standalone.actions.SetAsDefaultAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class SetAsDefaultActionTest {

    @Test
    void actionSetsSelectedStyleAsDefault() {
        JList<String> styles = new JList<>(new String[]{"Standard", "Banner", "Compact"});
        StandaloneStyleManager manager = new StandaloneStyleManager(styles);
        SetAsDefaultAction action = new SetAsDefaultAction(manager);
        assertEquals("Set As Default", action.getValue(Action.NAME));
        assertNotNull(action.getValue(Action.SMALL_ICON));

        styles.setSelectedIndex(1);
        action.actionPerformed(new ActionEvent(styles, ActionEvent.ACTION_PERFORMED, "default"));
        assertEquals("Banner", manager.getDefaultStyle());

        styles.clearSelection();
        action.actionPerformed(new ActionEvent(styles, ActionEvent.ACTION_PERFORMED, "default"));
        assertEquals("Banner", manager.getDefaultStyle());
    }
}
