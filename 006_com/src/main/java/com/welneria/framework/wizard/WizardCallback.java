package com.welneria.framework.wizard;

/**
 * Implemented by a class to be notified of phase changes.
 *
 */
public interface WizardCallback
{
	/**
	 * Receives registered phase keys plus PHASE_COMPLETED and PHASE_DEFINE_REST.
	 */
	public void doPhase(String phaseName);
}
