/*
 * Edits the bean behind a configuration object as a tabbed Swing panel, with a JIDE property
 * table, optional customizer tabs and a comments tab. setEditedObject drives each switch in a
 * fixed order. It saves the old tab selection and runs the old config's reset actions, then
 * rebuilds the pending converter, renderer and editor registrations. Next it introspects the bean
 * into Property objects, nests child properties under their parents and hides children whose
 * visibility discriminator rejects the parent's value. Finally it publishes the registrations and
 * installs a fresh table model. The published registrations sit in static lists shared by every
 * instance, so whichever panel last called reregisterEditors owns the global JIDE managers. Later
 * edits in the table or customizer come back through propertyChange, which recomputes child
 * visibility and tells the installer context the config changed.
 */
package com.install4j.gui.views.installer.beanproperties;

import com.common.config.ExecutableType;
import com.common.ui.util.BeanAttributes;
import com.welneria.framework.gui.LookAndFeelUtil;
import com.welneria.framework.gui.GuiUtil;
import com.welneria.framework.gui.properties.CategoryProperty;
import com.welneria.framework.gui.properties.DefaultRenderer;
import com.welneria.framework.gui.tabs.DefaultTabPane;
import com.welneria.framework.gui.tabs.Tab;
import com.welneria.framework.gui.tabs.TabPane;
import com.install4j.IconLoader;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.Settings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ConfigItem;
import com.install4j.config.model.Config;
import com.install4j.config.beans.InstallerConfig;
import com.install4j.config.model.ScreenType;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.gui.views.common.FileSuffixes;
import com.install4j.gui.views.common.PreviewMode;
import com.install4j.gui.views.installer.beaninfos.editors.AnchorEnumerationMapper;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.beaninfos.models.map.DefaultEnumModel;
import com.install4j.gui.views.installer.propertyeditor.filesedit.FileArrayConverter;
import com.install4j.gui.views.installer.filesedit.MultipleFilesEditDialogCache;
import com.install4j.gui.views.installer.propertyeditor.CategoryRowTableModel;
import com.install4j.gui.views.installer.propertyeditor.CustomizerEditorProvider;
import com.install4j.gui.views.installer.propertyeditor.DescriptionPane;
import com.install4j.gui.views.installer.propertyeditor.EditorContextFactory;
import com.install4j.gui.views.installer.propertyeditor.EnumCellEditorWithIcons;
import com.install4j.gui.views.installer.propertyeditor.EnumCellRenderer;
import com.install4j.gui.views.installer.propertyeditor.FileCellEditor;
import com.install4j.gui.views.installer.propertyeditor.FileConverter;
import com.install4j.gui.views.installer.propertyeditor.FileEditorContext;
import com.install4j.gui.views.installer.propertyeditor.FileListModel;
import com.install4j.gui.views.installer.propertyeditor.FileLocation;
import com.install4j.gui.views.installer.propertyeditor.FileObjectConverter;
import com.install4j.gui.views.installer.propertyeditor.FontCellEditor;
import com.install4j.gui.views.installer.propertyeditor.InsetsStyledLabelCustomizer;
import com.install4j.gui.views.installer.propertyeditor.MultilineCellEditor;
import com.install4j.gui.views.installer.propertyeditor.PanelCellEditor;
import com.install4j.gui.views.installer.propertyeditor.PropertyConverterAdapter;
import com.install4j.gui.views.installer.propertyeditor.PropertyEditorTable;
import com.install4j.gui.views.installer.propertyeditor.ScriptCellEditor;
import com.install4j.gui.views.installer.propertyeditor.SourcePreviewEditorFactory;
import com.install4j.gui.views.installer.propertyeditor.StringArrayCellEditor;
import com.install4j.gui.views.installer.propertyeditor.StringCellEditor;
import com.install4j.gui.views.installer.propertyeditor.StyledLabelCustomizer;
import com.install4j.gui.views.installer.propertyeditor.VariableNameCellEditor;
import com.install4j.gui.views.installer.propertyeditor.CheckBoxCellEditor;
import com.install4j.gui.views.installer.propertyeditor.CheckBoxCellRenderer;
import com.install4j.gui.views.installer.propertyeditor.localized.LocalizedFileCellEditor;
import com.install4j.gui.views.installer.propertyeditor.localized.LocalizedFileConverter;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DateConverter;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.DateCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.introspector.BeanIntrospector;
import com.install4j.actions.AbstractBeanNode;

import java.awt.Font;
import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * T is the concrete Config subtype that a subclass edits. Subclasses supply castConfig and
 * getScreenType. The panel registers itself as listener on its own table model and on any
 * installed customizer, so both report edits through propertyChange.
 */
public abstract class BeanEditorPanel<T extends Config> extends JPanel implements PropertyChangeListener {
  protected static final String INTERNAL_PREFIX = "__install4j$";

  /**
   * Named editor contexts act as lookup keys. A property whose editor context matches one of these
   * names gets the editor and renderer queued under the same context in registerStringEditors and
   * its siblings. SCRIPT_EDITOR is an EditorContextFactory instance rather than a plain named
   * context.
   */
  protected static final EditorContext MULTILINE_EDITOR = new EditorContext("multiline");
  protected static final EditorContext HTML_EDITOR = new EditorContext("html");
  protected static final EditorContext SCRIPT_EDITOR = new EditorContextFactory();
  protected static final EditorContext VARIABLE_NAME_EDITOR = new EditorContext("variableName");
  protected static final EditorContext NO_INSTALLER_VARIABLES_EDITOR = new EditorContext("noInstallerVariables");
  protected static final EditorContext FORM_COMPONENT_EDITOR = new EditorContext("formComponent");
  protected static final EditorContext FILESET_EDITOR = new EditorContext("fileset");
  protected static final EditorContext STRING_MAP_EDITOR = new EditorContext("stringToStringMap");
  /**
   * Used together with STRING_MAP_EDITOR: LinkedHashMap properties in this converter context are
   * converted through the PropertyConverterAdapter queued in registerStringEditors.
   */
  protected final static ConverterContext STRING_MAP_CONVERTER = new ConverterContext("stringToStringMap");

  /**
   * applyDescriptorSettings assigns this context to properties typed ExternalFile or
   * LocalizedExternalFile, which selects FileConverter instead of the FileObjectConverter
   * registered for File in the default context.
   */
  private static final ConverterContext EXTERNAL_FILE_CONVERTER = new ConverterContext("externalFile");
  private static final Icon PROPERTIES_ICON = IconLoader.getIcon("tab_properties_24.png");
  private static final Icon CUSTOMIZER_ICON = IconLoader.getIcon("tab_customizer_24.png");
  private static final Icon COMMENTS_ICON = IconLoader.getIcon("comment_24.png");
  private static final String COMMENTS_TITLE = "Comments";
  /**
   * Each map lists a subset of anchors in createAnchorIcons insertion order, which is the order in
   * which the choices appear. Traced through the flags, ANCHOR_ICONS holds all nine, HORIZONTAL
   * holds WEST, EAST and CENTER, VERTICAL holds NORTH, SOUTH and CENTER, CORNER holds the four
   * corner anchors, and SIDE holds NORTH, SOUTH, WEST and EAST.
   */
  private static final Map<Object, Icon> ANCHOR_ICONS = createAnchorIcons(true, true, true, true);
  private static final Map<Object, Icon> HORIZONTAL_ANCHOR_ICONS = createAnchorIcons(true, false, false, true);
  private static final Map<Object, Icon> VERTICAL_ANCHOR_ICONS = createAnchorIcons(false, true, false, true);
  private static final Map<Object, Icon> CORNER_ANCHOR_ICONS = createAnchorIcons(false, false, true, false);
  private static final Map<Object, Icon> SIDE_ANCHOR_ICONS = createAnchorIcons(true, true, false, false);
  private static final DefaultRenderer DEFAULT_RENDERER = new DefaultRenderer();

