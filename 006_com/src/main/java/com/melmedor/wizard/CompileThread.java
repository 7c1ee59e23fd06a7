/*
 * Runs the compiler on the compile screen's config on a separate thread, then moves the wizard to
 * the next phase unless it was canceled. The thread's own lock coordinates cancel with the start
 * and the end of run.
 */
package com.melmedor.wizard;

import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.wizard.screens.CompileScreen;

public class CompileThread extends Thread {
  private CompileScreen compileScreen;
  private MelmeDorCompiler compiler;
  private boolean canceled = false;
  private boolean completed = false;

  public CompileThread(CompileScreen compileScreen) {
    this.compileScreen = compileScreen;
  }

  /**
   * Returns true when the compile has not finished yet. If this is called before run creates the
   * compiler, run returns without compiling.
   */
  public synchronized boolean cancel() {
    if (compiler != null) {
      compiler.cancel();
    }
    canceled = true;
    return !completed;
  }

  public void run() {
    synchronized (this) {
      if (canceled) {
        return;
      }
      // The compiler is created under the lock so that a concurrent cancel either sees it or has
      // already stopped the run.
      compiler = new MelmeDorCompiler(compileScreen.getConfig(), compileScreen);
    }
    try {
      compiler.compile();
    } catch (InterruptedException e) {
      // An interruption leaves without marking the compile completed or advancing the wizard.
      return;
    } catch (Throwable t) {
      t.printStackTrace();
      // After the error is reported, control falls through and the wizard still advances unless
      // canceled.
      compileScreen.compileError("Compilation failed. Reason: " + t.getMessage());
    }
    synchronized (this) {
      completed = true;
      if (!canceled) {
        compileScreen.getWizardBase().nextPhase();
      }
    }
  }
}
