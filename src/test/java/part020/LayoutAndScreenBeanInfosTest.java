package part020;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Anchor;
import com.install4j.config.a.FormComponentConfig;
import com.install4j.config.a.FormComponentsInitializer;
import com.install4j.config.ScreenConfig;
import com.install4j.gui.views.installer.beaninfos.groups.TabGroupBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;
import com.install4j.runtime.beans.groups.TabGroup;
import com.install4j.runtime.beans.screens.CustomizableProgressScreen;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;

import com.install4j.actions.AbstractBeanNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LayoutAndScreenBeanInfosTest {

    @BeforeAll
    static void searchPath() {
        AbstractBeanNode.initBeanInfoSearchPath();
    }

    private static PropertyDescriptor property(BeanInfo beanInfo, String name) {
        for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
            if (descriptor.getName().equals(name)) {
                return descriptor;
            }
        }
        throw new AssertionError("no property " + name);
    }

    @Test
    @SuppressWarnings("unchecked")
    void tabGroupPropertiesAndImageRules() throws Exception {
        BeanInfo beanInfo = Introspector.getBeanInfo(TabGroup.class);
        assertEquals("Single tab", beanInfo.getBeanDescriptor().getDisplayName());
        assertEquals("Tab", property(beanInfo, "title").getValue("propertyCategory"));
        assertEquals("Layout", property(beanInfo, "cellSpacing").getValue("propertyCategory"));
        assertEquals("imageFile", property(beanInfo, "imageEdgeBackgroundColor").getValue("parentProperty"));

        TabGroup tab = new TabGroup();
        BiPredicate<Object, Object> edgeColor = (BiPredicate<Object, Object>) property(beanInfo, "imageEdgeBackgroundColor").getValue("visibilityDiscriminator");
        assertTrue(edgeColor.test(tab, "image.png"));
        assertFalse(edgeColor.test(tab, ""));
        tab.setImageAnchor(Anchor.CENTER);
        assertFalse(edgeColor.test(tab, "image.png"));

        assertThrows(BeanValidationException.class, () -> ((BeanValidator) new TabGroupBeanInfo()).validateBean(tab));
    }

    @Test
    void progressScreenKeepsItsProgressComponent() throws Exception {
        BeanInfo beanInfo = Introspector.getBeanInfo(CustomizableProgressScreen.class);
        assertEquals("Display progress", beanInfo.getBeanDescriptor().getDisplayName());
        assertEquals(Boolean.TRUE, beanInfo.getBeanDescriptor().getValue("formTemplate"));
        assertEquals("Messages", property(beanInfo, "subTitle").getValue("propertyCategory"));

        FormComponentsInitializer initializer = (FormComponentsInitializer) beanInfo.getBeanDescriptor().getValue("formComponentsInitializer");
        ProgressComponent progress = new ProgressComponent();
        List<FormComponentConfig> configs = initializer.createFormComponentConfigs(new ScreenConfig(new CustomizableProgressScreen()),
                Collections.singletonList(new FormComponentConfig(progress)));
        assertEquals(1, configs.size());
        assertSame(progress, configs.get(0).getBean());
    }
}
