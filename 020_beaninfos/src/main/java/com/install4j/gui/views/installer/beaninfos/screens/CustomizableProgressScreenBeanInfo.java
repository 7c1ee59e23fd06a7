/*
 * Bean info for a form-template screen that shows progress. Its constructor sets a default
 * post-activation script that hides the Next and Previous control buttons and then calls
 * context.goForward(1, true, true). As the form components initializer, it produces a single
 * grid-bag config that wraps a ProgressComponent; the config fills its space, uses INCLUDE layout
 * mode and group "Directory", and exposes statusVisible and initialStatusMessage as editable.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.a.FormComponentConfig;
import com.install4j.config.a.GridBagConfig;
import com.install4j.config.a.LayoutMode;
import com.install4j.config.a.GridBagComponentConfig;
import com.install4j.config.a.FormComponentsInitializer;
import com.install4j.config.ScreenConfig;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;
import com.install4j.runtime.beans.screens.CustomizableProgressScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class CustomizableProgressScreenBeanInfo extends FormTemplateBeanInfo {
  private static final Class<CustomizableProgressScreen> BEAN_CLASS = CustomizableProgressScreen.class;

  public CustomizableProgressScreenBeanInfo() {
    super("Display progress",
        "A form that displays a progress bar with a status line capturing the progress " +
            "information of associated actions. The default post-activation script " +
            "executes any associated actions immediately when the screen is activated. All " +
            "displayed messages are configurable.", BEAN_CLASS);
    setDefaultPostActivationScript("context.getWizardContext().setControlButtonVisible(ControlButtonType.NEXT, false);\n" +
        "context.getWizardContext().setControlButtonVisible(ControlButtonType.PREVIOUS, false);\n" +
        "context.goForward(1, true, true);");
  }

  @Override
  @NotNull
  public List<FormComponentConfig> createFormComponentConfigs(ScreenConfig screen, List<FormComponentConfig> componentConfigs) {
    // The result always holds exactly one entry, the progress config. No other entries from
    // componentConfigs are copied into it.
    List<FormComponentConfig> result = new ArrayList<>();
    result.add(createProgressConfig(screen, componentConfigs));
    return result;
  }

  private FormComponentConfig createProgressConfig(ScreenConfig screen, List<FormComponentConfig> componentConfigs) {
    // Takes the ProgressComponent that findOrCreateFormComponent returns for the supplied configs,
    // then wraps it in a new GridBagComponentConfig bound to this screen.
    ProgressComponent progressComponent = FormComponentsInitializer.findOrCreateFormComponent(componentConfigs, ProgressComponent.class);
    GridBagComponentConfig component = new GridBagComponentConfig(screen, progressComponent);
    GridBagConfig gridBagConfig = component.getGridBagConfig();
    gridBagConfig.setFill(true);
    gridBagConfig.setLayoutMode(LayoutMode.INCLUDE);
    gridBagConfig.setGroup("Directory");
    // Only these two named properties are listed as editable for the progress component.
    gridBagConfig.setEditableProperties(Arrays.asList("statusVisible", "initialStatusMessage"));
    return component;
  }
}
