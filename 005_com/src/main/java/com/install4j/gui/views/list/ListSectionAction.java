/*
 * Swing action holding the name, tooltip, icons and accelerator for one ListSection command, and
 * forwarding every trigger to that section.
 */
package com.install4j.gui.views.list;

import com.common.framework.swing.ActionTarget;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ListSectionAction extends ActionTarget {
  private ListSection section;

  public ListSectionAction(ListSection section, Icon smallIcon, Icon largeIcon, String name, String description, KeyStroke keyStroke) {
    this.section = section;
    putValue(NAME, name);
    putValue(SHORT_DESCRIPTION, description);
    putValue(SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
    putValue(ACCELERATOR_KEY, keyStroke);
  }

  public void actionPerformed(ActionEvent e) {
    // Re-fires with this action as the source, because ListSection.actionPerformed compares the
    // source against its action fields.
    section.actionPerformed(new ActionEvent(this, 0, null));
  }
}
