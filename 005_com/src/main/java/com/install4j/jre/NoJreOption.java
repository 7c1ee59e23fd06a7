/*
 * JRE option for installers with no JRE, answering false to both hasIncludedJre and isBundled.
 */
package com.install4j.jre;

import com.framework.beans.InstallerContext2;

public class NoJreOption extends JreOption {

  public NoJreOption(InstallerContext2 ctx) {
    super(ctx);
  }

  @Override
  public boolean hasIncludedJre() {
    return false;
  }

  @Override
  public boolean isBundled() {
    return false;
  }
}
