/*
 * Reports to the installer whether the running system is Windows Vista, boxing the boolean result
 * so it can be returned as an Object.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_308 extends Script {
  private boolean eval(InstallerContext context) throws Exception {
    return Util.isWindowsVista();
  }

  protected Object evaluate(Object[] args) throws Exception {
    // The first argument must be the InstallerContext; any other type throws ClassCastException
    // here.
    InstallerContext context = (InstallerContext)args[0];

    return PrimitiveWrapper.wrap(eval(context));
  }
}
