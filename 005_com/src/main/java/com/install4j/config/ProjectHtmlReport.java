/*
 * Writes an HTML report of one application configuration: a heading, its general properties, then
 * the startup screen and the other screens with their actions and form components, descending into
 * screen and action groups. Each node goes through printEntity, which writes a row with the icon
 * and text produced by the GUI table cell renderers on an off-screen JTable, then a nested table
 * listing only the properties whose values differ from those of a freshly created default bean.
 * The boolean tableOpen is passed through every property printer: the first row written opens the
 * table, each method returns the updated flag, and printEntity closes the table only if a row was
 * written. Labels, types and value formatting come from property editor panels, which
 * registerEntity points at the current node before its properties are printed.
 */
package com.install4j.config;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ConditionalNode;
import com.install4j.actions.FormComponentConfig;
import com.install4j.actions.GroupConfig;
import com.install4j.beans.InsetSide;
import com.install4j.actions.LinkConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.common.util.html.HtmlEscape;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.actions2.ActionScreen;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.install4j.gui.views.installer.formcomponents.FormComponentEnvironment;
import com.install4j.gui.views.installer.formcomponents.FormComponentNode;
import com.install4j.gui.views.installer.formcomponents.FormComponentsView;
import com.install4j.gui.views.installer.screens.ScreenCellRenderer;
import com.install4j.gui.views.installer.tree.ApplicationRenderer;
import com.install4j.gui.views.installer.tree.LinkRenderer;
import com.install4j.gui.views.installer.tree.ScreensAndActionsStep;
import com.install4j.gui.views.launcher.wizard.IconEditor;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.grid.StyledTableCellRenderer;

import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

public class ProjectHtmlReport implements IdDisplayable {

  /**
   * Supplies the property editor panels for applications, screens, actions and groups; here they
   * are used only for labels, types and formatting.
   */
  private ScreensAndActionsStep environmentFactory;
  /**
   * Supplies the form component property view and the table that printScreen fills with the
   * current screen's form components.
   */
  private FormComponentsView formEnvironment;
  /**
   * Renderers are reused for every node; the icon and text they hold belong to whichever node was
   * last passed to getTableCellRendererComponent.
   */
  private ApplicationRenderer applicationRenderer;
  private ScreenCellRenderer screenRenderer;
  private ActionScreen actionRenderer;
  private FormComponentNode formComponentRenderer;
  /**
   * Despite its name, this renderer is used for LinkConfig nodes.
   */
  private LinkRenderer groupRenderer;
  /**
   * Never shown; it only gives the renderers a table argument.
   */
  private JTable table;

  /**
   * Provides the export flag that decides whether IDs are written, and the host window handed to
   * customizers.
   */
  private ExportSettings parentFrame;

  public ProjectHtmlReport(ExportSettings parentFrame) {
    this.environmentFactory = new ScreensAndActionsStep(null);
    this.formEnvironment = new FormComponentsView(null, null);
    // The report itself is passed to each renderer as its IdDisplayable.
    this.applicationRenderer = new ApplicationRenderer(true, this);
    this.screenRenderer = new ScreenCellRenderer(false, this);
    this.actionRenderer = new ActionScreen(false, this);
    this.formComponentRenderer = new FormComponentNode(false, this);
    this.groupRenderer = new LinkRenderer(false, this);

    this.table = new JTable();

    this.parentFrame = parentFrame;
  }

  /**
   * IDs are not shown through the renderers; printDetails and printEntity write them explicitly
   * when export is enabled.
   */
  public boolean isShowIds() {
    return false;
  }

  public void printDetails(PrintWriter writer, ApplicationConfig applicationConfig) {
    // Configures the renderer for this application so that getIcon below returns its icon.
    applicationRenderer.getTableCellRendererComponent(table, new BeanRow(applicationConfig), false, false, 0, 0);
    String comment = null;
    // The grey ID suffix is added only when export is enabled; otherwise the heading has no
    // comment.
    if (parentFrame.isExportEnabled()) {
      comment = " <font color=\"#888888\">[ID " + applicationConfig.getId() + "]</font>";
    }
    HtmlReportExporter.writeHeading(writer, applicationConfig.toString(), applicationRenderer.getIcon(), comment);

    writer.print("<small>Note: only properties with non-default values are shown<br/><br/></small>");

    writer.print("<br/><b>General properties:</b><br/><br/>");
    writer.print("<table border=\"0\">");

    // No type row is printed because the heading already shows the name and icon.
    printEntity(writer, applicationConfig, false);

    writer.print("</table>");

    writer.print("<br/><b>Screens and actions:</b><br/><br/>");
    writer.print("<table border=\"0\">");

    ScreenConfig startupScreen = applicationConfig.getStartupScreen();
    // The startup screen is always listed before the screens of the main sequence.
    printScreen(writer, startupScreen);

    printScreens(writer, applicationConfig.getScreens());

    writer.print("</table>");

    HtmlReportExporter.writeSectionEnd(writer);
  }

