package part015;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.installer.beaninfos.actions.update.ScheduleUpdateActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.xml.XPathReplaceActionBeanInfo;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;
import com.install4j.runtime.beans.actions.update.ScheduleUpdateAction;
import com.install4j.runtime.beans.actions.xml.XPathReplaceAction;
import org.junit.jupiter.api.Test;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ActionBeanInfosTest {

    @Test
    void introspectorFindsRegisteredBeanInfos() throws Exception {
        AbstractBeanNode.initBeanInfoSearchPath();
        Introspector.flushCaches();

        BeanInfo fixCrLf = Introspector.getBeanInfo(FixCrLfAction.class);
        assertEquals("Fix line feeds", fixCrLf.getBeanDescriptor().getDisplayName());
        PropertyDescriptor files = Arrays.stream(fixCrLf.getPropertyDescriptors()).filter(p -> p.getName().equals("files")).findFirst().orElseThrow();
        assertEquals(FileSelectionMode.FILES_AND_DIRECTORIES, files.getValue(FilePropertyDescriptor.ATTRIBUTE_FILE_SELECTION_MODE));

        BeanInfo schedule = Introspector.getBeanInfo(ScheduleUpdateAction.class);
        assertEquals(ActionElevationType.NONE, schedule.getBeanDescriptor().getValue("defaultActionElevationType"));
        assertEquals(3, Arrays.stream(schedule.getPropertyDescriptors()).filter(p -> "Installation Error Handling".equals(p.getValue("propertyCategory"))).count());
    }

    @Test
    void validationRequiresFilesAndMatchExpression() throws Exception {
        XPathReplaceActionBeanInfo info = new XPathReplaceActionBeanInfo();
        XPathReplaceAction action = new XPathReplaceAction();
        action.setRegex("x");
        BeanValidationException e = assertThrows(BeanValidationException.class, () -> info.validateBean(action));
        assertEquals("files", e.getPropertyName());

        action.setFiles(new File[] {new File("a.xml")});
        action.setRegex(" ");
        assertEquals("regex", assertThrows(BeanValidationException.class, () -> info.validateBean(action)).getPropertyName());
        action.setRegex("a(b)");
        assertEquals("xpathExpression", assertThrows(BeanValidationException.class, () -> info.validateBean(action)).getPropertyName());
        action.setXpathExpression("/a/text()");
        info.validateBean(action);

        ScheduleUpdateAction update = new ScheduleUpdateAction();
        update.setInstallerFile(new File("setup.sh"));
        assertEquals("version", assertThrows(BeanValidationException.class, () -> new ScheduleUpdateActionBeanInfo().validateBean(update)).getPropertyName());
    }
}
