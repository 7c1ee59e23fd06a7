package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.a.f;
import com.install4j.config.a.n;
import com.install4j.config.a.p;
import com.install4j.config.a.t;
import com.install4j.config.a.w;
import com.install4j.config.i_2;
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
    // When activated, the default script hides the Next and Previous buttons and then calls
    // goForward(1, true, true).
    setDefaultPostActivationScript("context.getWizardContext().setControlButtonVisible(ControlButtonType.NEXT, false);\n" +
        "context.getWizardContext().setControlButtonVisible(ControlButtonType.PREVIOUS, false);\n" +
        "context.goForward(1, true, true);");
  }

  /**
   * The returned list always holds exactly one config, the progress component. Any other configs
   * in componentConfigs are not carried over.
   */
  @Override
  @NotNull
  public List<f> createFormComponentConfigs(i_2 screen, List<f> componentConfigs) {
    List<f> result = new ArrayList<>();
    result.add(createProgressConfig(screen, componentConfigs));
    return result;
  }

  private f createProgressConfig(i_2 screen, List<f> componentConfigs) {
    // Reuses a ProgressComponent already present in componentConfigs if there is one, so existing
    // settings are kept. Otherwise a new one is created.
    ProgressComponent progressComponent = w.findOrCreateFormComponent(componentConfigs, ProgressComponent.class);
    t component = new t(screen, progressComponent);
    n gridBagConfig = component.b();
    gridBagConfig.a(true);
    gridBagConfig.a(p.INCLUDE);
    gridBagConfig.a("Directory");
    gridBagConfig.a(Arrays.asList("statusVisible", "initialStatusMessage"));
    return component;
  }
}
