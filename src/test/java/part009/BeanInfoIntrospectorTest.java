package part009;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.installer.beaninfos.actions.SetVariableActionBeanInfo;
import com.install4j.runtime.beans.actions.control.SetVariableAction;
import com.install4j.runtime.beans.actions.services.InstallServiceAction;
import com.install4j.runtime.beans.formcomponents.ListComponent;
import org.junit.jupiter.api.Test;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** The Introspector finds 009's bean infos for their runtime beans once the search path is registered. */
class BeanInfoIntrospectorTest {

    private static PropertyDescriptor property(BeanInfo info, String name) {
        return Arrays.stream(info.getPropertyDescriptors()).filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void introspectorFindsActionAndFormComponentBeanInfos() throws Exception {
        AbstractBeanNode.initBeanInfoSearchPath();
        Introspector.flushCaches();

        BeanInfo setVariable = Introspector.getBeanInfo(SetVariableAction.class);
        assertEquals("Set a variable", setVariable.getBeanDescriptor().getDisplayName());
        assertEquals("General", property(setVariable, "variableName").getValue("propertyCategory"));

        BeanInfo service = Introspector.getBeanInfo(InstallServiceAction.class);
        assertEquals("Windows", property(service, "allowUserChangeStartType").getValue("propertyCategory"));
        assertEquals("com.install4j.runtime.beans.screens.ServicesScreen", service.getBeanDescriptor().getValue("associatedScreen"));

        BeanInfo list = Introspector.getBeanInfo(ListComponent.class);
        assertEquals("List entries", property(list, "listEntries").getDisplayName());
        assertEquals("List", property(list, "multiSelection").getValue("propertyCategory"));
    }

    @Test
    void setVariableNeedsScriptAndName() throws Exception {
        SetVariableActionBeanInfo validator = new SetVariableActionBeanInfo();
        SetVariableAction action = new SetVariableAction();
        action.setVariableName("x");
        assertEquals("script", assertThrows(BeanValidationException.class, () -> validator.validateBean(action)).getPropertyName());
        action.setScript(new ScriptProperty("return \"a\";"));
        action.setVariableName(" ");
        assertEquals("variableName", assertThrows(BeanValidationException.class, () -> validator.validateBean(action)).getPropertyName());
        action.setVariableName("x");
        validator.validateBean(action);
    }
}
