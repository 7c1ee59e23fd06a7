/*
 * Backs the wizard's media-file configuration fields. Each field registers itself with its
 * MediaFileWizard and reports edits back to it through fieldChanged. It reaches the project
 * settings through the wizard's frame and main window. Subclasses supply their own summary output,
 * help text and visibility, and fields that take a download URL share the HTTP URL check defined
 * here.
 */
package com.install4j.gui.views.media;

import com.framework.wizard.StepContext;
import com.common.swing.fields.FieldDecorator;
import com.install4j.config.Project;
import com.install4j.media.MediaFile;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.variables.TextVariableButton;

import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class ConfigField extends StepContext implements FieldDecorator {
	public ConfigField(MediaFileWizard editor, String name) {
		super(editor, name);
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void registerField() {
		getWizard().registerConfigField(this);
	}

	public String getLabel() {
		return getName();
	}

	public MediaFileWizard getEditor() {
		return getWizard();
	}

	public MainWindow getProject() {
		return getEditor().getFrame().getMainWindow();
	}

	public Project getSettings() {
		return getProject().getProject();
	}

	public JComponent wrapWithBrowse(JTextField textField) {
		return TextVariableButton.createPanel(textField, getEditor().getFrame().getMainWindow());
	}

	@Override
	protected void onUpdate() {
		getWizard().fieldChanged();
	}

	@Override
	protected void onShow() {
		// The superclass show handling is skipped entirely until the editor reports that it is
		// initialized.
		if (getEditor().isInitialized()) {
			super.onShow();
		}
	}

	/**
	 * Writes nothing by default; PlatformType.writeHtml calls this after each visible field's
	 * label, so subclasses override it to add their details.
	 */
	public void writeDetails(PrintWriter out, MediaFile config) {
	}

	public boolean isHidden() {
		return false;
	}

	public String getHelpText() {
		return null;
	}

	protected boolean validateHttpUrl(JTextField field) {
		if (!validateNotEmpty(getName(), field, "HTTP download URL")) {
			return false;
		}
		String s = field.getText().trim();
		if (!containsVariable(s)) {
			try {
				URL url = new URL(s);
				if (!url.getProtocol().toLowerCase().equals("http")) {
					showInvalidInput("a HTTP download URL that starts with http://", field);
					return false;
				}
			} catch (MalformedURLException e) {
				showInvalidInput("a valid HTTP download URL", field);
				return false;
			}
		}
		return true;
	}

	/**
	 * True when "${" appears anywhere in the string: "a${b" gives true, "$b" gives false.
	 */
	protected boolean containsVariable(String s) {
		return -1 < s.indexOf("${");
	}

	/**
	 * Casts the superclass's wizard, which holds because the constructor only accepts a
	 * MediaFileWizard.
	 */
	@Override
	public MediaFileWizard getWizard() {
		return (MediaFileWizard) super.getWizard();
	}
}
