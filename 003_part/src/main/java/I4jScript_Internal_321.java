/*
 * Answers whether the installer is running on Windows Vista, as an install4j script condition
 * whose boolean result is wrapped for return.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_321 extends Script {
    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
        return Util.isWindowsVista();
    }

    protected Object evaluate(Object[] args) throws Exception {
        // The args array must hold the installer context first and the action second; other types
        // throw ClassCastException here.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)args[0], (InstallAction)args[1]));
    }
}
