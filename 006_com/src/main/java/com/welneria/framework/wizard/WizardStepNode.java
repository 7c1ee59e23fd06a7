/*
 * Holds one entry of the wizard tree. It is either a step tied to a phase name, numbered when its
 * step number is positive, or a header that only carries fixed text. The display text is built on
 * the first toString call and cached.
 */
package com.welneria.framework.wizard;

import javax.swing.tree.DefaultMutableTreeNode;

public class WizardStepNode extends DefaultMutableTreeNode {

	private int stepNumber;

	private String phaseName;

	private String labelText;

	private String verbose;

	private String parentPhaseName;

	private boolean header = false;

	private boolean disabled = false;

	public WizardStepNode(int step, String phaseName, String labelText) {
		this.stepNumber = step;
		this.phaseName = phaseName;
		this.labelText = labelText;
	}

	/**
	 * A header gets its display text here, so toString never numbers it, and its phase name stays
	 * null.
	 */
	public WizardStepNode(String label) {
		this.verbose = label;
		this.header = true;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public String getParentPhaseName() {
		return parentPhaseName;
	}

	public void setParentPhaseName(String priPhaseName) {
		this.parentPhaseName = priPhaseName;
	}

	public boolean isHeader() {
		return header;
	}

	public String getLabelText() {
		return labelText;
	}

	/*
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// The result is computed once and cached. For example, step 3 labelled "Setup" shows "3.
		// Setup", while a step number of zero or below shows the label alone.
		if (verbose == null) {
			if (stepNumber > 0) {
				verbose = stepNumber + ". " + labelText;
			}
			else {
				verbose = labelText;
			}
		}
		return verbose;
	}
}
