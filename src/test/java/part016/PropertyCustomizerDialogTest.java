package part016;

import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.model.ActionConfig;
import com.install4j.gui.views.installer.beaninfos.models.KeyValuePairsModel;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.propertyeditor.CustomizerEditDialog;
import com.install4j.runtime.beans.actions.net.HttpRequestAction;
import com.jidesoft.grid.Property;
import com.welneria.framework.gui.BaseFrame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The edit dialog of a map property (the form data of an HTTP request action): the rows entered
 * in its key-value table become the property's value on OK.
 */
class PropertyCustomizerDialogTest {
    @TempDir
    File dir;

    @Test
    void okHandsBackTheEnteredPairsOfAnUnsetMap() throws Exception {
        assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "needs a display");
        HttpRequestAction action = new HttpRequestAction();
        action.setFormData(null);
        ActionConfig config = new ActionConfig(new ProjectConfig(new File(dir, "hello.install4j"), new InstallerProject().getGeneralSettings()), action);
        Object[] value = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            BaseFrame frame = new BaseFrame() {
                protected int getDefaultWidth() {
                    return -1;
                }

                protected int getDefaultHeight() {
                    return -1;
                }
            };
            InstallerContext2 view = (InstallerContext2)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {InstallerContext2.class},
                    (proxy, method, args) -> switch (method.getName()) {
                        case "getParentWindow", "getWindow" -> frame;
                        case "getConfigObject" -> config;
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == args[0];
                        default -> null;
                    });
            Property property = new Property() {
                public Object getValue() {
                    return action.getFormData();
                }

                public void setValue(Object value) {
                }
            };
            property.setName("formData");
            property.setDisplayName("Form data");
            CustomizerEditDialog dialog = CustomizerEditDialog.create(view);
            dialog.setConverter(new EditorBinding("keyValuePairs", KeyValuePairsModel.class));
            dialog.setProperty(property);
            dialog.load(action.getFormData());
            JTable table = find(dialog.getContentPane(), JTable.class);
            ((javax.swing.table.DefaultTableModel)table.getModel()).addRow(new Object[] {"user", "alice"});
            try {
                Method onOk = CustomizerEditDialog.class.getDeclaredMethod("onOk");
                onOk.setAccessible(true);
                onOk.invoke(dialog);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            value[0] = dialog.getValue();
            dialog.dispose();
            frame.dispose();
        });
        assertEquals(Map.of("user", "alice"), value[0]);
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container)c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
