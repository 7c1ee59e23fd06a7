package com.toolkit.base.wizard;

/**
 * The wizard as its steps see it: a step reports changes of its fields and can close the
 * wizard.
 */
public interface WizardHandler {

    /** A field of a step was changed by the user. */
    void fieldChanged();

    /** Marks the wizard's data as changed or unchanged. */
    void setChanged(boolean changed);

    /** Closes the wizard. */
    void close();

    /** Shows or hides the wizard's window. */
    void setVisible(boolean visible);
}
