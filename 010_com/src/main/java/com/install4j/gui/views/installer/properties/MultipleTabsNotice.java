/*
 * Notice panel telling the user that the element's configuration is split over several tabs; the
 * text adds "group" when the element is a group. The action handler records the project's modified
 * flag before delegating to the base handling.
 */
package com.install4j.gui.views.installer.properties;

import com.welneria.framework.gui.NoticePanel;
import com.install4j.config.ProjectState;
import com.install4j.config.styles.ElementType;

import java.awt.Insets;
import java.awt.event.ActionEvent;

public class MultipleTabsNotice extends NoticePanel {
	public MultipleTabsNotice(ElementType elementType, boolean group) {
		super("There are <b>multiple tabs</b> for the configuration of this " + elementType.getLabel(false) +
				(group ? " group" : "") + ". Please click on the tab buttons below to see all configuration options.");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean modified = ProjectState.getInstance().isModified();
		super.actionPerformed(e);
		// Restores the project's modified flag to its state before the base handling.
		ProjectState.getInstance().setModified(modified);
	}

	@Override
	protected Insets getNoticeInsets() {
		// Only a bottom gap of 5 separates the notice from what follows it.
		return new Insets(0, 0, 5, 0);
	}

}
