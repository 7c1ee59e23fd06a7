package part005;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.installer.beaninfos.actions.ShowURLActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.formcomponents.ButtonComponentBeanInfo;
import com.install4j.gui.views.installer.beaninfos.screens.CustomizableDirectoryScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.screens.UninstallationScreenBeanInfo;
import com.install4j.runtime.beans.actions.control.ProgressChangeType;
import com.install4j.runtime.beans.actions.control.SetProgressAction;
import com.install4j.runtime.beans.actions.finish.ShowURLAction;
import com.install4j.runtime.beans.formcomponents.ButtonComponent;
import com.install4j.runtime.beans.formcomponents.DateTextfieldComponent;
import com.install4j.runtime.beans.formcomponents.TextAreaComponent;
import com.install4j.runtime.beans.screens.CustomizableDirectoryScreen;
import com.install4j.runtime.beans.screens.LicenseScreen;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;
import org.junit.jupiter.api.Test;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import static org.junit.jupiter.api.Assertions.*;

class BeanInfoIntrospectionTest {

    private static PropertyDescriptor property(BeanInfo info, String name) {
        return Arrays.stream(info.getPropertyDescriptors()).filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void introspectorFindsTheBeanInfosOfActionsScreensAndFormComponents() throws Exception {
        AbstractBeanNode.initBeanInfoSearchPath();
        Introspector.flushCaches();

        BeanInfo showUrl = Introspector.getBeanInfo(ShowURLAction.class);
        assertEquals("Show URL", showUrl.getBeanDescriptor().getDisplayName());
        assertEquals("com.install4j.runtime.beans.screens.FinishedScreen", showUrl.getBeanDescriptor().getValue("installerTargetScreen"));
        assertEquals("URL", property(showUrl, "urlSpec").getDisplayName());

        BeanInfo license = Introspector.getBeanInfo(LicenseScreen.class);
        assertEquals("Displayed license", property(license, "displayedText").getDisplayName());

        BeanInfo textArea = Introspector.getBeanInfo(TextAreaComponent.class);
        assertEquals("Text area", property(textArea, "fillVertical").getValue("propertyCategory"));
        // a date field offers no initial text
        BeanInfo dateField = Introspector.getBeanInfo(DateTextfieldComponent.class);
        assertTrue(Arrays.stream(dateField.getPropertyDescriptors()).noneMatch(p -> p.getName().equals("initialText")));
        assertTrue(Arrays.stream(textArea.getPropertyDescriptors()).anyMatch(p -> p.getName().equals("initialText")));
    }

    @Test
    void urlAndButtonValidation() throws Exception {
        ShowURLActionBeanInfo urlInfo = new ShowURLActionBeanInfo();
        ShowURLAction action = new ShowURLAction();
        action.setUrlSpec("no url");
        assertEquals("urlSpec", assertThrows(BeanValidationException.class, () -> urlInfo.validateBean(action)).getPropertyName());
        action.setUrlSpec("${installer:homepage}");
        urlInfo.validateBean(action);
        action.setUrlSpec(" ");
        assertThrows(BeanValidationException.class, () -> urlInfo.validateBean(action));

        ButtonComponentBeanInfo buttonInfo = new ButtonComponentBeanInfo();
        ButtonComponent button = new ButtonComponent();
        assertThrows(BeanValidationException.class, () -> buttonInfo.validateBean(button));
        button.setButtonText("Go");
        assertEquals("actionScript", assertThrows(BeanValidationException.class, () -> buttonInfo.validateBean(button)).getPropertyName());

        // the chosen directory goes into a variable, so its name is required once title and subtitle are set
        CustomizableDirectoryScreenBeanInfo directoryInfo = new CustomizableDirectoryScreenBeanInfo();
        CustomizableDirectoryScreen directory = new CustomizableDirectoryScreen();
        directory.setTitle("Folder");
        directory.setSubTitle("Where to?");
        assertEquals("variableName", assertThrows(BeanValidationException.class, () -> directoryInfo.validateBean(directory)).getPropertyName());
    }

    @Test
    @SuppressWarnings("unchecked")
    void progressPropertiesFollowTheChangeType() throws Exception {
        AbstractBeanNode.initBeanInfoSearchPath();
        BeanInfo info = Introspector.getBeanInfo(SetProgressAction.class);
        PropertyDescriptor percent = property(info, "percentValue");
        assertEquals("progressChangeType", percent.getValue("parentProperty"));
        BiPredicate<Object, Object> visible = (BiPredicate<Object, Object>)percent.getValue("visibilityDiscriminator");
        assertTrue(visible.test(new SetProgressAction(), ProgressChangeType.SET_PERCENT));
        assertFalse(visible.test(new SetProgressAction(), ProgressChangeType.SET_TIMER));
        assertFalse(visible.test(new SetProgressAction(), null));
    }

    @Test
    void uninstallationScreenGoesBeforeTheSuccessScreenOfTheDefaultOrder() {
        // the default uninstaller order: welcome, (uninstallation), success, failure
        List<Object> screens = List.of(new UninstallWelcomeScreen(), new UninstallSuccessScreen(), new UninstallFailureScreen());
        assertEquals(1, new UninstallationScreenBeanInfo().getInsertIndex(new UninstallationScreen(), screens));
    }
}
