/*
 * Shows the settings of one selected bean holder in a property grid, with optional customizer
 * tabs, and reports each edit back to the owning BeanSelectionView. setBean drives the whole
 * cycle: it commits pending edits, drops the cell converters, renderers and editors registered for
 * the previous bean, and queues new ones built from the project's launchers and the bean's
 * BeanInfo attributes. It then introspects the bean into Property rows, adds the subclass and
 * control-flow rows, sorts them, and registers everything before the new table model is created.
 * The three registration lists are static, so every panel instance shares them with the grid
 * library's global managers. Category expand or collapse choices are remembered by name and
 * reapplied each time a bean is shown.
 */
package com.install4j.gui.views.installer.beans;

import com.core.model.LauncherType;
import com.common.ui.util.BeanAttributes;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.ConditionalBeanHolder;
import com.install4j.beans.LauncherConfig;
import com.install4j.config.Project;
import com.welneria.framework.gui.ComponentStyles;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.common.FileSuffixes;
import com.install4j.gui.views.installer.beaninfos.enums.ClassEnumerationMapper;
import com.install4j.gui.views.installer.editors.BooleanEditor;
import com.install4j.gui.views.installer.editors.DecoratedTextFieldEditor;
import com.install4j.gui.views.installer.editors.EnumEditor;
import com.install4j.gui.views.installer.editors.ExternalFileConverter;
import com.install4j.gui.views.installer.editors.FileBrowseHandler;
import com.install4j.gui.views.installer.editors.FileCellEditor;
import com.install4j.gui.views.installer.editors.FileChooserContext;
import com.install4j.gui.views.installer.editors.FileConverter;
import com.install4j.gui.views.installer.editors.FontEditor;
import com.install4j.gui.views.installer.editors.MultilineStringEditor;
import com.install4j.gui.views.installer.editors.PanelBooleanRenderer;
import com.install4j.gui.views.installer.editors.PropertyModel;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.editors.ScriptPropertyEditor;
import com.install4j.gui.views.installer.editors.StringArrayDialogEditor;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DateConverter;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.DateCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.MultilineStringCellRenderer;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.Row;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.swing.JideTabbedPane;
import com.ui.widgets.ScrollPaneStyler;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Generic over the holder type so subclasses get their own typed config back from getConfig; the
 * panel itself only needs getBean, getRoot and, for control-flow rows, ConditionalBeanHolder.
 */
public abstract class PropertyPanel<T extends BeanHolder> extends JPanel implements PropertyChangeListener {
    public static final String CONTROL_FLOW_CATEGORY = "Control flow";
    /**
     * Shared start of the two control-flow property names below, which keeps them apart from names
     * produced by bean introspection.
     */
    protected static final String PREFIX = ".install4j$";
    public static final String CONDITION_EXPRESSION_PROPERTY = ".install4j$conditionExpression";
    public static final String ROLLBACK_BARRIER_PROPERTY = ".install4j$rollbackBarrier";
    /**
     * The condition row gets sort order 0 and the rollback row gets 10; both values are passed to
     * SortableProperty.
     */
    private static final Integer CONDITION_ORDER;
    private static final Integer ROLLBACK_ORDER;
    protected static final EditorContext MULTILINE_CONTEXT;
    protected static final EditorContext SCRIPT_CONTEXT;
    private static final String[] NO_STRINGS;
    private static final ConverterContext EXTERNAL_FILE_CONVERTER_CONTEXT;
    private static final LauncherFilter ALL_LAUNCHERS_FILTER;
    private static final LauncherFilter SERVICE_LAUNCHER_FILTER;
    private static final LauncherFilter NON_SERVICE_LAUNCHER_FILTER;
    /**
     * These lists hold what setBean queues for registration with the global managers. They are
     * static, so unregisterAll in any instance removes whatever the last setBean of any instance
     * registered.
     */
    private static List<ConverterRegistration> converterRegistrations;
    private static List<RendererRegistration> rendererRegistrations;
    private static List<EditorRegistration> editorRegistrations;
    /**
     * Keyed by category name, not by bean, so a category the user collapsed stays collapsed when
     * another bean with the same category is shown.
     */
    private Map<String,Boolean> categoryExpansion = new HashMap<String,Boolean>();
    /**
     * Owner view; it is told of every edit through beanChanged and supplies the parent window, the
     * owner frame and the bean type name used in descriptions.
     */
    private BeanSelectionView<T> context;
    /**
     * Null before the first setBean and after clearBean; setBean uses it to decide whether pending
     * edits must be committed first.
     */
    private T currentConfig;
    private JideTabbedPane tabbedPane;
    /**
     * Present only while the current bean's BeanInfo names a customizer class and an owner frame
     * exists; it listens to this panel's propertyChange and is detached on the next setBean.
     */
    private Customizer customizer;
    private PropertyPane propertyPane;
    private PropertyTable propertyTable;
    /**
     * Replaced on every setBean that gets a non-null bean; the tree listener, findProperty and
     * convertValue all read the current instance.
     */
    private PropertyTableModel tableModel;
    
