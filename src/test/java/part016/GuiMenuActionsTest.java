package part016;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.config.ConfigManager;
import com.install4j.gui.actions.ShowIdsAction;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/**
 * Menu actions: "Show IDs" toggles the ID display of the session, its toolbar
 * button follows the setting, and one gesture delivered twice (same event time) toggles once.
 */
class GuiMenuActionsTest {

  @Test
  void showIdsTogglesOncePerGesture() {
    ShowIdsAction action = new ShowIdsAction();
    JToggleButton button = action.createToggleButton(true);
    boolean before = ConfigManager.getInstance().areIdsShown();

    action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null, 1000L, 0));
    assertTrue(ConfigManager.getInstance().areIdsShown() != before);
    assertTrue(button.isSelected() == ConfigManager.getInstance().areIdsShown());

    // the same gesture reaching the action a second time (menu item and accelerator) is skipped
    action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null, 1000L, 0));
    assertTrue(ConfigManager.getInstance().areIdsShown() != before);

    action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null, 2000L, 0));
    assertFalse(ConfigManager.getInstance().areIdsShown() != before);
    assertTrue(button.isSelected() == ConfigManager.getInstance().areIdsShown());
  }
}