  /**
   * Recurses through printScreenGroup for nested groups; disabled entries are skipped along with
   * everything inside them, and node types other than the three handled here are ignored.
   */
  private void printScreens(PrintWriter writer, List<AbstractBeanNode> screens) {
    // the list may contain screens, screen groups and links
    for (AbstractBeanNode screen : screens) {
      if (!screen.isEnabled()) continue;

      if (screen instanceof ScreenConfig) {
        printScreen(writer, (ScreenConfig)screen);
      } else if (screen instanceof GroupConfig) {
        printScreenGroup(writer, (GroupConfig)screen);
      } else if (screen instanceof LinkConfig) {
        // A link gets only its own row and properties; nothing is printed for the screens it
        // refers to.
        printEntity(writer, screen, true);
      }
    }
  }


  private void printScreenGroup(PrintWriter writer, GroupConfig screenGroup) {
    printEntity(writer, screenGroup, true);
    // Closes the property cell that printEntity left open and starts an indented row that holds
    // the nested table of the group's contents.
    writer.print("</td></tr><tr><td>&nbsp;</td><td>");

    writer.print("<br/><b>Screens in group:</b><br/><br/>");
    writer.print("<table border=\"0\">");

    printScreens(writer, screenGroup.getChildren());

    writer.print("</table>");
    writer.print("</td></tr>");
  }

  private void printActionGroup(PrintWriter writer, GroupConfig actionGroup) {
    printEntity(writer, actionGroup, true);
    // Same layout as printScreenGroup: the property cell is closed and the group's actions go into
    // an indented nested table.
    writer.print("</td></tr><tr><td>&nbsp;</td><td>");

    writer.print("<br/><b>Actions in group:</b><br/><br/>");
    writer.print("<table border=\"0\">");

    printActions(writer, actionGroup.getChildren());

    writer.print("</table>");
    writer.print("</td></tr>");
  }

  private void printScreen(PrintWriter writer, ScreenConfig screen) {
    // When printEntity returns false, nothing at all is written for the screen, including its
    // actions, form components and the closing tags below.
    if (!printEntity(writer, screen, true)) return;

    List actions = screen.getActions();
    // The actions table is placed inside the property cell that printEntity left open.
    if (actions.size() > 0) {
      writer.print("<br/><b>Actions:</b><br/><br/>");
      writer.print("<table border=\"0\">");
      printActions(writer, actions);
      writer.print("</table>");
    }

    List forms = screen.getFormComponents();
    if (forms.size() > 0) {
      // The screen's form components are loaded into the form view's table before a
      // FormComponentEnvironment is built on that view and assigned to each enabled component
      // ahead of its printEntity call.
      formEnvironment.getTable().setRows(formEnvironment.wrapConfigs(forms));

      FormComponentEnvironment env = new FormComponentEnvironment(formEnvironment);
      writer.print("<br/><b>Form components:</b><br/><br/>");
      writer.print("<table border=\"0\">");
      for (Iterator it = forms.iterator(); it.hasNext();) {
        FormComponentConfig formConfig = (FormComponentConfig)it.next();
        if (formConfig.isEnabled()) {
          formConfig.getFormComponent().setFormEnvironment(env);
          printEntity(writer, formConfig, true);
        }
      }
      writer.print("</table>");
    }

    // Closes the property cell opened by printEntity.
    writer.print("</td></tr>");
  }