  /**
   * Builds an insertion-ordered icon map by flag. "orthogonal" adds the four corner anchors,
   * "vertical" adds NORTH and SOUTH, "horizontal" adds WEST and EAST, and "diagonal" adds CENTER.
   * Corners come first whenever they are included.
   */
  private static Map<Object, Icon> createAnchorIcons(boolean horizontal, boolean vertical, boolean orthogonal, boolean diagonal) {
    Map<Object, Icon> iconMap = new LinkedHashMap<Object, Icon>();
    if (orthogonal) {
      iconMap.put(Anchor.NORTHWEST, IconLoader.getIcon("layout_northwest_16.png"));
      iconMap.put(Anchor.NORTHEAST, IconLoader.getIcon("layout_northeast_16.png"));
      iconMap.put(Anchor.SOUTHWEST, IconLoader.getIcon("layout_southwest_16.png"));
      iconMap.put(Anchor.SOUTHEAST, IconLoader.getIcon("layout_southeast_16.png"));
    }
    if (vertical) {
      iconMap.put(Anchor.NORTH, IconLoader.getIcon("layout_north_16.png"));
      iconMap.put(Anchor.SOUTH, IconLoader.getIcon("layout_south_16.png"));
    }
    if (horizontal) {
      iconMap.put(Anchor.WEST, IconLoader.getIcon("layout_west_16.png"));
      iconMap.put(Anchor.EAST, IconLoader.getIcon("layout_east_16.png"));
    }
    if (diagonal) {
      iconMap.put(Anchor.CENTER, IconLoader.getIcon("layout_center_16.png"));
    }
    return iconMap;
  }

  /**
   * Predicate that filterLaunchers applies to the project's launchers to build the entries of one
   * launcher chooser.
   */
  private interface LauncherFilter {
    boolean accepts(OptionalFile optionalFile);
  }

  private static final LauncherFilter ALL_LAUNCHERS = new LauncherFilter() {
    @Override
    public boolean accepts(OptionalFile optionalFile) {
      return true;
    }
  };
  /**
   * Accepts only launchers whose executable type is SERVICE, and backs the "serviceLauncher"
   * chooser.
   */
  private static final LauncherFilter SERVICE_LAUNCHERS = new LauncherFilter() {
    @Override
    public boolean accepts(OptionalFile optionalFile) {
      return optionalFile.getLauncher().getExecutable().getType() == ExecutableType.SERVICE;
    }
  };
  /**
   * Accepts every non-service launcher, plus any service launcher whose optional file allows
   * non-service use.
   */
  private static final LauncherFilter NON_SERVICE_LAUNCHERS = new LauncherFilter() {
    @Override
    public boolean accepts(OptionalFile optionalFile) {
      return optionalFile.allowsNonServiceUse() || optionalFile.getLauncher().getExecutable().getType() != ExecutableType.SERVICE;
    }
  };

  /**
   * Predicate that filterComponents applies to the project's installation components to build the
   * entries of one component chooser.
   */
  private interface ComponentFilter {
    boolean accepts(ArchiveConfig archiveConfig);
  }

  private static final ComponentFilter ALL_COMPONENTS = new ComponentFilter() {
    @Override
    public boolean accepts(ArchiveConfig archiveConfig) {
      return true;
    }
  };
  /**
   * Keeps only components marked as downloadable, and backs the "downloadableComponent" chooser.
   */
  private static final ComponentFilter DOWNLOADABLE_COMPONENTS = new ComponentFilter() {
    @Override
    public boolean accepts(ArchiveConfig archiveConfig) {
      return archiveConfig.isDownloadable();
    }
  };

  static {
    // Runs once at class load, before any panel exists. It installs the JIDE default converters,
    // editors and renderers, then drops the default converter for File in the default context. The
    // File converter in that context therefore comes only from the FileObjectConverter entry that
    // registerFileEditors queues.
    AbstractBeanNode.initBeanInfoSearchPath();
    ObjectConverterManager.initDefaultConverter();
    ObjectConverterManager.unregisterConverter(File.class, ConverterContext.DEFAULT_CONTEXT);

    CellEditorManager.initDefaultEditor();
    CellRendererManager.initDefaultRenderer();
  }

  /**
   * These static lists hold the entries currently registered with the JIDE managers, and they are
   * shared by every panel instance. reregisterEditors unregisters exactly these before registering
   * a new set, so nothing left in them may be removed from the managers by other means.
   */
  protected static List<ConverterEntry> CONVERTERS = new ArrayList<ConverterEntry>();
  protected static List<RendererEntry> RENDERERS = new ArrayList<RendererEntry>();
  protected static List<EditorEntry> EDITORS = new ArrayList<EditorEntry>();

  /**
   * Default discriminator for children of a primitive boolean property that has no discriminator
   * of its own. A child is shown only when the parent's value unboxes to true.
   */
  private static final VisibilityDiscriminator BOOLEAN_VISIBILITY = new VisibilityDiscriminator() {
    @Override
    public boolean isVisible(Bean bean, Object propertyValue) {
      return (Boolean) propertyValue;
    }
  };

  /**
   * Supplies the project, parent window and base directory to the editors built here. It also
   * receives configChanged whenever the table model or customizer reports an edit.
   */
  private InstallerContext2 installerContext;
  /**
   * Null before the first setEditedObject call, after clearCurrentConfig, or when castConfig
   * rejects a config. Several methods, including finishEditing and propertyChange, dereference it
   * without checking.
   */
  private T currentConfig;

  /**
   * Strips any dotted prefix through simpleName, then scans for an exact name match. For example,
   * "settings.title" looks up "title". Returns null when nothing matches, and callers such as
   * BeanAttributes.getValue receive that null unchanged.
   */
  public static PropertyDescriptor findPropertyDescriptor(String propertyName, PropertyDescriptor[] descriptors) {
    propertyName = simpleName(propertyName);
    for (PropertyDescriptor propertyDescriptor : descriptors) {
      if (propertyDescriptor.getName().equals(propertyName)) {
        return propertyDescriptor;
      }
    }
    return null;
  }

  /**
   * Keeps only the text after the last dot. "a.b.c" becomes "c", and a name without a dot is
   * returned unchanged.
   */
  private static String simpleName(String propertyName) {
    int indexOfDot = propertyName.lastIndexOf('.');
    if (indexOfDot > -1) {
      propertyName = propertyName.substring(indexOfDot + 1);
    }
    return propertyName;
  }

  /**
   * Registrations for the bean being opened are gathered in these per-instance lists. They take
   * effect only when reregisterEditors copies them into the static lists and the JIDE managers.
   */
  protected List<ConverterEntry> pendingConverters = new ArrayList<ConverterEntry>();
  protected List<RendererEntry> pendingRenderers = new ArrayList<RendererEntry>();
  protected List<EditorEntry> pendingEditors = new ArrayList<EditorEntry>();
  private TabPane tabbedPane;
  private JComponent noticePanel;
  private Customizer customizer;
  private DescriptionPane descriptionPane;
  private PropertyEditorTable propertyTable;
  private PropertyTableModel<Property> tableModel;
  private CommentsPanel commentsPanel;
  /**
   * Maps each bean to the title of the tab last selected for it, so reopening the bean restores
   * that tab. Weak keys let an entry vanish once nothing else holds the bean.
   */
  private Map<Bean, String> savedSelections = new WeakHashMap<Bean, String>();

  /**
   * initComponents and buildLayout are overridable and run inside this constructor. An override
   * therefore executes before the subclass's own field initializers have run.
   */
  protected BeanEditorPanel(InstallerContext2 installerContext) {
    this.installerContext = installerContext;
    initComponents();
    buildLayout();
  }

  public abstract ScreenType getScreenType();

  /**
   * Narrows the generic config to T. Returning null makes setEditedObject stop right after
   * finishing and resetting the previous config, leaving the old tabs and table model on screen.
   */
  protected abstract T castConfig(Config currentConfig);

