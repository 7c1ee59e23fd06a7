package com.install4j.jre;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;

/**
 * hasIncludedJre and isBundled are independent flags; subclasses may report them in any
 * combination.
 */
public abstract class JreOption extends ConfigBase {

  protected JreOption(InstallerContext2 ctx) {
    super(ctx);
  }

  /**
   * @return true, if this JRE option describes a bundled or downloaded JRE.
   */
  public abstract boolean hasIncludedJre();

  /**
   * @return true, if this JRE option describes a bundled JRE.
   */
  public abstract boolean isBundled();
}
