package com.welrovan.wizard;

import com.welrovan.compiler.ExecutableCompiler;
import com.welrovan.wizard.steps.CompileStep;

/**
 * Runs compilation for a CompileStep off the caller's thread. When done, it moves the wizard
 * forward unless a cancel was requested.
 */
public class CompileThread extends Thread {
	
	private CompileStep wizard;

	private ExecutableCompiler compiler;

	private boolean cancelRequested = false;

	private boolean finished = false;

	public CompileThread(CompileStep wizard) {
		this.wizard = wizard;
	}

	/**
	 * Synchronized with the end of run(), so a cancel either stops next() or returns false because
	 * compilation already finished.
	 */
	public synchronized boolean cancel() {
		if (compiler != null) {
			compiler.cancel();
		}
		cancelRequested = true;
		return !finished;
	}

	@Override
	public void run() {
		synchronized (this) {
			if (cancelRequested) {
				return;
			}
			compiler = new ExecutableCompiler(wizard.getConfig(), wizard);
		}
		try {
			compiler.compile();
		} catch (InterruptedException e) {
			return;
		} catch (Throwable ex) {
			ex.printStackTrace();
			wizard.reportError("Compilation failed. Reason: "
					+ ex.getMessage());
		}

		synchronized (this) {
			finished = true;
			if (!cancelRequested) {
				wizard.getWizardFrame().next();
			}
		}
	}

}