  /**
   * Switches the panel to another config. The steps are: save and close the old config, rebuild
   * registrations and tabs, introspect and populate properties, add the comments tab, restore the
   * saved tab, add the notice panel, publish registrations, then install the new model and hand
   * the bean to the customizer.
   */
  public void setEditedObject(Config currentConfig) {
    // The tab title is saved only when more than one tab exists, since a single tab leaves nothing
    // to restore. Edits are committed before runResetActions so that reset actions registered by
    // populateProperty for hidden external-file children operate on final values.
    if (this.currentConfig != null) {
      if (tabbedPane.getTabCount() > 1) {
        String name = tabbedPane.getSelectedTab().getTitle();
        savedSelections.put(this.currentConfig.getBean(), name);
      }
      finishEditing();
      this.currentConfig.runResetActions();
    }
    this.currentConfig = castConfig(currentConfig);
    if (this.currentConfig == null) {
      return;
    }

    // Pending lists are rebuilt from scratch for every config. registerDefaultEditors reads
    // launchers, components and file sets from the current project root, so the choosers reflect
    // the project as it is at this moment.
    clearPendingRegistrations();
    registerDefaultEditors();

    // Children hidden for the previous bean are discarded, so populateProperty's pool starts empty
    // for the new bean.
    propertyTable.getHiddenChildren().clear();

    // The properties tab is always recreated first. installCustomizer may remove it again and
    // append it after the customizer tabs.
    tabbedPane.removeAllTabs();
    showPropertiesTab();

    // The old customizer stops reporting to this panel, and the field is cleared so a bean without
    // a customizer does not keep the previous one.
    if (customizer != null) {
      customizer.removePropertyChangeListener(this);
      customizer = null;
    }
    // The previous notice panel is removed here and re-added below only if the new bean yields
    // one.
    if (noticePanel != null) {
      remove(noticePanel);
    }

    BeanInfo beanInfo = null;
    Bean bean = this.currentConfig.getBean();
    List<Property> properties = new ArrayList<Property>();
    if (bean != null) {
      // Fills properties with the top-level entries and, as a side effect, queues enum,
      // enumeration-mapper and property-converter registrations for this bean.
      beanInfo = introspectProperties(bean, bean.getClass(), properties);

      // Installing the customizer before addCommentsPanel keeps the comments tab last in the tab
      // strip.
      installCustomizer(beanInfo);

      onPropertiesLoaded(properties);

      // First pass without listeners: the table model does not exist yet, so visible children are
      // attached directly to their Property objects.
      for (Property property : properties) {
        populateProperty(property, beanInfo, false);
      }

      addCommentsPanel();
      // When only one tab exists, the tab strip is hidden and no saved tab is restored.
      boolean hiddenTabs = tabbedPane.getTabCount() == 1;
      tabbedPane.setVisible(!hiddenTabs);

      if (!hiddenTabs) {
        showTab(savedSelections.get(bean));
      }

      // A bean descriptor may supply its own notice component under "noticePanel". Otherwise a
      // default NoticePanel is created, but only when tabs are visible and the setting enables it.
      noticePanel = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "noticePanel", null, JComponent.class);
      if (noticePanel == null && !hiddenTabs && Settings.getInstance().isNoticePanelEnabled()) {
        noticePanel = new NoticePanel(currentConfig.getOwner(), currentConfig instanceof InstallerConfig);
      }
      if (noticePanel != null) {
        GuiUtil.setupComponent(noticePanel);
        add(noticePanel, "North");
      }
      // The notice panel was added or removed after layout, so the container is invalidated and
      // laid out again.
      invalidate();
      validate();
      repaint();

      // Top-level rows are ordered by PropertyComparator using this bean's BeanInfo before they go
      // into the model.
      Collections.sort(properties, new PropertyComparator(beanInfo));
    }
    // Publishing happens before the new model is set, so the new rows find this bean's converters,
    // renderers and editors. It also runs when the bean is null, which leaves only the default
    // registrations.
    reregisterEditors();

    // A new model is created for every config, and the panel listens to it so that edits reach
    // propertyChange.
    tableModel = new CategoryRowTableModel(properties, this);
    propertyTable.setModel(tableModel);
    // With no properties the description pane is disabled, and its text is reset in either case.
    descriptionPane.setEnabled(properties.size() > 0);
    descriptionPane.resetDescription();
    tableModel.addPropertyChangeListener(this);

