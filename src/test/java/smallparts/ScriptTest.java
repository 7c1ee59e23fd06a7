package smallparts;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ScriptTest {
    private final String osName = System.getProperty("os.name");
    private final InstallerContext context = handIn(InstallerContext.class);
    private final InstallAction action = handIn(InstallAction.class);

    // the installer runtime hands these in; the scripts only pass them on
    private static <T> T handIn(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null));
    }

    @AfterEach
    void restoreOsName() {
        System.setProperty("os.name", osName);
    }

    @Test
    void scriptsLoadedByNameAnswerWhetherThisIsWindowsVista() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        System.setProperty("os.name", "Windows Vista");
        assertEquals(Boolean.TRUE, Script.evaluate("I4jScript_Internal_108", loader, new Object[] {context, action}));
        assertEquals(Boolean.TRUE, Script.evaluate("I4jScript_Internal_308", loader, new Object[] {context}));
        System.setProperty("os.name", "Linux");
        assertEquals(Boolean.FALSE, Script.evaluate("I4jScript_Internal_321", loader, new Object[] {context, action}));
    }

    @Test
    void argumentsOfTheWrongTypeFail() {
        assertThrows(ClassCastException.class,
                () -> Script.evaluate("I4jScript_Internal_108", getClass().getClassLoader(), new Object[] {action, context}));
    }
}