    static {
        CONDITION_ORDER = 0;
        ROLLBACK_ORDER = 10;
        MULTILINE_CONTEXT = new EditorContext("multiline");
        SCRIPT_CONTEXT = new ScriptEditorContext();
        NO_STRINGS = new String[0];
        EXTERNAL_FILE_CONVERTER_CONTEXT = new ConverterContext("externalFile");
        ALL_LAUNCHERS_FILTER = new LauncherFilter() {
            @Override
            public boolean accepts(LauncherConfig launcherConfig) {
                return true;
            }
        };
        SERVICE_LAUNCHER_FILTER = new LauncherFilter() {
            @Override
            public boolean accepts(LauncherConfig launcherConfig) {
                return launcherConfig.getSettings().getExecutable().getType() == LauncherType.SERVICE;
            }
        };
        NON_SERVICE_LAUNCHER_FILTER = new LauncherFilter() {
            @Override
            public boolean accepts(LauncherConfig launcherConfig) {
                return launcherConfig.isExternal() || launcherConfig.getSettings().getExecutable().getType() != LauncherType.SERVICE;
            }
        };
        // Loads the library's default converters, editors and renderers, then removes the default
        // File converter so that the FileConverter queued in registerFileEditors is the one used
        // for File values.
        ObjectConverterManager.initDefaultConverter();
        ObjectConverterManager.unregisterConverter(File.class, ConverterContext.DEFAULT_CONTEXT);
        CellEditorManager.initDefaultEditor();
        CellRendererManager.initDefaultRenderer();

        converterRegistrations = new ArrayList<ConverterRegistration>();
        rendererRegistrations = new ArrayList<RendererRegistration>();
        editorRegistrations = new ArrayList<EditorRegistration>();
    }
    