    // The customizer receives the bean only after the table model is in place.
    if (customizer != null) {
      customizer.setObject(bean);
    }
    // beanInfo is null when the config has no bean, which passes null and clears any collapsed
    // categories.
    applyCollapsedCategories(beanInfo);
  }

  private void clearPendingRegistrations() {
    pendingConverters.clear();
    pendingRenderers.clear();
    pendingEditors.clear();
  }

  // Replaces the globally registered converters, renderers and editors with the pending ones
  private void reregisterEditors() {
    // Entries from the previous publication, possibly made by another panel instance since the
    // lists are static, are unregistered first. The pending lists are then copied in and
    // registered, so later changes to pending lists take effect only on the next call.
    for (ConverterEntry entry : CONVERTERS) {
      ObjectConverterManager.unregisterConverter(entry.type, entry.context);
    }
    for (RendererEntry entry : RENDERERS) {
      CellRendererManager.unregisterRenderer(entry.type, entry.context);
    }
    for (EditorEntry entry : EDITORS) {
      CellEditorManager.unregisterEditor(entry.type, entry.context);
    }
    CONVERTERS.clear();
    CONVERTERS.addAll(pendingConverters);
    RENDERERS.clear();
    RENDERERS.addAll(pendingRenderers);
    EDITORS.clear();
    EDITORS.addAll(pendingEditors);
    for (ConverterEntry entry : CONVERTERS) {
      ObjectConverterManager.registerConverter(entry.type, entry.converter, entry.context);
    }
    for (RendererEntry entry : RENDERERS) {
      CellRendererManager.registerRenderer(entry.type, entry.renderer, entry.context);
    }
    for (EditorEntry entry : EDITORS) {
      CellEditorManager.registerEditor(entry.type, entry.factory, entry.context);
    }
  }

  /**
   * A single CommentsPanel instance is reused for every config. It is rebound to the current
   * config and shown as a tab only when that config supports comments.
   */
  private void addCommentsPanel() {
    if (currentConfig.supportsComments()) {
      commentsPanel.setConfig(currentConfig);
      addTab(COMMENTS_TITLE, COMMENTS_ICON, commentsPanel);
    }
  }

  /**
   * Commits in-progress edits in the description pane, in the customizer when it implements
   * CustomizerCallback, and in the comments panel when comments are supported. Requires a non-null
   * currentConfig.
   */
  public void finishEditing() {
    descriptionPane.stopEditing();
    if (customizer instanceof CustomizerCallback) {
      CustomizerCallback customizerCallback = (CustomizerCallback)customizer;
      customizerCallback.stopEditing();
    }
    if (currentConfig.supportsComments()) {
      commentsPanel.stopEditing();
    }
  }

  /**
   * After this call, the next setEditedObject skips saving the tab, finishing edits and running
   * reset actions for the config that was cleared.
   */
  public void clearCurrentConfig() {
    currentConfig = null;
  }

  public JComponent getDescriptionPane() {
    return descriptionPane;
  }

  /**
   * The property table lives inside descriptionPane, so that tab is selected first whenever
   * several tabs exist. Unknown names do nothing.
   */
  public void selectProperty(String propertyName) {
    Property propertyToSelect = findProperty(propertyName);
    if (propertyToSelect != null) {
      if (tabbedPane.getTabCount() > 1) {
        tabbedPane.setSelectedComponent(descriptionPane);
      }
      propertyTable.setSelectedProperty(propertyToSelect);
    }
  }

  public T getCurrentConfig() {
    return currentConfig;
  }

  /**
   * Replaces the config reference only. Unlike setEditedObject, it leaves the table, tabs and
   * registrations unchanged.
   */
  public void setCurrentConfig(T currentConfig) {
    this.currentConfig = currentConfig;
  }

  private void notifyConfigChanged() {
    installerContext.configChanged();
  }

  protected TabPane getTabbedPane() {
    return tabbedPane;
  }

  protected InstallerContext2 getInstallerContext() {
    return installerContext;
  }

  /**
   * The description pane wraps the property table, so the properties tab shows both. The tab added
   * here is replaced when setEditedObject rebuilds the tabs.
   */
  protected void initComponents() {
    tabbedPane = new DefaultTabPane(200);
    propertyTable = new PropertyEditorTable(this, showDescription());
    descriptionPane = new DescriptionPane(propertyTable);

    commentsPanel = new CommentsPanel(installerContext);
    showPropertiesTab();
  }

  protected boolean showDescription() {
    return true;
  }

  private void showPropertiesTab() {
    addTab("Properties", PROPERTIES_ICON, descriptionPane);
  }

  protected void buildLayout() {
    // One growing column with two rows: the tab strip, then the tab content with no gap between.
    // hidemode 3 lets the hidden tab strip take no space when setEditedObject hides it.
    setLayout(new MigLayout("insets 0, hidemode 3", "[grow]", "[]0[grow]"));
    add(tabbedPane, "growx, gapbottom 2");
    add(tabbedPane.getContentComponent(), "newline, grow");
    propertyTable.setOpaque(false);
  }

  protected void onComponentAdded(final JComponent component) {
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Events from the table model refresh child visibility and run the descriptor's listener.
    // Events from either the model or the customizer mark the config changed, and events from
    // other sources are ignored.
    Object source = e.getSource();
    if (source == tableModel) {
      // The descriptor is found by simple name in the config's BeanInfo and may be null when no
      // descriptor matches.
      PropertyDescriptor propertyDescriptor = findPropertyDescriptor(e.getPropertyName(), currentConfig.getBeanInfo().getPropertyDescriptors());
      handlePropertyChange(e, propertyDescriptor);
    }
    if (source == tableModel || customizer != null && source == customizer) {
      notifyConfigChanged();
    }
  }

  /**
   * Repopulates the changed property with listeners installed, so its children's visibility is
   * recomputed against the new value and applied through the table model. A listener stored under
   * the descriptor's "propertyChangeListener" attribute then receives a copy of the event whose
   * source is the bean, and the table is repainted afterwards.
   */
  protected void handlePropertyChange(PropertyChangeEvent e, PropertyDescriptor propertyDescriptor) {
    String propertyName = e.getPropertyName();
    populateProperty(findProperty(propertyName), currentConfig.getBeanInfo(), true);

    PropertyChangeListener propertyChangeListener = BeanAttributes.getValue(propertyDescriptor, "propertyChangeListener", null, PropertyChangeListener.class);
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(new PropertyChangeEvent(currentConfig.getBean(), propertyName, e.getOldValue(), e.getNewValue()));

      propertyTable.repaint();
    }
  }

  /**
   * Maintains a per-name pool of children not currently shown. Each call moves the property's
   * current children into the pool, empties the property, then moves back every child whose
   * discriminator accepts the parent's value. For example, a boolean parent with children A and B
   * and no discriminators shows both when true; when false both stay pooled and the parent shows
   * none. Visible children are then populated recursively.
   */
  private void populateProperty(Property property, BeanInfo beanInfo, boolean installListeners) {
    String propertyName = property.getName();

    Map<String, List<Property>> childrenMap = propertyTable.getHiddenChildren();
    List<Property> children = childrenMap.get(propertyName);
    // The property counts as a parent if it has children now or if an earlier pass left children
    // in the pool, which happens when all of them were hidden.
    boolean defaultHasChildren = property.hasChildren() || children != null;

    if (defaultHasChildren) {
      if (children == null) {
        children = new ArrayList<Property>();
        childrenMap.put(propertyName, children);
      }

      // The children are copied before removeAllChildren, so they survive in the pool while the
      // property itself is emptied.
      children.addAll(copyChildren(property));
      property.removeAllChildren();

      List<Property> visibleChildren = new ArrayList<Property>();
      for (Iterator<Property> iterator = children.iterator(); iterator.hasNext();) {
        final Property child = iterator.next();
        VisibilityDiscriminator visibilityDiscriminator = findVisibilityDiscriminator(child, beanInfo.getPropertyDescriptors());

        // Only the primitive boolean type gets the default true-means-visible rule; a Boolean
        // wrapper parent without discriminators shows all children.
        if (visibilityDiscriminator == null && property.getType() == Boolean.TYPE) {
          visibilityDiscriminator = BOOLEAN_VISIBILITY;
        }

        // The discriminator receives the parent's value, not the child's, so one parent switch
        // controls every dependent child.
        boolean visible = visibilityDiscriminator == null ||
                visibilityDiscriminator.isVisible(currentConfig.getBean(), property.getValue());

        if (visible) {
          visibleChildren.add(child);
          iterator.remove();
          // The config is told which children are shown so it can track them.
          currentConfig.markPropertyVisible(child.getName());
        } else {
          // A hidden ExternalFile child that still holds a value gets a reset action keyed by its
          // name. setEditedObject runs it when leaving this config, which clears the file.
          if (child.getType() == ExternalFile.class && child.hasValue()) {
            currentConfig.addResetAction(child.getName(), new Runnable() {
              public void run() {
                child.setValue(null);
              }
            });
          }
        }
      }

      // With installListeners, the children go through the table model so the open table updates.
      // Without it, they are attached directly, because no model exists yet during
      // setEditedObject's first pass.
      if (visibleChildren.size() > 0) {
        Collections.sort(visibleChildren, new PropertyComparator(beanInfo));

        if (installListeners) {
          tableModel.setChildren(property, visibleChildren);
        } else {
          property.addChildren(-1, visibleChildren);
        }
      }

      // Only visible children recurse, so a hidden child's own children stay untouched until the
      // child is shown again.
      for (Property child : visibleChildren) {
        populateProperty(child, beanInfo, installListeners);
      }
    }
  }

  /**
   * ScreenProperty instances carry their own discriminator. All others read the
   * "visibilityDiscriminator" attribute of their descriptor, and null means always visible.
   */
  private VisibilityDiscriminator findVisibilityDiscriminator(Property property, PropertyDescriptor[] propertyDescriptors) {
    final Property child = property;
    if (child instanceof ScreenProperty) {
      return ((ScreenProperty) child).getVisibilityDiscriminator();
    }
    PropertyDescriptor propertyDescriptor = findPropertyDescriptor(child.getName(), propertyDescriptors);
    return BeanAttributes.getValue(propertyDescriptor, "visibilityDiscriminator", null, VisibilityDiscriminator.class);
  }

  /**
   * Returns a separate list, so the caller can empty the property and still keep its children.
   */
  private List<Property> copyChildren(Property property) {
    List children = property.getChildren();
    return new ArrayList<Property>(children);
  }

  /**
   * Queues the editors every bean gets. The Font editor is registered directly with
   * CellEditorManager rather than queued, so reregisterEditors never unregisters or replaces it.
   */
  protected void registerDefaultEditors() {
    registerStringEditors();
    registerFileEditors();
    registerBooleanEditors();
    registerAnchorEditors();

    // Only "serviceLauncher" receives the extra choice, which maps to a null value after the
    // listed launchers.
    addLauncherChooser("launcher", filterLaunchers(ALL_LAUNCHERS), null);
    addLauncherChooser("nonServiceLauncher", filterLaunchers(NON_SERVICE_LAUNCHERS), null);
    addLauncherChooser("serviceLauncher", filterLaunchers(SERVICE_LAUNCHERS), "[Other service executable]");

    addComponentChooser("component", filterComponents(ALL_COMPONENTS));
    addComponentChooser("downloadableComponent", filterComponents(DOWNLOADABLE_COMPONENTS));
    registerFileSetChooser();

    CellEditorManager.registerEditor(Font.class, new CellEditorFactory() {
      public CellEditor create() {
        return new FontCellEditor();
      }
    });
  }

  /**
   * Casts the config root to ProjectConfig and keeps the accepted launchers in project order.
   */
  private List<OptionalFile> filterLaunchers(LauncherFilter filter) {
    List<OptionalFile> files = ((ProjectConfig) currentConfig.getRoot()).getLaunchers().getAll();
    List<OptionalFile> filtered = new ArrayList<OptionalFile>();
    for (OptionalFile file : files) {
      if (filter.accepts(file)) {
        filtered.add(file);
      }
    }
    return filtered;
  }

  private void addLauncherChooser(String contextId, List<OptionalFile> launchers, String extraString) {
    addEnumEditor(contextId, launchers, "[Select a launcher]", extraString);
  }

  private List<ArchiveConfig> filterComponents(ComponentFilter filter) {
    List<ArchiveConfig> archives = ((ProjectConfig) currentConfig.getRoot()).getFilesConfig().getComponents();
    List<ArchiveConfig> filtered = new ArrayList<ArchiveConfig>();
    for (ArchiveConfig archive : archives) {
      if (filter.accepts(archive)) {
        filtered.add(archive);
      }
    }
    return filtered;
  }

  private void addComponentChooser(String contextId, List<ArchiveConfig> archives) {
    addEnumChooser(contextId, archives, "[Select an installation component]");
  }

  /**
   * Backs the file set editor context, where the empty first value is labelled "Default file set".
   */
  private void registerFileSetChooser() {
    List fileSets = ((ProjectConfig) getCurrentConfig().getRoot()).getFilesConfig().getFileSets();
    addEnumChooser(FILESET_EDITOR.getName(), fileSets, "Default file set");
  }

  protected void addEnumChooser(String contextId, List<? extends ConfigItem> configItems, String noSelectionString) {
    addEnumEditor(contextId, configItems, noSelectionString, null);
  }

  /**
   * Builds parallel value and label arrays: slot 0 holds "" with noSelectionString, slots 1 to n
   * hold item ids with their labels, and an optional last slot holds null with extraString. With
   * two launchers and an extra label the arrays have four slots, ["", id1, id2, null]; without the
   * extra label they have three. Config items are labelled by toString, other items by
   * getDisplayName(false).
   */
  protected void addEnumEditor(String contextId, List<? extends ConfigItem> configItems, String noSelectionString, String extraString) {
    int length = configItems.size();
    boolean globalVisible = extraString == null;
    int valuesLength = length + (globalVisible ? 1 : 2);

    String[] values = new String[valuesLength];
    String[] valueStrings = new String[valuesLength];
    values[0] = "";
    valueStrings[0] = noSelectionString;
    for (int i = 0; i < configItems.size(); i++) {
      ConfigItem configItem = configItems.get(i);
      values[i + 1] = configItem.getId();
      String name;
      if (configItem instanceof Config) {
        name = configItem.toString();
      } else {
        name = configItem.getDisplayName(false);
      }
      valueStrings[i + 1] = name;
    }
    if (extraString != null) {
      values[values.length - 1] = null;
      valueStrings[valueStrings.length - 1] = extraString;
    }
    final EnumConverter converter = new EnumConverter(contextId, String.class, values, valueStrings);

    final EditorContext editorContext = new EditorContext(converter.getName());
    TableCellRenderer renderer = new EnumCellRenderer(converter);
    // The converter is queued for String under ConverterContext(contextId), while the renderer and
    // editor use an editor context named after the converter, which is contextId. A property whose
    // descriptor context is, say, "launcher" gets both matching contexts in
    // applyDescriptorSettings.
    pendingConverters.add(new ConverterEntry(String.class, converter, new ConverterContext(contextId)));
    pendingRenderers.add(new RendererEntry(converter.getType(), renderer, editorContext));
    pendingEditors.add(new EditorEntry(converter.getType(), new CellEditorFactory() {
      public CellEditor create() {
        return new EnumCellEditorWithIcons(converter);
      }
    }, editorContext));
  }

  /**
   * Insets in form-component contexts get a styled label renderer. Five anchor mappers then queue
   * converters, renderers and editors that offer different anchor subsets, each in its own context
   * such as "corners" or "sides".
   */
  private void registerAnchorEditors() {
    pendingRenderers.add(new RendererEntry(Insets.class, new InsetsStyledLabelCustomizer(), FORM_COMPONENT_EDITOR));

    registerEnumerationMapper(new AnchorEnumerationMapper(Anchor.class, ANCHOR_ICONS));
    registerEnumerationMapper(new AnchorEnumerationMapper(Anchor.class, CORNER_ANCHOR_ICONS, CORNER_ANCHOR_ICONS.keySet(), "corners"));
    registerEnumerationMapper(new AnchorEnumerationMapper(Anchor.class, SIDE_ANCHOR_ICONS, SIDE_ANCHOR_ICONS.keySet(), "sides"));
    registerEnumerationMapper(new AnchorEnumerationMapper(Anchor.class, HORIZONTAL_ANCHOR_ICONS, HORIZONTAL_ANCHOR_ICONS.keySet(), "horizontal"));
    registerEnumerationMapper(new AnchorEnumerationMapper(Anchor.class, VERTICAL_ANCHOR_ICONS, VERTICAL_ANCHOR_ICONS.keySet(), "vertical"));
  }

  private void registerBooleanEditors() {
    registerBooleanEditorFor(Boolean.TYPE);
    registerBooleanEditorFor(Boolean.class);
  }

  /**
   * The renderer is chosen once, when it is queued, while the editor factory checks the
   * look-and-feel setting each time it creates an editor. Both go in the default context, so they
   * apply to every property of the given boolean type.
   */
  private void registerBooleanEditorFor(Class booleanClass) {
    pendingEditors.add(new EditorEntry(booleanClass, new CellEditorFactory() {
      public CellEditor create() {
        return LookAndFeelUtil.useStandardCheckBoxes() ? new BooleanCheckBoxCellEditor() : new CheckBoxCellEditor();
      }
    }, EditorContext.DEFAULT_CONTEXT));
    pendingRenderers.add(new RendererEntry(booleanClass, LookAndFeelUtil.useStandardCheckBoxes() ?
            new BooleanCheckBoxCellRenderer() : new CheckBoxCellRenderer(), EditorContext.DEFAULT_CONTEXT));
  }

  /**
   * File properties use FileObjectConverter in the default converter context and FileConverter in
   * the external-file context. Editors are selected by FileEditorContext: OTHER gets a plain file
   * editor, while TEXT and HTML get a panel editor with a matching preview. Each factory builds a
   * new FileListModel from the parent window and base directory at the moment it creates the
   * editor.
   */
  private void registerFileEditors() {
    pendingConverters.add(new ConverterEntry(File.class, new FileObjectConverter(), ConverterContext.DEFAULT_CONTEXT));
    pendingConverters.add(new ConverterEntry(File.class, new FileConverter(), EXTERNAL_FILE_CONVERTER));
    pendingEditors.add(new EditorEntry(File.class, new CellEditorFactory() {
      public CellEditor create() {
        return new FileCellEditor(installerContext, new FileListModel(
                installerContext.getParentWindow(), installerContext.getBaseDirectory()));
      }
    }, FileEditorContext.OTHER_CONTEXT));
    pendingEditors.add(new EditorEntry(File.class, new CellEditorFactory() {
      public CellEditor create() {
        return new PanelCellEditor(installerContext, new FileListModel(
                installerContext.getParentWindow(), installerContext.getBaseDirectory()), installerContext.getParentWindow(),
                installerContext, PreviewMode.Type.TEXT);
      }
    }, FileEditorContext.TEXT_CONTEXT));
    pendingEditors.add(new EditorEntry(File.class, new CellEditorFactory() {
      public CellEditor create() {
        return new PanelCellEditor(installerContext, new FileListModel(
                installerContext.getParentWindow(), installerContext.getBaseDirectory()),
                installerContext.getParentWindow(), installerContext, PreviewMode.Type.HTML);
      }
    }, FileEditorContext.HTML_CONTEXT));

    // Localized external files get one converter, renderer and editor, all in the default
    // contexts.
    pendingConverters.add(new ConverterEntry(LocalizedExternalFile.class, new LocalizedFileConverter(), ConverterContext.DEFAULT_CONTEXT));
    pendingRenderers.add(new RendererEntry(LocalizedExternalFile.class, DEFAULT_RENDERER, EditorContext.DEFAULT_CONTEXT));
    pendingEditors.add(new EditorEntry(LocalizedExternalFile.class, new CellEditorFactory() {
      public CellEditor create() {
        return new LocalizedFileCellEditor(installerContext);
      }
    }, EditorContext.DEFAULT_CONTEXT));

    // File arrays are edited through MultipleFilesEditDialogCache in the OTHER file context.
    pendingConverters.add(new ConverterEntry(File[].class, new FileArrayConverter(), ConverterContext.DEFAULT_CONTEXT));
    pendingEditors.add(new EditorEntry(File[].class, new CellEditorFactory() {
      public CellEditor create() {
        return new MultipleFilesEditDialogCache(installerContext);
      }
    }, FileEditorContext.OTHER_CONTEXT));
  }

  /**
   * Queues String editors keyed by context: the default, no-installer-variables, multiline, HTML
   * source preview, script and variable-name contexts. Script properties also get
   * ScriptCellEditor, and string-to-string maps and string arrays get their own editors.
   */
  private void registerStringEditors() {
    pendingEditors.add(new EditorEntry(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new StringCellEditor(installerContext);
      }
    }, EditorContext.DEFAULT_CONTEXT));
    pendingEditors.add(new EditorEntry(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new StringCellEditor(String.class, installerContext, false, true);
      }
    }, NO_INSTALLER_VARIABLES_EDITOR));
    pendingRenderers.add(new RendererEntry(String.class, DEFAULT_RENDERER, MULTILINE_EDITOR));
    pendingEditors.add(new EditorEntry(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new MultilineCellEditor(installerContext);
      }
    }, MULTILINE_EDITOR));
    pendingRenderers.add(new RendererEntry(String.class, DEFAULT_RENDERER, HTML_EDITOR));
    pendingEditors.add(new EditorEntry(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new SourcePreviewEditorFactory(installerContext);
      }
    }, HTML_EDITOR));
    pendingRenderers.add(new RendererEntry(String.class, DEFAULT_RENDERER, SCRIPT_EDITOR));
    pendingEditors.add(new EditorEntry(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new ScriptCellEditor(installerContext);
      }
    }, SCRIPT_EDITOR));
    pendingRenderers.add(new RendererEntry(ScriptProperty.class, DEFAULT_RENDERER, SCRIPT_EDITOR));
    pendingEditors.add(new EditorEntry(ScriptProperty.class, new CellEditorFactory() {
      public CellEditor create() {
        return new ScriptCellEditor(installerContext);
      }
    }, SCRIPT_EDITOR));
    pendingEditors.add(new EditorEntry(String.class, new CellEditorFactory() {
      public CellEditor create() {
        return new VariableNameCellEditor(installerContext);
      }
    }, VARIABLE_NAME_EDITOR));

    // One binding, using the "defaultConverterContext" name and DefaultEnumModel, is shared by the
    // map converter and its editor so both treat values the same way.
    final EditorBinding binding = new EditorBinding("defaultConverterContext", DefaultEnumModel.class);
    pendingConverters.add(new ConverterEntry(LinkedHashMap.class, new PropertyConverterAdapter(binding), STRING_MAP_CONVERTER));
    pendingEditors.add(new EditorEntry(LinkedHashMap.class, new CellEditorFactory() {
      public CellEditor create() {
        return new CustomizerEditorProvider(installerContext, binding);
      }
    }, STRING_MAP_EDITOR));

    pendingEditors.add(new EditorEntry(String[].class, new CellEditorFactory() {
      public CellEditor create() {
        return new StringArrayCellEditor(installerContext);
      }
    }, EditorContext.DEFAULT_CONTEXT));
  }

  /**
   * Labels each constant by its toString and returns the resulting editor context.
   */
  protected EditorContext enumEditorContextFor(Class enumClass) {
    return createEnumEditorContext(enumClass, enumClass.getEnumConstants(), null);
  }

  /**
   * Queues a renderer and editor for the enum type under the context "defaultEnumContext", which
   * is the name resolveContext hands to enums lacking an explicit context. Because every enum uses
   * that same name, entries are told apart by type. No converter is queued here.
   */
  protected EditorContext createEnumEditorContext(final Class enumClass, final Object[] enumConstants, StyledLabelCustomizer styleCustomizer) {
    String[] names = new String[enumConstants.length];
    for (int i = 0; i < enumConstants.length; i++) {
      Object enumConstant = enumConstants[i];
      names[i] = enumConstant.toString();
    }
    final EnumConverter converter = new EnumConverter("defaultEnumContext", enumClass, enumConstants, names);
    final EditorContext editorContext = new EditorContext(converter.getName());
    pendingRenderers.add(new RendererEntry(converter.getType(), new EnumCellRenderer(converter, styleCustomizer), editorContext));
    pendingEditors.add(new EditorEntry(converter.getType(), new CellEditorFactory() {
      public CellEditor create() {
        return new EnumCellEditorWithIcons(converter, styleCustomizer);
      }
    }, editorContext));
    return editorContext;
  }

  private void installCustomizer(BeanInfo beanInfo) {
    // Without a project, no customizer is installed and only the property tabs appear.
    if (installerContext.getProject() == null) {
      return;
    }
    Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
    if (customizerClass != null) {
      try {
        // The customizer class is instantiated through its no-argument constructor and must also
        // be a JComponent. Any exception is printed and the remaining steps are skipped.
        customizer = (Customizer)customizerClass.newInstance();
        if (customizer instanceof CustomizerCallback) {
          CustomizerCallback customizerCallback = (CustomizerCallback)customizer;
          customizerCallback.setParentWindow(installerContext.getParentWindow());
        }

        JComponent customizerComponent = (JComponent)customizer;
        // Placement defaults to BEFORE_PROPERTIES. In that case the properties tab is removed, the
        // customizer tabs are added, and the properties tab is appended again, so the customizer
        // tabs come first.
        CustomizerPlacement placement = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "customizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);
        if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
          tabbedPane.removeAllTabs();
        }

        Icon defaultIcon = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "customizerIcon", CUSTOMIZER_ICON, Icon.class);
        // A JTabbedPane customizer is flattened into this panel's tabs, and any tab without an
        // icon gets the descriptor's "customizerIcon" or the default. The loop always reads index
        // 0 and removes nothing itself, so it relies on each moved component leaving
        // customizerTabbedPane once it is placed under its new parent.
        if (customizerComponent instanceof JTabbedPane) {
          JTabbedPane customizerTabbedPane = (JTabbedPane)customizerComponent;
          while (customizerTabbedPane.getTabCount() > 0) {
            JComponent componentAt = (JComponent)customizerTabbedPane.getComponentAt(0);
            IconLoader.prepareComponent(componentAt);
            Icon iconAt = customizerTabbedPane.getIconAt(0);
            if (iconAt == null) {
              iconAt = defaultIcon;
            }
            addTab(customizerTabbedPane.getTitleAt(0), iconAt, componentAt);
          }
        } else {
          IconLoader.prepareComponent(customizerComponent);
          // A single-component customizer is titled by its component name.
          addTab(customizerComponent.getName(), defaultIcon, customizerComponent);
        }
        if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
          showPropertiesTab();
        }

        customizer.addPropertyChangeListener(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Introspects the bean and queues descriptor-driven registrations. Hidden properties are
   * skipped, and a property with a resolvable "parentProperty" attribute is attached under that
   * parent instead of listed. Any remaining editable property is added to standaloneProperties,
   * replacing an earlier entry with the same name. Returns null if getBeanInfo throws, after
   * printing the exception.
   */
  protected BeanInfo introspectProperties(Bean bean, Class beanClass, List<Property> standaloneProperties) {
    BeanInfo beanInfo = null;
    try {
      beanInfo = Introspector.getBeanInfo(beanClass);
      BeanIntrospector beanIntrospector = new BeanIntrospector(bean.getClass(), beanInfo);
      List<Property> properties = beanIntrospector.createPropertyList(bean);
      applyPropertyDescriptors(properties, beanInfo);
      registerEnumerationMappers(beanInfo);
      registerPropertyConverters(beanInfo);

      for (Property property : properties) {
        // Enum editor contexts are queued before the hidden check, so hidden enum properties still
        // register their editors.
        if (property.getType().isEnum()) {
          enumEditorContextFor(property.getType());
        }
        String name = property.getName();

        if (isHiddenProperty(name)) {
          continue;
        }

        // Removes at most one existing entry with the same name, so the list keeps one row per
        // name.
        for (Iterator<Property> iterator = standaloneProperties.iterator(); iterator.hasNext();) {
          Property standaloneProperty = iterator.next();
          if (standaloneProperty.getName().equals(name)) {
            iterator.remove();
            break;
          }
        }
        // Attached children are kept whether or not they are editable; only standalone properties
        // must be editable.
        if (!attachToParent(property, properties, beanInfo)) {
          if (property.isEditable()) {
            standaloneProperties.add(property);
          }
        }
      }
    } catch (IntrospectionException e) {
      e.printStackTrace();
    }
    return beanInfo;
  }

  /**
   * Looks up the descriptor's "parentProperty" name within all introspected properties, including
   * hidden ones. If a "propertyCategory" is also set, the child goes under that category node of
   * the parent. For example, "port" with parent "server" and category "Advanced" lands in server's
   * "Advanced" node. Returns false when no parent is named or the named parent is absent, so the
   * property is treated as standalone.
   */
  private boolean attachToParent(Property property, List properties, BeanInfo beanInfo) {
    PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
    String propertyName = property.getName();
    PropertyDescriptor propertyDescriptor = findPropertyDescriptor(propertyName, propertyDescriptors);
    String parentPropertyName = BeanAttributes.getValue(propertyDescriptor, "parentProperty", null, String.class);
    if (parentPropertyName == null) {
      return false;
    }
    for (Property parentCandidate : (List<Property>)properties) {
      if (parentCandidate.getName().equals(parentPropertyName)) {
        String propertyCategory = BeanAttributes.getValue(findPropertyDescriptor(propertyName, propertyDescriptors), "propertyCategory", null, String.class);
        parentCandidate = findOrCreateCategory(parentCandidate, propertyCategory);
        parentCandidate.addChild(property);
        return true;
      }
    }
    return false;
  }

  /**
   * Reuses an existing CategoryProperty child with the same name, so siblings that share a
   * category end up under one node. A null category attaches directly to the parent.
   */
  private Property findOrCreateCategory(Property parent, String propertyCategory) {
    if (propertyCategory == null) {
      return parent;
    }

    List children = parent.getChildren();
    if (children != null) {
      for (Object o : children) {
        Property candidate = (Property)o;
        if (candidate instanceof CategoryProperty && candidate.getName().equals(propertyCategory)) {
          return candidate;
        }
      }
    }
    CategoryProperty categoryProperty = new CategoryProperty(propertyCategory);
    parent.addChild(categoryProperty);

    return categoryProperty;
  }

  /**
   * Hook for subclasses; a true result drops the property from the table entirely, though its enum
   * editors are still queued.
   */
  protected boolean isHiddenProperty(String name) {
    return false;
  }

  /**
   * Hook called with the top-level list before child visibility is computed, so subclasses can
   * adjust which rows are populated.
   */
  protected void onPropertiesLoaded(List<Property> properties) {
  }

  /**
   * Reads "collapsedPropertyCategories" from the bean descriptor; a null beanInfo or a missing
   * attribute passes null to the table.
   */
  private void applyCollapsedCategories(BeanInfo beanInfo) {
    String[] categories;
    if (beanInfo == null) {
      categories = null;
    } else {
      categories = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "collapsedPropertyCategories", null, String[].class);
    }
    propertyTable.setCollapsedCategories(categories);
  }

  /**
   * Only properties that have a matching descriptor get settings applied; the others keep their
   * defaults.
   */
  private void applyPropertyDescriptors(List<Property> properties, BeanInfo beanInfo) {
    PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
    for (Property property : properties) {
      PropertyDescriptor pd = findPropertyDescriptor(property.getName(), pds);
      if (pd != null) {
        applyDescriptorSettings(property, pd, beanInfo);
      }
    }
  }

  /**
   * Category defaults to "Configuration". For file-like types, ExternalFile or
   * LocalizedExternalFile use FileLocation.EXTERNAL, or INTERNAL_OR_EXTERNAL when the context is
   * "externalOrInternal", and all other file types use INTERNAL. A context of
   * "noInstallerVariables" turns installer variables off in the file editor.
   */
  private void applyDescriptorSettings(Property property, PropertyDescriptor pd, BeanInfo beanInfo) {
    String category = BeanAttributes.getString(pd, "propertyCategory", (String)null);
    if (category == null) {
      category = "Configuration";
    }
    property.setCategory(category);
    String context = BeanAttributes.getString(pd, "context", (String)null);
    Class propertyType = property.getType();
    context = resolveContext(context, propertyType, beanInfo);

    if (File.class.isAssignableFrom(propertyType) ||
            LocalizedExternalFile.class.isAssignableFrom(propertyType) ||
            File[].class.isAssignableFrom(propertyType)) {
      FileSelectionMode selectionMode = BeanAttributes.getValue(pd, "selectionMode", FileSelectionMode.FILES_ONLY, FileSelectionMode.class);
      String filterName = BeanAttributes.getString(pd, "filterName", "All files");
      String[] suffixes = BeanAttributes.getValue(pd, "suffixes", FileSuffixes.DEFAULT_SUFFIXES, String[].class);
      boolean withExternalFiles = propertyType == ExternalFile.class || propertyType == LocalizedExternalFile.class;
      boolean withInstallerVariables = !"noInstallerVariables".equals(context);
      FileLocation fileLocation;
      if (withExternalFiles) {
        fileLocation = "externalOrInternal".equals(context) ? FileLocation.INTERNAL_OR_EXTERNAL : FileLocation.EXTERNAL;
      } else {
        fileLocation = FileLocation.INTERNAL;
      }
      FileContentType fileContentType = BeanAttributes.getValue(pd, "fileContentType", FileContentType.OTHER, FileContentType.class);
      property.setEditorContext(new FileEditorContext(fileLocation,
              selectionMode.getJFileChooserMode(), filterName, suffixes, fileContentType, withInstallerVariables));
      // Only external-file types switch to the FileConverter context; plain File keeps
      // FileObjectConverter in the default context.
      if (withExternalFiles) {
        property.setConverterContext(EXTERNAL_FILE_CONVERTER);
      }
    } else if (ScriptProperty.class.isAssignableFrom(propertyType)) {
      // The script editor context carries the descriptor's return type and script parameters; both
      // may be null.
      Class returnType = BeanAttributes.getValue(pd, "returnType", null, Class.class);
      ScriptParameter[] scriptParameters = BeanAttributes.getValue(pd, "scriptParameters", null, ScriptParameter[].class);

      property.setEditorContext(new EditorContextFactory(returnType, scriptParameters));
    } else if (context != null) {
      // A Date with context "dateTime" uses JIDE's date-time converter and editor. Any other
      // explicit context becomes both editor and converter context, except for String[], which
      // keeps the default converter.
      if (propertyType == Date.class && context.equals("dateTime")) {
        property.setConverterContext(DateConverter.DATETIME_CONTEXT);
        property.setEditorContext(DateCellEditor.DATETIME_CONTEXT);
      } else {
        EditorContext editorContext = new EditorContext(context);
        property.setEditorContext(editorContext);
        if (propertyType != String[].class) {
          property.setConverterContext(new ConverterContext(context));
        }
      }
    }
  }

  private String resolveContext(String context, Class propertyType, BeanInfo beanInfo) {
    // Branch taken for non-enum, non-Anchor types, or whenever a context is given. If the bean
    // declares an AnchorEnumerationMapper for this exact type, the context is overridden with
    // "defaultEnumContext"; otherwise the given context, possibly null, is returned. For example,
    // an Anchor property with context "corners" on a bean whose mapper targets Anchor resolves to
    // "defaultEnumContext".
    if (!propertyType.isEnum() && propertyType != Anchor.class || context != null) {
      EnumerationMapper[] enumerationMappers = getEnumerationMappers(beanInfo);
      if (enumerationMappers == null) {
        return context;
      }
      for (EnumerationMapper enumerationMapper : enumerationMappers) {
        Class enumerationClass = enumerationMapper.getEnumerationClass();
        if (enumerationMapper instanceof AnchorEnumerationMapper && enumerationClass == propertyType) {
          return "defaultEnumContext";
        }
      }
      return context;
    }
    // Enums and anchors without an explicit context use the default enum editor
    return "defaultEnumContext";
  }

  /**
   * Mappers come from the bean descriptor's "enumerationMapper" attribute; none means nothing is
   * queued.
   */
  private void registerEnumerationMappers(BeanInfo beanInfo) {
    EnumerationMapper[] enumerationMappers = getEnumerationMappers(beanInfo);
    if (enumerationMappers == null) {
      return;
    }
    for (EnumerationMapper enumerationMapper : enumerationMappers) {
      registerEnumerationMapper(enumerationMapper);
    }
  }

  private EnumerationMapper[] getEnumerationMappers(BeanInfo beanInfo) {
    return BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
  }

  /**
   * Builds parallel value and label arrays in entry order and queues the converter under the
   * mapper's own context. The renderer and editor go under an editor context named after the
   * converter, and icons are kept only for entries that have one. A mapper with null entries
   * queues nothing.
   */
  private void registerEnumerationMapper(EnumerationMapper enumerationMapper) {
    EnumerationMapEntry[] entries = enumerationMapper.getEnumerationMapEntries();
    if (entries == null) {
      return;
    }
    int length = entries.length;
    Object[] values = new Object[length];
    String[] strings = new String[length];
    for (int i = 0; i < length; i++) {
      EnumerationMapEntry enumerationMapEntry = entries[i];
      values[i] = enumerationMapEntry.getObject();
      strings[i] = enumerationMapEntry.getName();
    }
    final EnumConverter converter = new EnumConverter(enumerationMapper.getContext(), enumerationMapper.getEnumerationClass(), values, strings);
    pendingConverters.add(new ConverterEntry(converter.getType(), converter, converter.getContext()));
    final EditorContext editorContext = new EditorContext(converter.getName());

    final Map<Object, Icon> icons = new HashMap<Object, Icon>();
    for (EnumerationMapEntry enumerationMapEntry : enumerationMapper.getEnumerationMapEntries()) {
      Icon icon = enumerationMapEntry.getIcon();
      if (icon != null) {
        icons.put(enumerationMapEntry.getObject(), icon);
      }
    }
    TableCellRenderer renderer = new EnumCellRenderer(converter, icons, null);
    pendingRenderers.add(new RendererEntry(converter.getType(), renderer, editorContext));
    pendingEditors.add(new EditorEntry(converter.getType(), new CellEditorFactory() {
      public CellEditor create() {
        return new EnumCellEditorWithIcons(converter, icons, null);
      }
    }, editorContext));
  }

  /**
   * Converters come from the bean descriptor's "propertyConverters" attribute; none means nothing
   * is queued.
   */
  private void registerPropertyConverters(BeanInfo beanInfo) {
    PropertyConverter[] propertyConverters = getPropertyConverters(beanInfo);
    if (propertyConverters == null) {
      return;
    }
    for (PropertyConverter propertyConverter : propertyConverters) {
      registerPropertyConverter(propertyConverter);
    }
  }

  private PropertyConverter[] getPropertyConverters(BeanInfo beanInfo) {
    return BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "propertyConverters", null, PropertyConverter[].class);
  }

  /**
   * The context "defaultConverterContext" maps to JIDE's default contexts, so the converter
   * applies to every property of that class without an explicit context; any other name creates a
   * named context. A customizer class gets a CustomizerEditorProvider, otherwise a converter that
   * supports parsing gets a text field, and otherwise only the converter is queued.
   */
  protected void registerPropertyConverter(final PropertyConverter propertyConverter) {
    ConverterContext converterContext;
    EditorContext editorContext;
    ObjectConverter converter = new PropertyConverterAdapter(propertyConverter);
    String context = propertyConverter.getContext();
    if (context.equals("defaultConverterContext")) {
      converterContext = ConverterContext.DEFAULT_CONTEXT;
      editorContext = EditorContext.DEFAULT_CONTEXT;
    } else {
      converterContext = new ConverterContext(context);
      editorContext = new EditorContext(context);
    }
    pendingConverters.add(new ConverterEntry(propertyConverter.getPropertyClass(), converter, converterContext));
    if (propertyConverter.getPropertyCustomizerClass() != null) {
      pendingEditors.add(new EditorEntry(propertyConverter.getPropertyClass(), new CellEditorFactory() {
        public CellEditor create() {
          return new CustomizerEditorProvider(installerContext, propertyConverter);
        }
      }, editorContext));
    } else if (propertyConverter.supportsFromString()) {
      pendingEditors.add(new EditorEntry(propertyConverter.getPropertyClass(), new CellEditorFactory() {
        public CellEditor create() {
          return new TextFieldCellEditor(propertyConverter.getPropertyClass());
        }
      }, editorContext));
    }
  }

  /**
   * Scans the current model rows by simple name and returns the first match. Children held in the
   * hidden pool are never found.
   */
  protected Property findProperty(String propertyName) {
    propertyName = simpleName(propertyName);
    for (int i = 0, rowCount = tableModel.getRowCount(); i < rowCount; i++) {
      Property p = tableModel.getPropertyAt(i);
      if (p != null && p.getName().equals(propertyName)) {
        return p;
      }
    }
    return null;
  }

  public void showTab(String tabTitle) {
    // Null titles and titles not present, such as a saved customizer tab on a bean that no longer
    // has it, leave the selection unchanged.
    if (tabTitle != null && tabbedPane.hasTab(tabTitle)) {
      tabbedPane.selectTab(tabTitle);
    }
  }

  public void onPropertySelected(Property selectedProperty) {
  }

  public int getTabCount() {
    return tabbedPane.getSelectedIndex();
  }

  /**
   * Indexes at or beyond the tab count are ignored.
   */
  public void selectTab(int i) {
    if (tabbedPane.getTabCount() > i) {
      tabbedPane.setSelectedIndex(i);
    }
  }

  /**
   * Formats a value with the converter registered for the property's type and its own converter
   * context. A launcher id in a "launcher" property is therefore shown with its label from
   * addEnumEditor. Returns null if no property matches, no converter is registered, or the
   * converter cannot format the value.
   */
  public String formatPropertyValue(String propertyName, Object value) {
    if (propertyName == null) {
      return null;
    }
    List<Property> properties = tableModel.getProperties();
    for (Property property : properties) {
      if (propertyName.equals(property.getName())) {
        ConverterContext context = property.getConverterContext();
        ObjectConverter converter = ObjectConverterManager.getConverter(property.getType(), context);
        if (converter == null) {
          return null;
        }
        if (!converter.supportToString(value, context)) {
          return null;
        }
        return converter.toString(value, context);
      }
    }
    return null;
  }

  /**
   * Unlike its sibling lookups, this one requires a non-null name, since it calls equals on the
   * argument.
   */
  public String getPropertyDisplayName(String propertyName) {
    List<Property> properties = tableModel.getProperties();
    for (Property property : properties) {
      if (propertyName.equals(property.getName())) {
        return property.getDisplayName();
      }
    }
    return null;
  }

  /**
   * When a property reports no type, the runtime class of its current value is used; with a null
   * value as well, the result is null.
   */
  public Class getPropertyType(String propertyName) {
    if (propertyName == null) {
      return null;
    }
    List<Property> properties = tableModel.getProperties();
    for (Property property : properties) {
      if (propertyName.equals(property.getName())) {
        Class type = property.getType();
        if (type == null) {
          Object value = property.getValue();
          if (value != null) {
            return value.getClass();
          }
        }
        return type;
      }
    }
    return null;
  }

  /**
   * The comments tab is selected whether b is true or false, if it exists; b only decides whether
   * the editor gets focus.
   */
  public void setCommentsShown(boolean b) {
    showTab(COMMENTS_TITLE);
    if (b) {
      commentsPanel.focusEditor();
    }
  }

  public void onRefresh() {
  }

  public void selectIfEmpty(List<Config> installerItems, String propertyName) {
    if (installerItems.isEmpty()) {
      selectProperty(propertyName);
    }
  }

  /**
   * The entry classes use identity equality, so the lists compare equal only when the static lists
   * hold the same entry objects as this panel's pending lists. A panel can therefore reclaim the
   * shared registrations after another panel has replaced them, without rebuilding.
   */
  public void reregisterIfChanged() {
    if (!CONVERTERS.equals(pendingConverters) || !EDITORS.equals(pendingEditors) || !RENDERERS.equals(pendingRenderers)) {
      reregisterEditors();
    }
  }

  /**
   * Plain holder for one converter registration; it relies on identity equality, which
   * reregisterIfChanged depends on.
   */
  protected static class ConverterEntry {
    private Class type;
    private ObjectConverter converter;
    private ConverterContext context;

    public ConverterEntry(Class type, ObjectConverter converter, ConverterContext context) {
      this.type = type;
      this.converter = converter;
      this.context = context;
    }
  }

  /**
   * Holder for one renderer registration keyed by type and editor context.
   */
  protected static class RendererEntry {
    private Class type;
    private TableCellRenderer renderer;
    private EditorContext context;

    public RendererEntry(Class type, TableCellRenderer renderer, EditorContext context) {
      this.type = type;
      this.renderer = renderer;
      this.context = context;
    }
  }

  /**
   * Holder for one editor factory registration keyed by type and editor context.
   */
  public static class EditorEntry {
    private Class type;
    private CellEditorFactory factory;
    private EditorContext context;

    public EditorEntry(Class type, CellEditorFactory factory, EditorContext context) {
      this.type = type;
      this.factory = factory;
      this.context = context;
    }
  }

  /**
   * The first tab added is selected automatically; later additions leave the selection alone.
   */
  protected void addTab(String title, Icon icon, JComponent component) {
    TabEntry tabEntry = new TabEntry(title, icon, component);
    tabbedPane.addTab(tabEntry);
    if (tabbedPane.getTabCount() == 1) {
      getTabbedPane().setSelectedIndex(0);
    }
    revalidate();
  }

  /**
   * Inserts at the given position without changing the selection.
   */
  protected void insertTab(String title, Icon icon, JComponent component, int i) {
    TabEntry tabEntry = new TabEntry(title, icon, component);
    tabbedPane.insertTab(tabEntry, i);
    revalidate();
  }

  /**
   * Adapts a title, icon and component to the Tab interface. It has no child tabs and cannot be
   * closed.
   */
  public class TabEntry implements Tab {
    private String title;
    private Icon icon;
    private JComponent component;

    public TabEntry(String title, Icon icon, JComponent component) {
      this.title = title;
      this.icon = icon;
      this.component = component;
    }

    @Override
    public JComponent getComponent() {
      return component;
    }

    @Override
    public Collection<? extends Tab> getChildren() {
      return null;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public Icon getIcon(boolean selected) {
      return icon;
    }

    @Override
    public void tabSelected() {
      // Selecting a tab passes its component to the onComponentAdded hook, which does nothing in
      // this class.
      onComponentAdded(component);
    }

    @Override
    public boolean isClosable() {
      return false;
    }

    @Override
    public void tabClosed() {
    }
  }
}
