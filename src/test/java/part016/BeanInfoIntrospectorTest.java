package part016;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.installer.beaninfos.actions.jdbc.ExecuteSqlScriptActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.net.HttpRequestActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.models.KeyValuePairsModel;
import com.install4j.runtime.beans.actions.finish.ExecuteLauncherAction;
import com.install4j.runtime.beans.actions.jdbc.ExecuteSqlScriptAction;
import com.install4j.runtime.beans.actions.jdbc.ScriptSource;
import com.install4j.runtime.beans.actions.net.HttpRequestAction;
import com.install4j.runtime.beans.actions.net.WaitForHttpServerAction;
import com.install4j.runtime.beans.screens.FormScreen;
import org.junit.jupiter.api.Test;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The Introspector finds 016's network, JDBC and finish action bean infos for their runtime beans. */
class BeanInfoIntrospectorTest {

    private static PropertyDescriptor property(BeanInfo info, String name) {
        return Arrays.stream(info.getPropertyDescriptors()).filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void introspectorFindsNetJdbcAndFinishBeanInfos() throws Exception {
        AbstractBeanNode.initBeanInfoSearchPath();
        Introspector.flushCaches();

        BeanInfo http = Introspector.getBeanInfo(HttpRequestAction.class);
        assertEquals("HTTP request", http.getBeanDescriptor().getDisplayName());
        assertEquals("Response", property(http, "responseCodeVariableName").getValue("propertyCategory"));
        assertEquals(Integer.class, property(http, "responseCodeVariableName").getValue("variableValueClass"));
        assertEquals("performRollbackRequest", property(http, "rollbackUrl").getValue("parentProperty"));
        PropertyConverter[] converters = (PropertyConverter[])http.getBeanDescriptor().getValue("propertyConverters");
        PropertyConverter formData = Arrays.stream(converters).filter(c -> c.getContext().equals("keyValuePairs")).findFirst().orElseThrow();
        assertEquals(KeyValuePairsModel.class, formData.getPropertyCustomizerClass());
        assertEquals(http.getBeanDescriptor().getBeanClass().getMethod("getFormData").getReturnType(), formData.getPropertyClass());
        Map<?, ?> pairs = (Map<?, ?>)formData.valueFromString("a=1;b=x=y");
        assertEquals("x=y", pairs.get("b"));
        assertEquals("a=1;b=x=y", formData.valueToString(pairs));

        BeanInfo sql = Introspector.getBeanInfo(ExecuteSqlScriptAction.class);
        assertEquals("externalOrInternal", property(sql, "scriptFile").getValue("context"));
        assertEquals("Connection", property(sql, "jdbcUrl").getValue("propertyCategory"));

        BeanInfo launcher = Introspector.getBeanInfo(ExecuteLauncherAction.class);
        assertEquals(ActionElevationType.NONE, launcher.getBeanDescriptor().getValue("defaultActionElevationType"));
        assertEquals("Arguments", property(launcher, "arguments").getDisplayName());

        assertEquals("HTTP and network", Introspector.getBeanInfo(WaitForHttpServerAction.class).getBeanDescriptor().getValue("category"));
        assertEquals("Configurable form", Introspector.getBeanInfo(FormScreen.class).getBeanDescriptor().getDisplayName());
    }

    @Test
    void validationChecksWhatTheChosenOptionsNeed() throws Exception {
        HttpRequestActionBeanInfo httpInfo = new HttpRequestActionBeanInfo();
        HttpRequestAction http = new HttpRequestAction();
        http.setUrl("http://localhost/${installer:path}");
        httpInfo.validateBean(http);
        http.setPerformRollbackRequest(true);
        assertEquals("rollbackUrl", assertThrows(BeanValidationException.class, () -> httpInfo.validateBean(http)).getPropertyName());
        http.setRollbackUrl("localhost/undo");
        assertEquals("rollbackUrl", assertThrows(BeanValidationException.class, () -> httpInfo.validateBean(http)).getPropertyName());

        ExecuteSqlScriptActionBeanInfo sqlInfo = new ExecuteSqlScriptActionBeanInfo();
        ExecuteSqlScriptAction sql = new ExecuteSqlScriptAction();
        sql.setDriverClassName("org.h2.Driver");
        sql.setJdbcUrl("jdbc:h2:mem:test");
        sql.setScript("select 1");
        sqlInfo.validateBean(sql);
        sql.setScriptSource(ScriptSource.FILE);
        assertEquals("scriptFile", assertThrows(BeanValidationException.class, () -> sqlInfo.validateBean(sql)).getPropertyName());
        sql.setScriptFile(new File("setup.sql"));
        sqlInfo.validateBean(sql);
    }
}
