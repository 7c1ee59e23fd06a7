/*
 * Script condition whose result comes from Util.isWindowsVista; evaluate casts its arguments and
 * returns the boolean wrapped as an Object.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_108 extends Script {
    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
        return Util.isWindowsVista();
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        // Needs args[0] as InstallerContext and args[1] as InstallAction, otherwise the casts
        // throw ClassCastException.
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
    }
}