    /**
     * Linear scan that returns the first descriptor with exactly this name, or null when none
     * matches or the array is empty.
     */
    public static PropertyDescriptor findDescriptor(String propertyName, PropertyDescriptor[] descriptors) {
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals(propertyName))
                return descriptor;
        }

        return null;
    }

    /**
     * Pushes every queued registration into the managers. setBean calls this only after
     * introspection, because registerEnumerationMappers adds entries to the lists during that
     * step.
     */
    private static void registerAll() {
        for (PropertyPanel.ConverterRegistration registration : converterRegistrations)
            ObjectConverterManager.registerConverter(registration.type, registration.converter, registration.context);

        for (PropertyPanel.RendererRegistration registration : rendererRegistrations)
            CellRendererManager.registerRenderer(registration.type, registration.renderer, registration.context);

        for (PropertyPanel.EditorRegistration registration : editorRegistrations)
            CellEditorManager.registerEditor(registration.type, registration.factory, registration.context);

    }

    /**
     * Removes each queued registration from the managers by type and context, then empties the
     * lists. The Font editor is registered directly in registerEditors and is never listed here,
     * so it stays registered.
     */
    private static void unregisterAll() {
        for (PropertyPanel.ConverterRegistration registration : converterRegistrations)
            ObjectConverterManager.unregisterConverter(registration.type, registration.context);

        for (PropertyPanel.RendererRegistration registration : rendererRegistrations)
            CellRendererManager.unregisterRenderer(registration.type, registration.context);

        for (PropertyPanel.EditorRegistration registration : editorRegistrations)
            CellEditorManager.unregisterEditor(registration.type, registration.context);

        converterRegistrations.clear();
        rendererRegistrations.clear();
        editorRegistrations.clear();
    }

    /**
     * Components must exist before layoutComponents adds the tab pane and before addTreeListener
     * attaches to the table, so the three calls keep this order.
     */
    protected PropertyPanel(BeanSelectionView<T> context) {
        this.context = context;

        createComponents();
        layoutComponents();
        addTreeListener();
    }

    protected abstract void addBeanProperties(Bean bean, List<Property> list);

    /**
     * Sequence: commit pending edits of the old bean, swap the registrations, rebuild the tabs,
     * build and sort the rows, register, install the model, and finally restore category
     * expansion. A null argument stops editing and returns early, so the table keeps the previous
     * model and the registrations stay in place.
     */
    @SuppressWarnings("unchecked")
    public void setBean(T bean) {
        if (currentConfig != null)
            stopEditing();
        currentConfig = bean;
        if (currentConfig == null) {
            return;
        }

        // Clears the previous bean's registrations before the lists are refilled; without this the
        // static lists would grow on every selection.
        unregisterAll();

        registerEditors();

        // More than one tab means the previous bean added customizer tabs; all are removed and
        // only the Properties tab is put back.
        if (tabbedPane.getTabCount() > 1) {
            tabbedPane.removeAll();
            addPropertiesTab();
        }

        if (customizer != null) {
            customizer.removePropertyChangeListener(this);
            customizer = null;
        }
        
        Bean b = currentConfig.getBean();
        List<Property> propertyList = new ArrayList<Property>();
        BeanInfo beanInfo = null;
        if (b != null) {
            // The bean's own class is used for introspection here; beanInfo stays null when there
            // is no bean, and expandCategories accepts that.
            beanInfo = introspectProperties(b, b.getClass(), propertyList);

            addBeanProperties(b, propertyList);

            // Runs after the properties are collected so the customizer's tabs are placed around a
            // Properties tab that already exists.
            applyCustomizer(beanInfo);

            addControlFlowProperties(propertyList);

            Collections.sort(propertyList, new CategoryComparator(beanInfo));
        }

        ScrollPaneStyler.styleScrollPanes(tabbedPane);

        // Registration happens before the model is built so the first rendering of the rows
        // already finds the bean-specific editors and converters.
        registerAll();

        this.tableModel = new PropertyModel(propertyList, this);
        propertyTable.setModel(tableModel);

        // With no bean or no editable properties the list is empty and the whole pane is disabled.
        this.propertyPane.setEnabled(propertyList.size() > 0);

        tableModel.addPropertyChangeListener(this);

        // The customizer receives the bean only after the table model is installed and its
        // listener attached.
        if (customizer != null)
            customizer.setObject(b);

        expandCategories(beanInfo);
    }

    /**
     * Commits any cell being edited in the grid and, when the customizer implements
     * CustomizerCallback, lets it commit its own pending input as well.
     */
    public void stopEditing() {
        propertyPane.stopEditing();
        if (customizer instanceof CustomizerCallback) {
            ((CustomizerCallback)customizer).stopEditing();
        }
    }

    /**
     * Nothing is unregistered and no edit is stopped here. The next setBean also skips
     * stopEditing.
     */
    public void clearBean() {
        currentConfig = null;
    }

    public JComponent getPropertyPane() {
        return propertyPane;
    }

    /**
     * Does nothing when no row has this name; otherwise it switches to the Properties tab first so
     * the selected row is visible.
     */
    public void selectProperty(String name) {
        Property prop = findProperty(name);
        if (prop != null) {
            tabbedPane.setSelectedComponent(propertyPane);
            propertyTable.setSelectedProperty(prop);
        }
    }

    protected T getConfig() {
        return currentConfig;
    }

    private void fireChange() {
        context.beanChanged();
    }

    protected JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Builds the tab pane and the property table; because the pane hides a lone tab, a bean
     * without a customizer shows only the grid with no tab strip.
     */
    protected void createComponents() {
        tabbedPane = new JideTabbedPane();
        tabbedPane.setHideOneTab(true);
        ComponentStyles.styleTabbedPane(tabbedPane);

        propertyTable = new PropertyTable();
        // The margin background is applied only when the scroll pane styling is active and the
        // subclass hook allows it.
        if (ScrollPaneStyler.isActive() && useMarginBackground()) {
            propertyTable.setMarginBackground(ScrollPaneStyler.getMarginBackground());
        }
        propertyPane = new PropertyPane(propertyTable);
        propertyPane.setShowToolBar(false);
        addPropertiesTab();
    }

    /**
     * Hook for subclasses to keep the table's default margin background.
     */
    protected boolean useMarginBackground() {
        return true;
    }

    private void addPropertiesTab() {
        tabbedPane.add("Properties", propertyPane);
    }

    /**
     * The tab pane fills the single grid cell in both directions and takes all extra space.
     */
    protected void layoutComponents() {
        GridBagConstraints c;

        setLayout(new GridBagLayout());

        c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(tabbedPane, c);

        propertyTable.setOpaque(false);
    }

    private void addTreeListener() {
        propertyTable.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
                recordExpansion(treeExpansionEvent, Boolean.TRUE);
            }

            public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
                recordExpansion(treeExpansionEvent, Boolean.FALSE);
            }
        });
    }

    /**
     * Maps the expanded tree path back to a table row and records the state only for category
     * rows, keyed by category name.
     */
    private void recordExpansion(TreeExpansionEvent treeExpansionEvent, Boolean expanded) {
        int row = propertyTable.getRowIndex((Row)treeExpansionEvent.getPath().getLastPathComponent());

        Property property = (Property)tableModel.getRowAt(row);
        if (property.isCategoryRow()) {
            categoryExpansion.put(property.getName(), expanded);
        }
    }

    /**
     * Both the table model and the customizer register this panel as listener; only events from
     * those two sources are forwarded as a bean change.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        Object source = propertyChangeEvent.getSource();
        if (source == tableModel || (customizer != null && source == customizer))
            fireChange();
    }

    /**
     * Queues the per-bean registrations; the launcher enumerations are rebuilt every time because
     * the project's launcher list can change between selections.
     */
    private void registerEditors() {
        registerStringEditors();
        registerFileEditors();

        // Boolean editors
        registerBooleanEditors();

        // Three contexts over the same launcher list: all launchers, those that are not services,
        // and services only.
        registerLauncherEnum("launcher", filterLaunchers(ALL_LAUNCHERS_FILTER));
        registerLauncherEnum("nonServiceLauncher", filterLaunchers(NON_SERVICE_LAUNCHER_FILTER));
        registerLauncherEnum("serviceLauncher", filterLaunchers(SERVICE_LAUNCHER_FILTER));

        CellEditorManager.registerEditor(Font.class, new CellEditorFactory() {
            public CellEditor create() {
                return new FontEditor();
            }
        });
    }

    /**
     * Keeps the project's launcher order and returns a new list containing the launchers the
     * filter accepts; the config root is cast to Project.
     */
    private List<LauncherConfig> filterLaunchers(LauncherFilter launcherFilter) {
        List<LauncherConfig> launcherList = ((Project)currentConfig.getRoot()).getLauncherList().getLaunchers();
        List<LauncherConfig> filteredList = new ArrayList<LauncherConfig>();
        for (LauncherConfig launcherConfig : launcherList) {
            if (launcherFilter.accepts(launcherConfig)) {
                filteredList.add(launcherConfig);
            }
        }
        return filteredList;
    }

    /**
     * Builds a drop-down whose first entry is a placeholder, followed by one entry per launcher.
     * With two launchers, ids and names each have length 3, where index 0 is the placeholder and
     * indexes 1 and 2 hold each launcher's id and display name. Values are stored as launcher ids,
     * and the converter and editor contexts share the given name.
     */
    private void registerLauncherEnum(String name, List<LauncherConfig> list) {
        int launcherCount = list.size();
        String[] ids = new String[launcherCount + 1];
        String[] names = new String[launcherCount + 1];
        ids[0] = "";
        names[0] = "[Select a launcher]";
        for (int i = 0; i < launcherCount; i++) {
            LauncherConfig launcherConfig = list.get(i);
            ids[i + 1] = launcherConfig.getId();
            names[i + 1] = launcherConfig.getDisplayName(false);
        }
        final EnumConverter enumConverter = new EnumConverter(name, String.class, ids, names);
        final EditorContext editorContext = new EditorContext(enumConverter.getName());
        EnumCellRenderer renderer = new EnumCellRenderer(enumConverter);
        // The converter is looked up by String type and by a converter context with this name; the
        // renderer and editor use an editor context with the same name.
        converterRegistrations.add(new ConverterRegistration(String.class, enumConverter, new ConverterContext(name)));
        rendererRegistrations.add(new RendererRegistration(enumConverter.getType(), renderer, editorContext));
        editorRegistrations.add(new EditorRegistration(enumConverter.getType(), new CellEditorFactory() {
            public CellEditor create() {
                return new EnumEditor(enumConverter);
            }
        }, editorContext));
    }

    /**
     * Both the primitive and the wrapper class are registered so properties typed either way get
     * the same editor and renderer.
     */
    private void registerBooleanEditors() {
        registerBooleanEditor(boolean.class);
        registerBooleanEditor(Boolean.class);
    }

    private void registerBooleanEditor(Class type) {
        editorRegistrations.add(new EditorRegistration(
                type, new CellEditorFactory() {
                    public CellEditor create() {
                        return new BooleanEditor();
                    }
                }, EditorContext.DEFAULT_CONTEXT));
        rendererRegistrations.add(new RendererRegistration(type, new PanelBooleanRenderer(), EditorContext.DEFAULT_CONTEXT));
    }

    /**
     * File gets two converters: the plain one in the default context and ExternalFileConverter in
     * the context that configureProperty assigns to ExternalFile properties. The single File
     * editor opens a browse dialog parented to the view's window.
     */
    private void registerFileEditors() {
        converterRegistrations.add(new ConverterRegistration(File.class, new FileConverter(), ConverterContext.DEFAULT_CONTEXT));
        converterRegistrations.add(new ConverterRegistration(File.class, new ExternalFileConverter(), EXTERNAL_FILE_CONVERTER_CONTEXT));

        editorRegistrations.add(new EditorRegistration(
                File.class, new CellEditorFactory() {
                    public CellEditor create() {
                        return new FileCellEditor(context, new FileBrowseHandler(context.getParentWindow()));
                    }
                }, EditorContext.DEFAULT_CONTEXT));
    }

    /**
     * String properties get a text field by default, a multiline editor in the multiline context,
     * and a script editor in the script context. ScriptProperty values use the script editor and
     * renderer as well, and String arrays open a dialog editor.
     */
    private void registerStringEditors() {
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new DecoratedTextFieldEditor(context);
            }
        }, EditorContext.DEFAULT_CONTEXT));

        rendererRegistrations.add(new RendererRegistration(String.class, new MultilineStringCellRenderer(), MULTILINE_CONTEXT));
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new MultilineStringEditor(context);
            }
        }, MULTILINE_CONTEXT));

        rendererRegistrations.add(new RendererRegistration(String.class, new MultilineStringCellRenderer(), SCRIPT_CONTEXT));
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new ScriptPropertyEditor(context);
            }
        }, SCRIPT_CONTEXT));

        rendererRegistrations.add(new RendererRegistration(ScriptProperty.class, new MultilineStringCellRenderer(), SCRIPT_CONTEXT));
        editorRegistrations.add(new EditorRegistration(ScriptProperty.class, new CellEditorFactory() {
            public CellEditor create() {
                return new ScriptPropertyEditor(context);
            }
        }, SCRIPT_CONTEXT));

        editorRegistrations.add(new EditorRegistration(String[].class, new CellEditorFactory() {
            public CellEditor create() {
                return new StringArrayDialogEditor(context);
            }
        }, EditorContext.DEFAULT_CONTEXT));
    }

    /**
     * Builds an enum drop-down from the constants of the given enum class, using each constant's
     * toString as its label. The returned context is named after the converter, so it matches the
     * context name resolveEditorContext hands out for types covered by a ClassEnumerationMapper.
     * Only a renderer and an editor are queued, with no converter.
     */
    protected EditorContext registerEnumContext(Class type) {
        Object[] objects = type.getEnumConstants();
        String[] names = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            names[i] = object.toString();
        }
        final EnumConverter enumConverter = new EnumConverter("defaultEnumContext", type, objects, names);
        final EditorContext editorContext = new EditorContext(enumConverter.getName());
        EnumCellRenderer renderer = new EnumCellRenderer(enumConverter);
        rendererRegistrations.add(new RendererRegistration(enumConverter.getType(), renderer, editorContext));
        editorRegistrations.add(new EditorRegistration(enumConverter.getType(), new CellEditorFactory() {
            public CellEditor create() {
                return new EnumEditor(enumConverter);
            }
        }, editorContext));
        return editorContext;
    }

    /**
     * Nothing is done when the view has no owner frame. The customizer class comes from the bean
     * descriptor and is created through its no-argument constructor. Any failure during setup is
     * printed and the remaining steps are skipped.
     */
    private void applyCustomizer(BeanInfo beanInfo) {
        if (context.getOwnerFrame() == null)
            return;

        Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();

        if (customizerClass != null) {
            try {
                customizer = (Customizer) customizerClass.newInstance();
                if (customizer instanceof CustomizerCallback) {
                    ((CustomizerCallback)customizer).setParentWindow(context.getParentWindow());
                }
                JComponent customizerComponent = (JComponent) customizer;
                // Defaults to BEFORE_PROPERTIES when the descriptor sets no placement attribute.
                CustomizerPlacement placement = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(),
                        "customizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES,
                        CustomizerPlacement.class);

                // For BEFORE_PROPERTIES all tabs are removed here and Properties is re-added after
                // the customizer tabs, so the customizer tabs come first. Any other placement
                // appends them after Properties.
                if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    tabbedPane.removeAll();
                }

                if (customizerComponent instanceof JTabbedPane) {
                    JTabbedPane customizerTabbedPane = (JTabbedPane) customizerComponent;
                    // Adding a tab's component to this pane takes it out of the customizer's own
                    // tab pane, so the tab count drops by one each pass and index 0 always points
                    // at the next tab.
                    while (customizerTabbedPane.getTabCount() > 0) {
                        JComponent comp = (JComponent) customizerTabbedPane.getComponentAt(0);
                        ComponentStyles.styleTabComponent(comp);
                        tabbedPane.add(customizerTabbedPane.getTitleAt(0), comp);
                    }
                } else {
                    ComponentStyles.styleTabComponent(customizerComponent);
                    // A customizer that is not a tab pane becomes a single tab titled with its
                    // component name.
                    tabbedPane.add(customizerComponent.getName(), customizerComponent);
                }

                if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    addPropertiesTab();
                }

                customizer.addPropertyChangeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the BeanInfo of clazz, builds grid properties for the bean, applies the descriptor
     * attributes and queues the descriptor's enumeration mappers. A failed introspection is
     * printed and null is returned.
     */
    protected BeanInfo introspectProperties(Bean bean, Class clazz, List<Property> beanPropertyList) {
        BeanInfo beanInfo = null;
        try {
            beanInfo = Introspector.getBeanInfo(clazz);
            List<Property> properties = new BeanIntrospector(bean.getClass(), beanInfo).createPropertyList(bean);
            applyDescriptors(properties, beanInfo);

            registerEnumerationMappers(beanInfo);

            // introspected properties replace properties of the same name already in the list
            for (Property introspected : properties) {
                // Excluded names are skipped entirely. For any other name, an existing entry with
                // the same name is removed even when the introspected property is not editable, in
                // which case nothing takes its place. When called from setBean the list starts
                // empty.
                String introspectedName = introspected.getName(); 
                if (!isExcludedProperty(introspectedName)) {
                    Iterator<Property> iterator = beanPropertyList.iterator();
                    while (iterator.hasNext()) {
                        Property defineProp = iterator.next();
                        if (defineProp.getName().equals(introspectedName)) {
                            iterator.remove();
                            break;
                        }
                    }
    
                    if (introspected.isEditable())
                        beanPropertyList.add(introspected);
                }
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }

        return beanInfo;
    }

    /**
     * Subclass hook; by default no introspected property is dropped.
     */
    protected boolean isExcludedProperty(String name) {
        return false;
    }

    /**
     * Only holders that implement ConditionalBeanHolder get the condition and rollback rows.
     */
    protected void addControlFlowProperties(List<Property> list) {
        BeanHolder config = getConfig();
        if (config instanceof ConditionalBeanHolder) {
            ConditionalBeanHolder beanHolder = (ConditionalBeanHolder) config;
            addConditionProperty(beanHolder, list);
            addRollbackProperty(beanHolder, list);
        }
    }

    private void addConditionProperty(final ConditionalBeanHolder holder, List<Property> list) {
        // The value shown is the condition wrapped in a ScriptProperty, while edits store the
        // string form of the edited value back into the holder.
        Property conditionProperty = new SortableProperty(CONDITION_EXPRESSION_PROPERTY, CONDITION_ORDER) {
            @Override
            public void setValue(Object o) {
                holder.setCondition(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(holder.getCondition(false));
            }
        };
        conditionProperty.setType(String.class);
        conditionProperty.setCategory(CONTROL_FLOW_CATEGORY);
        conditionProperty.setDisplayName("Condition expression");
        // Uses a script editor context with a boolean return type and no script parameters.
        conditionProperty.setEditorContext(new ScriptEditorContext(boolean.class, null));
        conditionProperty.setDescription("This expression is evaluated just before the screen is shown. If the expression or script returns false, the current " +
                context.getBeanList().getTypeName(false) + " will be skipped.");

        list.add(conditionProperty);
    }

    private void addRollbackProperty(final ConditionalBeanHolder holder, List<Property> list) {
        // Reads and writes the holder's flag directly; the edited value is cast to Boolean when
        // stored.
        Property rollbackProperty = new SortableProperty(ROLLBACK_BARRIER_PROPERTY, ROLLBACK_ORDER) {
            @Override
            public void setValue(Object o) {
                holder.setRollbackBarrier((Boolean)o);
            }

            @Override
            public Object getValue() {
                return holder.isRollbackBarrier();
            }
        };
        rollbackProperty.setType(boolean.class);
        rollbackProperty.setCategory(CONTROL_FLOW_CATEGORY);
        rollbackProperty.setDisplayName("Rollback barrier");
        rollbackProperty.setDescription("If the " + context.getBeanList().getTypeName(false) + " should be a rollback barrier. " +
                "When a rollback barrier is completed, none of the preceding actions will be rolled back. You can use this property to " +
                "prevent an incomplete rollback of complex changes or to protect actions from rollback when the user hits " +
                "\"Cancel\" in the post-install phase.");

        list.add(rollbackProperty);
    }

    /**
     * A category the user has expanded or collapsed before keeps that state. Other categories are
     * expanded unless the subclass forces them or the bean descriptor lists them under
     * collapsedPropertyCategories. Rows are collected first and their indexes looked up again when
     * expanding, because expanding a category inserts child rows and shifts the indexes of later
     * rows.
     */
    private void expandCategories(BeanInfo b) {
        int rowCount = propertyTable.getRowCount();

        String[] collapsed;
        if (b == null) {
            collapsed = NO_STRINGS;
        }
        else {
            collapsed = BeanAttributes.getAttribute(b.getBeanDescriptor(), "collapsedPropertyCategories", NO_STRINGS, String[].class);
        }

        List<Row> toExpand = new ArrayList<Row>();
        for (int i = 0; i < rowCount; i++) {
            if (tableModel.isCategoryRow(i)) {
                Property property = (Property) tableModel.getRowAt(i);
                String categoryName = property.getName();
                Boolean expanded = categoryExpansion.get(categoryName);
                if (expanded != null) {
                    if (expanded)
                        toExpand.add(property);
                } else {
                    // Note that a forced category is not added to the expand list here; with
                    // isForcedExpanded returning false by default, only the collapsed list
                    // decides.
                    boolean expand = !isForcedExpanded(categoryName) && !containsName(collapsed, categoryName);
                    if (expand)
                        toExpand.add(property);
                }
            }
        }
        for (Row row : toExpand) {
            propertyTable.expandRow(propertyTable.getRowIndex(row), true);
        }
        // Expansion can leave a row selected, so the selection is cleared at the end.
        propertyTable.clearSelection();
    }

    /**
     * Subclass hook consulted only for categories the user has not toggled yet.
     */
    protected boolean isForcedExpanded(String name) {
        return false;
    }

    /**
     * Returns true on the first exact match; the array may be empty, in which case the result is
     * false.
     */
    private boolean containsName(String[] availConfigurations, String type) {
        for (String availConfiguration : availConfigurations) {
            if (type.equals(availConfiguration)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches each introspected property to its descriptor by name; properties without a
     * descriptor keep the library defaults.
     */
    private void applyDescriptors(List beanProperties, BeanInfo beanInfo) {
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();

        for (Object object : beanProperties) {
            Property property = (Property) object;

            PropertyDescriptor descriptor = findDescriptor(property.getName(), descriptors);
            if (descriptor != null)
                configureProperty(property, descriptor, beanInfo);
        }
    }

    /**
     * Sets the category, defaulting to Configuration, and then picks the editor and converter
     * contexts. File types take the first branch and ScriptProperty types the second; both ignore
     * the descriptor's context attribute. Otherwise the resolved context name is used for both
     * contexts. Example: a String property whose descriptor has context launcher gets the editor
     * and converter contexts named launcher, which match the launcher enumeration queued in
     * registerLauncherEnum.
     */
    private void configureProperty(Property property, PropertyDescriptor descriptor, BeanInfo beanInfo) {
        String category = BeanAttributes.getStringAttribute(descriptor, "propertyCategory", null);
        if (category == null)
            category = "Configuration";
        property.setCategory(category);

        String context = BeanAttributes.getStringAttribute(descriptor, "context", null);
        Class type = property.getType();
        String newContext = resolveEditorContext(context, type, beanInfo);

        if (File.class.isAssignableFrom(type)) {
            FileSelectionMode selectionMode = BeanAttributes.getAttribute(descriptor, "selectionMode",
                    FileSelectionMode.FILES_ONLY, FileSelectionMode.class);
            String filterName = BeanAttributes.getStringAttribute(descriptor, "filterName", "All files");
            String[] suffixes = BeanAttributes.getAttribute(descriptor, "suffixes",
                    FileSuffixes.DEFAULT_SUFFIXES, String[].class);

            // Only the exact ExternalFile type switches to the external converter context; other
            // File subclasses keep the default File converter.
            boolean externalFile = type == ExternalFile.class;
            property.setEditorContext(new FileChooserContext("",
                    externalFile, selectionMode.getJFileChooserMode(), filterName, suffixes));

            if (externalFile) {
                property.setConverterContext(EXTERNAL_FILE_CONVERTER_CONTEXT);
            }
        } else if (ScriptProperty.class.isAssignableFrom(type)) {
            // Both attributes may be absent, in which case null is passed into the script editor
            // context.
            Class retType = BeanAttributes.getAttribute(descriptor, "returnType", null, Class.class);
            ScriptParameter[] params = BeanAttributes.getAttribute(descriptor, "scriptParameters", null, ScriptParameter[].class);
            property.setEditorContext(new ScriptEditorContext(retType, params));
        } else if (newContext != null) {
            // A Date property with the dateTime context uses the library's date-time converter and
            // editor contexts instead of contexts built from the name.
            if (type == Date.class && newContext.equals("dateTime")) {
                property.setConverterContext(DateConverter.DATETIME_CONTEXT);
                property.setEditorContext(DateCellEditor.DATETIME_CONTEXT);
            } else {
                property.setEditorContext(new EditorContext(newContext));
                // String arrays keep the default converter and only get the named editor context.
                if (type != String[].class)
                    property.setConverterContext(new ConverterContext(newContext));
            }
        }
    }

    /**
     * When a ClassEnumerationMapper in the bean descriptor covers exactly this property type, the
     * generic enum context name is returned in place of the descriptor's context. In every other
     * case, including when the descriptor has no mappers, the descriptor's context is returned
     * unchanged.
     */
    private String resolveEditorContext(String context, Class type, BeanInfo beanInfo) {
        EnumerationMapper[] enumerationMappers = getEnumerationMappers(beanInfo);

        if (enumerationMappers == null) {
            return context;
        }

        for (EnumerationMapper mapper : enumerationMappers) {
            Class enumClass = mapper.getEnumerationClass();
            if (mapper instanceof ClassEnumerationMapper) {
                if (enumClass == type) {
                    return "defaultEnumContext";
                }
            }
        }

        return context;
    }

    /**
     * Queues a converter, renderer and editor for each mapper in the bean descriptor; a descriptor
     * without the attribute adds nothing.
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
        return BeanAttributes.getAttribute(
                beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
    }

    /**
     * Copies the entries into parallel value and label arrays, so a mapper with three entries
     * yields three values and three labels in the same order. A mapper with null entries is
     * skipped. The converter context comes from the mapper, and the editor context is named after
     * the converter.
     */
    private void registerEnumerationMapper(EnumerationMapper enumerationMapper) {
        EnumerationMapEntry[] entries = enumerationMapper.getEnumerationMapEntries();
        if (entries == null) {
            return;
        }

        int length = entries.length;

        Object[] objects = new Object[length];
        String[] strings = new String[length];

        for (int i = 0; i < length; i++) {
            EnumerationMapEntry entry = entries[i];
            objects[i] = entry.getObject();
            strings[i] = entry.getName();
        }

        final EnumConverter enumConverter = new EnumConverter(
                enumerationMapper.getContext(), enumerationMapper.getEnumerationClass(), objects, strings);

        converterRegistrations.add(new ConverterRegistration(enumConverter.getType(), enumConverter, enumConverter.getContext()));

        final EditorContext editorContext = new EditorContext(enumConverter.getName());

        EnumCellRenderer renderer = new EnumCellRenderer(enumConverter);

        rendererRegistrations.add(new RendererRegistration(enumConverter.getType(), renderer, editorContext));

        editorRegistrations.add(new EditorRegistration(enumConverter.getType(), new CellEditorFactory() {
            public CellEditor create() {
                return new EnumEditor(enumConverter);
            }
        }, editorContext));
    }

    /**
     * Scans the current model's rows and returns the first property with this name, or null when
     * none matches.
     */
    private Property findProperty(String name) {
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Property property = tableModel.getPropertyAt(i);
            if (property != null && property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Works only when a customizer is shown. It selects the first tab that is not the property
     * grid whose title matches, or the first such tab when the title is null; with no match the
     * selection is unchanged.
     */
    public void selectTab(String tabTitle) {
        if (customizer != null) {
            int componentCount = tabbedPane.getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                JComponent component = (JComponent) tabbedPane.getComponentAt(i);
                if (!(component instanceof PropertyPane)) {
                    if (tabTitle == null || tabbedPane.getTitleAt(i).equals(tabTitle)) {
                        tabbedPane.setSelectedIndex(i);
                        return;
                    }
                }
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onPropertySelected(Property property) {
        // callback
    }

    /**
     * Decides which launchers appear in one of the launcher drop-downs.
     */
    private interface LauncherFilter {
        boolean accepts(LauncherConfig config);
    }

    /**
     * Holds the arguments for one CellEditorManager registration so that unregisterAll can later
     * remove it by type and context.
     */
    protected static class EditorRegistration {
        private Class type;
        private CellEditorFactory factory;
        private EditorContext context;

        public EditorRegistration(
                Class type, CellEditorFactory factory, EditorContext context) {
            this.type = type;
            this.factory = factory;
            this.context = context;
        }
    }

    /**
     * Holds the arguments for one CellRendererManager registration; it is removed again by type
     * and context.
     */
    protected static class RendererRegistration {
        private Class type;
        private TableCellRenderer renderer;
        private EditorContext context;

        public RendererRegistration(
                Class type, TableCellRenderer renderer, EditorContext context) {
            this.type = type;
            this.renderer = renderer;
            this.context = context;
        }
    }

    /**
     * Holds the arguments for one ObjectConverterManager registration; it is removed again by type
     * and context.
     */
    protected static class ConverterRegistration {
        private Class type;
        private ObjectConverter converter;
        private ConverterContext context;

        public ConverterRegistration(
                Class type, ObjectConverter converter, ConverterContext context) {
            this.type = type;
            this.converter = converter;
            this.context = context;
        }
    }

    public int getSelectedTabIndex() {
        return tabbedPane.getSelectedIndex();
    }

    /**
     * Indexes at or beyond the component count are ignored, so restoring an index saved for a bean
     * with more tabs does nothing.
     */
    public void setSelectedTabIndex(int selectedTabIndex) {
        if (tabbedPane.getComponentCount() > selectedTabIndex)
            tabbedPane.setSelectedIndex(selectedTabIndex);
    }

    /**
     * Formats a value the way the grid would show it for the named property, using the converter
     * registered for that property's type and converter context. It returns null for a null name,
     * an unknown property, a missing converter, or a value the converter cannot format. Example: a
     * launcher property with context launcher and a stored launcher id gives that launcher's
     * display name.
     */
    public String convertValue(String propertyName, Object value) {
        if (propertyName == null)
            return null;
        for (Property property : (List<Property>)tableModel.getProperties()) {
            if (propertyName.equals(property.getName())) {
                ConverterContext converterContext = property.getConverterContext();
                Class type = property.getType();
                ObjectConverter converter = ObjectConverterManager.getConverter(type, converterContext);
                if (converter == null)
                    return null;
                if (!converter.supportToString(value, converterContext))
                    return null;
                return converter.toString(value, converterContext);
            }
        }
        return null;
    }

    /**
     * Returns the display name of the first property with this name, or null when none matches.
     */
    public String getDisplayName(String propertyName) {
        for (Property property : (List<Property>)tableModel.getProperties()) {
            if (propertyName.equals(property.getName())) {
                return property.getDisplayName();
            }
        }
        return null;
    }
}
