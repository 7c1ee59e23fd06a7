package smallparts;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ScriptTest {
    private final String osName = System.getProperty("os.name");
    private final InstallerContext context = new InstallerContext() { };
    private final InstallAction action = new InstallAction() { };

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