  /**
   * Action groups are recursed into through printActionGroup; disabled actions and groups, with
   * their contents, are skipped.
   */
  private void printActions(PrintWriter writer, List actions) {
    for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
      AbstractBeanNode action = (AbstractBeanNode)iterator.next();
      if (!action.isEnabled()) continue;
      if (action instanceof GroupConfig) {
        printActionGroup(writer, (GroupConfig)action);
      } else {
        printEntity(writer, action, true);
      }
    }
  }

  /**
   * Returns false only for a node with comment support whose createBean yields null, and in that
   * case writes nothing; otherwise it writes the optional type row and then a property cell,
   * returning true.
   */
  private boolean printEntity(PrintWriter writer, AbstractBeanNode configNode, boolean printType) {
    BeanInfo beanInfo = configNode.getBeanInfo();
    Bean bean, defaultBean;
    if (configNode.hasCommentSupport()) {
      bean = configNode.getBean();
      // A freshly created bean provides the default values; only properties whose values differ
      // from it are listed.
      defaultBean = configNode.createBean();
      if (defaultBean == null) return false;
    } else {
      // Nodes without comment support get no beans and no properties, only a blank row below.
      bean = null;
      defaultBean = null;
    }

    StyledTableCellRenderer renderer = getRenderer(configNode);
    if (printType) {
      writer.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
      // The renderer must be configured for this node before its icon is read and exported to a
      // file referenced by the image tag.
      renderer.getTableCellRendererComponent(table, new BeanRow(configNode), false, false, 0, 0);
      Icon icon = renderer.getIcon();
      String iconPath = HtmlReportExporter.exportIcon(icon);
      HtmlEscape.writeImage(writer, iconPath, icon.getIconWidth(), icon.getIconHeight(), false);
      writer.print("</td><td style=\"padding-top:5 padding-bottom:5\"><b>");
      HtmlEscape.writeRendererText(renderer, writer);
      writer.print("</b>");

      // StartupScreen beans get no ID; for nodes without comment support bean is null, so the
      // instanceof test fails and the ID is printed.
      if (parentFrame.isExportEnabled() && !(bean instanceof StartupScreen)) {
        writer.print("<font color=\"#808080\"> [ID ");
        writer.print(configNode.getId());
        writer.print("]</font>");
      }

      writer.print("</tr>\n");
    }

    if (configNode.hasCommentSupport()) {
      PropertyEditorPanel propertyEnv = getEnvironment(configNode);
      // The panel is targeted at this node before any display name, type or format lookup is made
      // for its properties.
      registerEntity(propertyEnv, configNode);

      writer.print("<tr><td>&nbsp;</td><td>");
      PropertyDescriptor[] beanProperties = beanInfo.getPropertyDescriptors();

      boolean tableOpen = false;
      if (configNode.isCommentSet()) {
        // The comment is compared with an empty default, so an empty comment produces no row.
        tableOpen |= printProperty(writer, null, configNode.getComment(), "", tableOpen, "Comment", propertyEnv);
      }

      for (PropertyDescriptor beanProperty : beanProperties) {
        tableOpen |= printBeanProperty(writer, beanProperty, propertyEnv, bean, defaultBean, tableOpen);
      }

      // custom properties
      tableOpen |= printCustomizerProperties(writer, beanInfo, bean, propertyEnv, tableOpen);
      // extra properties
      tableOpen |= printTypeSpecificProperties(writer, configNode, propertyEnv, tableOpen);

      // If no property row was written, no table was opened and the cell stays empty; the caller
      // closes the cell.
      if (tableOpen) {
        writer.print("\n</table>\n");
      }
    } else {
      writer.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
    }

    return true;
  }

  /**
   * Creates a new customizer instance reflectively on every call; only customizers implementing
   * CustomizerCallback add rows. Their values are written without HTML escaping, and their null
   * default means null values are skipped. Any exception is printed to standard error and the rows
   * written up to that point still count through the returned flag.
   */
  private boolean printCustomizerProperties(PrintWriter writer, BeanInfo beanInfo, Bean bean, PropertyEditorPanel propertyEnv, boolean tableOpen) {
    Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
    if (customizerClass == null) return tableOpen;
    try {
      Customizer customizer = (Customizer) customizerClass.newInstance();
      if (customizer instanceof CustomizerCallback) {
        CustomizerCallback callback = (CustomizerCallback) customizer;
        callback.setParentWindow(parentFrame.getHost());
        customizer.setObject(bean);
        // Customizers that need the export settings implement ParentWindowAware to receive them.
        if (customizer instanceof ParentWindowAware) {
          ((ParentWindowAware) customizer).setParentFrame(parentFrame);
        }
        ProjectReportProperty[] reportProperties = callback.getProjectReportProperties();
        if (reportProperties != null && reportProperties.length > 0) {
          for (ProjectReportProperty reportProperty : reportProperties) {
            // The report property's own name is used as the label, so no panel lookup is needed.
            tableOpen |= printPropertyRow(writer, null, reportProperty.getReportValue(), null, tableOpen, reportProperty.getPropertyName(), propertyEnv, false);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tableOpen;
  }

  private boolean printTypeSpecificProperties(PrintWriter writer, AbstractBeanNode configNode, PropertyEditorPanel propertyEnv, boolean tableOpen) {
    // Dispatches by category; in the screen, action and form component cases a node of another
    // class, such as a group, adds no extra properties, and an unlisted category throws
    // AssertionError.
    switch (configNode.getCategory()) {
      case APPLICATION:
        return printApplicationProperties(writer, (ApplicationConfig)configNode, propertyEnv, tableOpen);
      case SCREEN:
        if (configNode instanceof ScreenConfig) {
          return printScreenProperties(writer, (ScreenConfig)configNode, propertyEnv, tableOpen);
        }
        break;
      case ACTION:
        if (configNode instanceof ActionNode) {
          return printActionProperties(writer, (ActionNode)configNode, propertyEnv, tableOpen);
        }
        break;
      case FORM_COMPONENT:
        if (configNode instanceof FormComponentConfig) {
          return printFormComponentProperties(writer, (FormComponentConfig)configNode, propertyEnv, tableOpen);
        }
        break;
      default:
        throw new AssertionError(configNode.getCategory());
    }
    return tableOpen;
  }

  private boolean printApplicationProperties(PrintWriter writer, ApplicationConfig applicationConfig, PropertyEditorPanel propertyEnv, boolean tableOpen) {
    Application application = applicationConfig.getBean();
    // Icon rows are added only when a custom icon is used; IconEditor fills rows as label and
    // value pairs, and rows with an empty value are skipped because of the empty default.
    if (application.isUseCustomIcon()) {
      ArrayList rows = new ArrayList();
      IconEditor.addIconToHTMLOptions(rows, application.isUseCustomIcon(), "Use custom icon",
              filePath(application.getCustomPngIcon16File()), filePath(application.getCustomPngIcon32File()),
              applicationConfig.getCustomIcoFile(false), applicationConfig.getCustomIcnsFile(false));
      for (Iterator it = rows.iterator(); it.hasNext();) {
        String[] row = (String[])it.next();
        tableOpen |= printPropertyRow(writer, null, row[1], "", tableOpen, row[0], propertyEnv, false);
      }
    }
    return tableOpen;
  }

  /**
   * A missing file becomes an empty string, which matches the empty default and therefore prints
   * nothing.
   */
  private String filePath(File file) {
    return file == null ? "" : file.getPath();
  }

  private boolean printScreenProperties(PrintWriter writer, ScreenConfig screenConfig, PropertyEditorPanel propertyEnv, boolean tableOpen) {
    // A new ScreenConfig on the same context supplies the default for each extra property. The
    // .install4j$ names carry no label here, so each is looked up in the panel, and a name the
    // panel cannot label is dropped.
    ScreenConfig defaultScreenConfig = new ScreenConfig(screenConfig.getContext());
    tableOpen |= printItemProperties(writer, screenConfig, defaultScreenConfig, tableOpen, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$preActivate", screenConfig.getPreActivation(false), defaultScreenConfig.getPreActivation(false), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$postActivate", screenConfig.getPostActivation(false), defaultScreenConfig.getPostActivation(false), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$validation", screenConfig.getValidation(false), defaultScreenConfig.getValidation(false), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$finishScreen", screenConfig.isFinishScreen(), defaultScreenConfig.isFinishScreen(), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$safeBackButton", screenConfig.getBackButton(), defaultScreenConfig.getBackButton(), tableOpen, null, propertyEnv);

    return tableOpen;
  }

  private boolean printActionProperties(PrintWriter writer, ActionNode actionNode, PropertyEditorPanel propertyEnv, boolean tableOpen) {
    // The defaults come from a new ActionNode on the same context, compared in the same way as for
    // screens.
    ActionNode defaultAction = new ActionNode(actionNode.getContext());
    tableOpen |= printItemProperties(writer, actionNode, defaultAction, tableOpen, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$multiExec", actionNode.isMultiExec(), defaultAction.isMultiExec(), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$failureStrategy", actionNode.getFailureStrategy(), defaultAction.getFailureStrategy(), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$errorMessage", actionNode.getErrorMessage(false), defaultAction.getErrorMessage(false), tableOpen, null, propertyEnv);

    return tableOpen;
  }

  private boolean printFormComponentProperties(PrintWriter writer, FormComponentConfig formComponentConfig, PropertyEditorPanel propertyEnv, boolean tableOpen) {
    // The defaults come from a new FormComponentConfig; the four insets are compared one side at a
    // time.
    FormComponentConfig defaultConfig = new FormComponentConfig(formComponentConfig.getContext());
    tableOpen |= printProperty(writer, ".install4j$initScript", formComponentConfig.getInitScript(false), defaultConfig.getInitScript(false), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$initOnceOnly", formComponentConfig.isResetInitOnPrevious(), defaultConfig.isResetInitOnPrevious(), tableOpen, null, propertyEnv);
    tableOpen |= printInsetProperty(writer, formComponentConfig, defaultConfig, tableOpen, propertyEnv, InsetSide.TOP);
    tableOpen |= printInsetProperty(writer, formComponentConfig, defaultConfig, tableOpen, propertyEnv, InsetSide.LEFT);
    tableOpen |= printInsetProperty(writer, formComponentConfig, defaultConfig, tableOpen, propertyEnv, InsetSide.BOTTOM);
    tableOpen |= printInsetProperty(writer, formComponentConfig, defaultConfig, tableOpen, propertyEnv, InsetSide.RIGHT);

    return tableOpen;
  }

  private boolean printInsetProperty(PrintWriter writer, FormComponentConfig formComponentConfig, FormComponentConfig defaultConfig, boolean tableOpen, PropertyEditorPanel propertyEnv, InsetSide side) {
    // The property key is the prefix followed by the string form of the side.
    tableOpen |= printProperty(writer, ".install4j$inset" + side, formComponentConfig.getInset(side), defaultConfig.getInset(side), tableOpen, null, propertyEnv);
    return tableOpen;
  }

  /**
   * Shared by screens and actions, both of which carry a condition expression and a rollback
   * barrier flag.
   */
  private boolean printItemProperties(PrintWriter writer, ConditionalNode screenAction, ConditionalNode defaultAction, boolean tableOpen, PropertyEditorPanel propertyEnv) {
    tableOpen |= printProperty(writer, ".install4j$conditionExpression", screenAction.getCondition(false), defaultAction.getCondition(false), tableOpen, null, propertyEnv);
    tableOpen |= printProperty(writer, ".install4j$rollbackBarrier", screenAction.isRollbackBarrier(), defaultAction.isRollbackBarrier(), tableOpen, null, propertyEnv);

    return tableOpen;
  }

  private void registerEntity(PropertyEditorPanel propertyEnv, AbstractBeanNode configNode) {
    if (propertyEnv != null) {
      propertyEnv.setTarget(configNode);
    }
  }

  /**
   * Properties with a blank display name are hidden. Both read methods are invoked reflectively,
   * and any failure, including a property without a read method, drops the row; returning false
   * then leaves the caller's flag unchanged because it is combined with |=.
   */
  private boolean printBeanProperty(PrintWriter writer, PropertyDescriptor beanProperty, PropertyEditorPanel propertyEnv, Bean bean, Bean defaultBean, boolean tableOpen) {
    String label = beanProperty.getDisplayName();
    if (label.trim().length() == 0) {
      return false;
    }
    try {
      Object value = beanProperty.getReadMethod().invoke(bean);
      Object defaultValue = beanProperty.getReadMethod().invoke(defaultBean);

      return printProperty(writer, beanProperty.getName(), value, defaultValue, tableOpen, label, propertyEnv);
    } catch (Exception e) {
      return false;
    }

  }

  /**
   * Bean and extra properties always have their raw values HTML-escaped.
   */
  private boolean printProperty(PrintWriter writer, String propertyName, Object value, Object defaultValue, boolean tableOpen, String overrideName, PropertyEditorPanel propertyEnv) {
    return printPropertyRow(writer, propertyName, value, defaultValue, tableOpen, overrideName, propertyEnv, true);
  }

  private boolean printPropertyRow(PrintWriter writer, String propertyName, Object value, Object defaultValue, boolean tableOpen, String overrideName, PropertyEditorPanel propertyEnv, boolean doHTMLQuoting) {
    // For example, a value x with a null default passes this check; with tableOpen false the table
    // is opened, the row is written and true is returned, so later rows in the same cell do not
    // open it again.
    if (valuesEqual(value, defaultValue)) return false;

    String label = overrideName;
    if (label == null) {
      label = propertyEnv.getDisplayName(propertyName);
      // A property the panel has no display name for is silently left out.
      if (label == null) return false;
    }

    Class type = propertyEnv.getPropertyType(propertyName);
    // Script-typed properties are wrapped in pre tags so that their line breaks are kept.
    boolean isScript = type != null && ScriptProperty.class.isAssignableFrom(type);

    if (!tableOpen) writer.print("<table border=\"0\" cellspacing=\"3\">\n");
    writer.print("<tr><td valign=\"top\">");
    writer.print("<nobr>");
    writer.print(label);
    writer.print("</nobr>");
    writer.print(":</td><td valign=\"top\">");
    if (isScript) writer.print("<pre>");
    printValue(writer, propertyName, value, propertyEnv, doHTMLQuoting);
    if (isScript) writer.print("</pre>");
    writer.print("</td></tr>\n");

    return true;
  }

  private void printValue(PrintWriter writer, String propertyName, Object value, PropertyEditorPanel propertyEnv, boolean doHTMLQuoting) {
    // Booleans use the report's own wording, and other values use the panel's formatter, whose
    // output is always escaped; raw toString output is escaped only when doHTMLQuoting is set.
    if (value instanceof Boolean) {
      writer.print(HtmlReportExporter.formatBoolean(((Boolean)value).booleanValue()));
    } else {
      String formatValue = propertyEnv.formatValue(propertyName, value);
      if (formatValue != null) {
        writer.print(HtmlEscape.escape(formatValue));
      } else {
        if (value != null) {
          if (doHTMLQuoting) writer.print(HtmlEscape.escape(value.toString()));
          else writer.print(value.toString());
        } else {
          // A null value only gets here when its default was not null.
          writer.print("[null]");
        }
      }
    }
  }

  /**
   * Null-safe equality: a null value and an empty-string default count as different, so the row is
   * printed.
   */
  private boolean valuesEqual(Object value, Object defaultValue) {
    if (value == null && defaultValue == null) return true;
    if (value == null || defaultValue == null) return false;
    return value.equals(defaultValue);
  }

  private StyledTableCellRenderer getRenderer(AbstractBeanNode configNode) {
    // Links are checked before their category, so they always use this renderer.
    if (configNode instanceof LinkConfig) {
      return groupRenderer;
    }
    switch (configNode.getCategory()) {
      case APPLICATION:
        return applicationRenderer;
      case SCREEN:
        return screenRenderer;
      case ACTION:
        return actionRenderer;
      case FORM_COMPONENT:
        return formComponentRenderer;
      default:
        throw new AssertionError(configNode.getCategory());
    }
  }

  private PropertyEditorPanel getEnvironment(AbstractBeanNode configNode) {
    // Groups are checked before their category, so screen groups and action groups share the group
    // view.
    if (configNode instanceof GroupConfig) {
      return environmentFactory.getGroupView();
    }
    switch (configNode.getCategory()) {
      case APPLICATION:
        return environmentFactory.getApplicationPanel();
      case SCREEN:
        return environmentFactory.getScreenPanel();
      case ACTION:
        return environmentFactory.getActionPanel();
      case FORM_COMPONENT:
        return formEnvironment.getPropertyView();
      default:
        throw new AssertionError(configNode.getCategory());
    }
  }

  /**
   * Implemented by customizers that need the export settings; printCustomizerProperties passes
   * them in after calling setObject.
   */
  public static interface ParentWindowAware {
    void setParentFrame(ExportSettings parent);
  }
}
