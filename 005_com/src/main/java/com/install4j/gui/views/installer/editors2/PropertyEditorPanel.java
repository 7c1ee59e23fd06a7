/*
 * Shows the editable properties of a selected bean node in a JIDE property table, optionally
 * beside customizer and comment tabs, and passes edits back to the bean and the surrounding
 * configuration view. setTarget drives each switch. It commits and remembers the old target's
 * state, then refills the static lists of converter, renderer and editor registrations. Next it
 * introspects the bean into Property rows, nesting children under parents and categories, and only
 * then registers everything with the JIDE managers before building the table model. Change events
 * from the model or customizer run per-property listeners, re-filter child rows by visibility
 * rules and ask the config panel to refresh, while recorded expansion state is reapplied on each
 * rebuild.
 */
package com.install4j.gui.views.installer.editors2;

import com.common.ui.util.BeanAttributes;
import com.gui.util.core.GuiSettings;
import com.gui.util.swing.ComponentUtil;
import com.welneria.framework.gui.tree.RowPath;
import com.install4j.Install4jGui;
import com.install4j.config.Project;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.launcher.Launcher;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.editors.StringArrayDialogEditor;
import com.install4j.gui.views.installer.editors.ScriptPropertyCellEditor;
import com.install4j.gui.views.installer.editors.DialogCellEditor;
import com.install4j.gui.views.installer.editors.PropertyPanel;
import com.install4j.gui.views.installer.editors.PropertyTableWithTabs;
import com.install4j.gui.views.installer.editors.ValueProperty;
import com.install4j.gui.views.installer.editors.FileMode;
import com.install4j.gui.views.installer.editors.FileChooserContext;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.editors.FileConverter;
import com.install4j.gui.views.installer.editors.ExternalFileConverter;
import com.install4j.gui.views.installer.editors.BooleanCellRenderer;
import com.install4j.gui.views.installer.editors.BooleanCellEditor;
import com.install4j.gui.views.installer.editors.FontNameCellEditor;
import com.jidesoft.grid.EnumCellEditor;
import com.install4j.gui.views.installer.editors.FocusAwareCellEditor;
import com.install4j.gui.views.installer.editors.FileChooserHandler;
import com.install4j.gui.views.installer.editors.FileSelectorEditor;
import com.install4j.gui.views.installer.editors.CachedDialogFactory;
import com.install4j.gui.views.installer.editors.PropertyValueTableModel;
import com.install4j.gui.views.installer.beaninfos.mapping.EnumFieldMapper;
import com.install4j.gui.views.common.FileChooserTreeEditor;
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
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.MultilineStringCellRenderer;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.Row;
import com.jidesoft.introspector.BeanIntrospector;
import com.common.config.ExecutableType;

import java.awt.BorderLayout;
import java.awt.Font;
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
import java.util.WeakHashMap;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Subclasses choose through castTarget which node type T they accept, and can hook
 * isHiddenProperty, customizeProperties, isCategoryHidden and isTreeEditable; the panel listens to
 * its own table model and customizer.
 */
public abstract class PropertyEditorPanel<T extends AbstractBeanNode> extends JPanel implements PropertyChangeListener {
    protected static final String installPrefix = ".install4j$";
    /**
     * Shared editor contexts: a descriptor's context attribute or a subclass selects one, and
     * registerStringEditors binds String editors and renderers to these same instances.
     */
    protected static final EditorContext multilineContext = new EditorContext("multiline");
    protected static final EditorContext htmlContext = new EditorContext("html");
    protected static final EditorContext scriptContext = new ScriptEditorContext();
    /**
     * Shared empty default for collapsedPropertyCategories lookups and for targets without bean
     * info.
     */
    private static final String[] NO_STRINGS = new String[0];
    /**
     * Config panel handed to editors and dialogs, and asked to refresh after every change.
     */
    private BeanConfigPanel installerContext;
    private T currentTarget;
    private JTabbedPane tabbedPane;
    private Customizer customizer;
    private PropertyPanel propertySheet;
    private PropertyTableWithTabs propertyTree;
    private PropertyTableModel tableModel;
    private CommentPanel commentsPanel;
    /**
     * Expansion state keyed by category name or by an expansionKey path; setTarget never clears
     * it, so a category opened for one bean stays open for the next bean with a category of the
     * same name.
     */
    private Map<String, Boolean> expandedCategories = new HashMap<String, Boolean>();
    /**
     * Title of the last selected tab per bean; weak keys let an entry go once its bean is no
     * longer referenced elsewhere.
     */
    private Map<Bean, String> tabTitles = new WeakHashMap<Bean, String>();
    /**
     * Per parent property name, the child rows currently hidden by a visibility rule; cleared on
     * each setTarget.
     */
    private Map<String, List<Property>> childrenByParent = new HashMap<String, List<Property>>();
    /**
     * Converter context for ExternalFile properties, linking the context configureEditor assigns
     * to the ExternalFileConverter queued in registerFileEditors.
     */
    private final static ConverterContext externalFileConverterContext = new ConverterContext("externalFile");
    private static final Icon propertiesIcon;
    private static final Icon customizerIcon;
    private static final Icon commentsIcon;
    private static final String commentsTitle = "Comments";

    /**
     * Linear search by exact name that returns the first match or null; propertyChange and
     * assignEditors treat null as no descriptor.
     */
    public static PropertyDescriptor findDescriptor(String name, PropertyDescriptor[] descriptors) {
        for (PropertyDescriptor propertyDescriptor : descriptors) {
            if (propertyDescriptor.getName().equals(name)) {
                return propertyDescriptor;
            }
        }
        return null;
    }

    static {
        propertiesIcon = Install4jGui.loadIcon("tab_properties_24.png");
        customizerIcon = Install4jGui.loadIcon("tab_customizer_24.png");
        commentsIcon = Install4jGui.loadIcon("comment_24.png");
        // Installs JIDE's defaults once per class load, then drops the default File converter so
        // the FileConverter queued per target in registerFileEditors owns the default context.
        ObjectConverterManager.initDefaultConverter();
        ObjectConverterManager.unregisterConverter(File.class, ConverterContext.DEFAULT_CONTEXT);

        CellEditorManager.initDefaultEditor();
        CellRendererManager.initDefaultRenderer();
    }

    /**
     * Selects launchers for one of the launcher chooser lists built in registerEditors.
     */
    private interface PropertyFilter {
        boolean accepts(Launcher launcher);
    }

    private static final PropertyFilter showAllFilter = new PropertyFilter() {
        public boolean accepts(Launcher launcher) {
            return true;
        }
    };

    /**
     * Accepts only launchers whose executable type is SERVICE.
     */
    private static final PropertyFilter serviceFilter = new PropertyFilter() {
        public boolean accepts(Launcher launcher) {
            return launcher.getSettings().getExecutable().getType() == ExecutableType.SERVICE;
        }
    };

    /**
     * External launchers pass without their settings being read, because the || stops before
     * getSettings.
     */
    private static final PropertyFilter nonServiceFilter = new PropertyFilter() {
        public boolean accepts(Launcher launcher) {
            return launcher.isExternal() || launcher.getSettings().getExecutable().getType() != ExecutableType.SERVICE;
        }
    };

    /**
     * Static, so all panels share these lists; setTarget unregisters and clears what the previous
     * target queued, refills them, and registers them again after introspection.
     */
    private static List<ConverterRegistration> converterRegistrations = new ArrayList<ConverterRegistration>();
    private static List<RendererRegistration> rendererRegistrations = new ArrayList<RendererRegistration>();
    private static List<EditorRegistration> editorRegistrations = new ArrayList<EditorRegistration>();

    /**
     * Records one ObjectConverterManager registration so unregisterAll can undo it by type and
     * context.
     */
    protected static class ConverterRegistration {
        private Class converterType;
        private ObjectConverter converter;
        private ConverterContext converterContext;

        public ConverterRegistration(Class converterType, ObjectConverter converter, ConverterContext converterContext) {
            this.converterType = converterType;
            this.converter = converter;
            this.converterContext = converterContext;
        }
    }

    /**
     * Records one CellRendererManager registration for later undo by type and editor context.
     */
    protected static class RendererRegistration {
        private Class rendererType;
        private TableCellRenderer renderer;
        private EditorContext rendererContext;

        public RendererRegistration(Class rendererType, TableCellRenderer renderer, EditorContext rendererContext) {
            this.rendererType = rendererType;
            this.renderer = renderer;
            this.rendererContext = rendererContext;
        }
    }

    /**
     * Records one CellEditorManager factory registration for later undo by type and editor
     * context.
     */
    protected static class EditorRegistration {
        private Class editorType;
        private CellEditorFactory editorFactory;
        private EditorContext editorContext;

        public EditorRegistration(Class editorType, CellEditorFactory editorFactory, EditorContext editorContext) {
            this.editorType = editorType;
            this.editorFactory = editorFactory;
            this.editorContext = editorContext;
        }
    }

    /**
     * Pushes every queued registration into the JIDE managers; setTarget calls it after
     * introspection so mapper and enum entries added there are included, and before the table
     * model exists so its cells find their editors and renderers.
     */
    private static void registerAll() {
        for (ConverterRegistration converterRegistration : converterRegistrations) {
            ObjectConverterManager.registerConverter(converterRegistration.converterType, converterRegistration.converter, converterRegistration.converterContext);
        }
        for (RendererRegistration rendererRegistration : rendererRegistrations) {
            CellRendererManager.registerRenderer(rendererRegistration.rendererType, rendererRegistration.renderer, rendererRegistration.rendererContext);
        }
        for (EditorRegistration editorRegistration : editorRegistrations) {
            CellEditorManager.registerEditor(editorRegistration.editorType, editorRegistration.editorFactory, editorRegistration.editorContext);
        }
    }

    /**
     * Undoes each registration by type and context, then empties the lists so the next target
     * starts from none; registrations made straight with a manager, like the Font editor in
     * registerEditors, are not tracked here.
     */
    private static void unregisterAll() {
        for (ConverterRegistration converterRegistration : converterRegistrations) {
            ObjectConverterManager.unregisterConverter(converterRegistration.converterType, converterRegistration.converterContext);
        }
        for (RendererRegistration rendererRegistration : rendererRegistrations) {
            CellRendererManager.unregisterRenderer(rendererRegistration.rendererType, rendererRegistration.rendererContext);
        }
        for (EditorRegistration editorRegistration : editorRegistrations) {
            CellEditorManager.unregisterEditor(editorRegistration.editorType, editorRegistration.editorContext);
        }
        converterRegistrations.clear();
        rendererRegistrations.clear();
        editorRegistrations.clear();
    }

    /**
     * The three init calls run from this constructor, so subclass overrides of initComponents,
     * initLayout or isTreeEditable execute before the subclass's own field initializers.
     */
    protected PropertyEditorPanel(BeanConfigPanel installerContext) {
        this.installerContext = installerContext;
        initComponents();
        initLayout();
        addTreeListeners();
    }

    /**
     * Returns the node as T, or null when this panel does not handle it; setTarget then stops
     * after committing the previous target and leaves the components as they were.
     */
    protected abstract T castTarget(AbstractBeanNode target);

    /**
     * Rebuilds the whole panel for a new node. Registrations are reset before introspection queues
     * mapper entries, registerAll runs before the table model is created, and expansion is
     * restored last, once the rows exist.
     */
    public void setTarget(AbstractBeanNode target) {
        if (currentTarget != null) {
            // With a single tab the sheet sits directly in the panel, so a title is remembered
            // only when a real tab strip is shown.
            if (tabbedPane.getTabCount() > 1) {
                String currentTab = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
                tabTitles.put(currentTarget.getBean(), currentTab);
            }

            // Pending cell, customizer and comment edits are written to the old target before
            // currentTarget is replaced.
            commitEdits();
        }
        currentTarget = castTarget(target);
        if (currentTarget == null) {
            return;
        }

        unregisterAll();
        registerEditors();

        childrenByParent.clear();
        // Clears the notice panel and whichever of propertySheet or tabbedPane was in the centre;
        // the properties tab is re-added because the sheet may have been moved out of the tabbed
        // pane when it was placed directly in the panel.
        removeAll();
        tabbedPane.removeAll();
        addPropertiesTab();
        // The old customizer stops reporting to this panel; applyCustomizer may create a new one.
        if (customizer != null) {
            customizer.removePropertyChangeListener(this);
            customizer = null;
        }

        Bean bean = currentTarget.getBean();
        List<Property> properties = new ArrayList<Property>();
        BeanInfo beanInfo = null;
        if (bean != null) {
            // Fills properties with the top-level rows; this also queues enum mapper registrations
            // for registerAll.
            beanInfo = introspectProperties(bean, bean.getClass(), properties);

            applyCustomizer(beanInfo);

            // Subclass hook running before registerAll, so enumContext calls made here still take
            // effect for this target.
            customizeProperties(properties);

            // Comments come after the properties and customizer tabs as applyCustomizer arranged
            // them.
            addCommentsTab();

            JComponent noticePanel = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "noticePanel", null, JComponent.class);
            if (noticePanel != null) {
                ComponentUtil.applyWindowIcons(noticePanel);
                add(noticePanel, BorderLayout.NORTH);
            }

            // Only the properties tab exists, so the sheet is shown without a tab strip; otherwise
            // the tab last selected for this bean is reselected by title.
            if (tabbedPane.getTabCount() == 1) {
                add(propertySheet, BorderLayout.CENTER);
            } else {
                add(tabbedPane, BorderLayout.CENTER);
                selectTab(tabTitles.get(bean));
            }

            invalidate();
            validate();
            repaint();

            // The list is ordered by the bean info before the table model is created from it.
            Collections.sort(properties, new PropertyComparator(beanInfo));
        }

        // Applies window icons to every component in the tabbed pane.
        ComponentUtil.applyIconsRecursively(tabbedPane);

        registerAll();

        tableModel = new PropertyValueTableModel(properties, this);
        propertyTree.setModel(tableModel);
        // An empty sheet is disabled rather than hidden.
        propertySheet.setEnabled(properties.size() > 0);
        // Each target gets a fresh model; propertyChange compares the source with the current
        // tableModel field, so events from earlier models are ignored.
        tableModel.addPropertyChangeListener(this);

        if (customizer != null) {
            // The customizer receives the bean only after tabs and table are built.
            customizer.setObject(bean);
        }

        // beanInfo is null when the node has no bean; then no category is forced collapsed.
        restoreExpansion(beanInfo);
    }

    /**
     * The comments tab appears only for nodes that report a comment is set, and the shared panel
     * loads that node's text first.
     */
    private void addCommentsTab() {
        if (currentTarget.isCommentSet()) {
            commentsPanel.loadComment(currentTarget);
            tabbedPane.addTab(commentsTitle, commentsIcon, commentsPanel);
        }
    }

    /**
     * Ends any active cell edit, lets a CustomizerCallback customizer end its own, and writes the
     * comment back; a current target is required, since isCommentSet is called on it.
     */
    public void commitEdits() {
        propertySheet.stopEditing();
        if (customizer instanceof CustomizerCallback) {
            ((CustomizerCallback)customizer).stopEditing();
        }
        if (currentTarget.isCommentSet()) {
            commentsPanel.saveComment();
        }
    }

    /**
     * Makes the next setTarget skip remembering the tab and committing edits for the old node.
     */
    public void clearTarget() {
        currentTarget = null;
    }

    public JComponent getPropertySheet() {
        return propertySheet;
    }

    /**
     * Looks up the row by name and, when the sheet is inside the tabbed pane, switches to its tab
     * first; when the sheet sits directly in the panel there is no tab to select. An unknown name
     * does nothing.
     */
    public void selectProperty(String propertyName) {
        Property property = findProperty(propertyName);
        if (property != null) {
            if (propertySheet.getParent() == tabbedPane) {
                tabbedPane.setSelectedComponent(propertySheet);
            }
            propertyTree.setSelectedProperty(property);
        }
    }

    protected T getTarget() {
        return currentTarget;
    }

    /**
     * Called for every model or customizer change handled in propertyChange.
     */
    private void notifyChanged() {
        installerContext.refresh();
    }

    protected JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    protected BeanConfigPanel getInstallerContext() {
        return installerContext;
    }

    /**
     * The tree is created with isTreeEditable, wrapped in a sheet whose toolbar is hidden, and the
     * comments panel shares the config panel.
     */
    protected void initComponents() {
        // holds the property sheet together with customizer and comment tabs
        tabbedPane = new JTabbedPane();

        propertyTree = new PropertyTableWithTabs(isTreeEditable());
        propertySheet = new PropertyPanel(propertyTree);
        propertySheet.setShowToolBar(false);
        ComponentUtil.applyWindowIcons(propertySheet);

        commentsPanel = new CommentPanel(installerContext);

        addPropertiesTab();
    }

    /**
     * Read once, when initComponents creates the tree.
     */
    protected boolean isTreeEditable() {
        return true;
    }

    private void addPropertiesTab() {
        tabbedPane.addTab("Properties", propertiesIcon, propertySheet);
    }

    /**
     * BorderLayout is needed because setTarget places the notice panel at NORTH and the sheet or
     * tabs at CENTER.
     */
    protected void initLayout() {
        setLayout(new BorderLayout());

        propertyTree.setOpaque(false);
    }

    /**
     * Every expand or collapse in the tree is stored through recordExpansion, so restoreExpansion
     * can reproduce it after the next rebuild.
     */
    private void addTreeListeners() {
        propertyTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                recordExpansion(event, Boolean.TRUE);
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                recordExpansion(event, Boolean.FALSE);
            }
        });
    }

    /**
     * Maps the event's tree row to a model row and stores the new state only for category rows and
     * ValueProperty groups; an empty key, which arises when no Property lies on a group's row
     * path, is not stored.
     */
    private void recordExpansion(TreeExpansionEvent event, Boolean expanded) {
        int rowIndex = propertyTree.getRowIndex((Row)event.getPath().getLastPathComponent());
        Property property = (Property)tableModel.getRowAt(rowIndex);
        if (property.isCategoryRow() || property instanceof ValueProperty) {
            String key = expansionKey(property);
            if (key.length() > 0) {
                expandedCategories.put(key, expanded);
            }
        }
    }

    /**
     * Category rows are keyed by name alone; a ValueProperty group is keyed by the names of each
     * Property on its row path, each followed by '/', so groups with the same name under different
     * parents stay apart. Example: a path through properties named "mode" and "Advanced" gives the
     * key "mode/Advanced/".
     */
    private String expansionKey(Property property) {
        if (property instanceof ValueProperty) {
            StringBuilder key = new StringBuilder();
            for (Object row : RowPath.of(property).getRows()) {
                if (row instanceof Property) {
                    key.append(((Property)row).getName());
                    key.append('/');
                }
            }
            return key.toString();
        } else {
            return property.getName();
        }
    }

    /**
     * Only model events go through the descriptor lookup and per-property listener, and names
     * unknown to the bean info are not forwarded; customizer events skip that and just trigger a
     * refresh.
     */
    public void propertyChange(PropertyChangeEvent event) {
        Object source = event.getSource();

        if (source == tableModel) {
            PropertyDescriptor descriptor = PropertyEditorPanel.findDescriptor(event.getPropertyName(), currentTarget.getBeanInfo().getPropertyDescriptors());
            if (descriptor != null) {
                firePropertyListener(event, descriptor);
            }
        }
        if (source == tableModel || (customizer != null && source == customizer)) {
            notifyChanged();
        }
    }

    /**
     * Re-filters the changed property's children first, so a boolean or discriminated parent shows
     * or hides its children at once. Then it calls the listener from the descriptor's
     * propertyChangeListener attribute with a new event whose source is the bean, not the table
     * model; the tree is repainted only when such a listener ran.
     */
    protected void firePropertyListener(PropertyChangeEvent event, PropertyDescriptor descriptor) {
        String propertyName = event.getPropertyName();
        applyChildVisibility(findProperty(propertyName), currentTarget.getBeanInfo().getPropertyDescriptors());
        PropertyChangeListener listener = BeanAttributes.getAttribute(descriptor, "propertyChangeListener", null, PropertyChangeListener.class);
        if (listener != null) {
            listener.propertyChange(new PropertyChangeEvent(currentTarget.getBean(), propertyName, event.getOldValue(), event.getNewValue()));
            propertyTree.repaint();
        }
    }

    // hidden children are kept aside per parent so they can be shown again when the parent value changes
    private void applyChildVisibility(Property parentProperty, PropertyDescriptor[] descriptors) {
        // The parent's current children join its previously hidden ones in one pool, and the
        // parent is emptied. Each pooled child is then tested: passing children move back to the
        // parent at index 0 in pool order, failing ones stay in childrenByParent. With no
        // visibilityDiscriminator, a child of a boolean parent shows only while the parent is
        // true, and a child of any other parent always shows. Example: parent enabled=false hides
        // child path under key "enabled"; setting enabled to true moves path back.
        String parentName = parentProperty.getName();
        boolean parentHasChildren = parentProperty.hasChildren();
        List<Property> allChildren = childrenByParent.get(parentName);
        // Parents that never had children and have nothing hidden are left untouched.
        if (parentHasChildren || allChildren != null) {
            if (allChildren == null) {
                allChildren = new ArrayList<Property>();
                childrenByParent.put(parentName, allChildren);
            }
            allChildren.addAll(copyChildren(parentProperty));
            parentProperty.removeAllChildren();

            List<Property> visibleChildren = new ArrayList<Property>();
            for (Iterator<Property> it = allChildren.iterator(); it.hasNext();) {
                Property childProperty = it.next();
                PropertyDescriptor d = findDescriptor(childProperty.getName(), descriptors);
                VisibilityDiscriminator discriminator = BeanAttributes.getAttribute(d, "visibilityDiscriminator", null, VisibilityDiscriminator.class);
                if (discriminator == null) {
                    if (parentProperty.getType() == boolean.class) {
                        discriminator = booleanDiscriminator;
                    }
                }
                if (discriminator != null && !discriminator.isVisible(currentTarget.getBean(), parentProperty.getValue())) {
                    continue;
                }
                visibleChildren.add(childProperty);
                it.remove();
            }
            parentProperty.addChildren(0, visibleChildren);
        }
    }

    /**
     * Snapshot taken before the parent's children are removed.
     */
    private List<Property> copyChildren(Property parentProperty) {
        return new ArrayList<Property>(parentProperty.getChildren());
    }

    /**
     * Queues string, file and boolean editors, then three launcher choosers whose contexts
     * "launcher", "nonServiceLauncher" and "serviceLauncher" a descriptor can name. The Font
     * editor is registered with CellEditorManager right away instead of being queued.
     */
    private void registerEditors() {
        registerStringEditors();
        registerFileEditors();
        registerBooleanEditors();

        registerLauncherChooser("launcher", filterLaunchers(showAllFilter));
        registerLauncherChooser("nonServiceLauncher", filterLaunchers(nonServiceFilter));
        registerLauncherChooser("serviceLauncher", filterLaunchers(serviceFilter));

        CellEditorManager.registerEditor(Font.class, new CellEditorFactory() {
            public CellEditor create() {
                return new FontNameCellEditor();
            }
        });
    }

    /**
     * Reads the target project's launcher list on each call, so the choosers show the launchers as
     * they are when the target is set.
     */
    private List<Launcher> filterLaunchers(PropertyFilter filter) {
        List launcherList = ((Project)currentTarget.getProject()).getLauncherList().getLaunchers();
        List<Launcher> result = new ArrayList<Launcher>();
        for (Object o : launcherList) {
            Launcher launcher = (Launcher)o;
            if (filter.accepts(launcher)) {
                result.add(launcher);
            }
        }
        return result;
    }

    /**
     * Builds a dropdown of launcher ids shown by display name. Slot 0 pairs an empty string with
     * the placeholder label, so the arrays are one longer than the launcher list. With launchers A
     * and B, ids are ["", idA, idB] and labels ["[Select a launcher]", nameA, nameB].
     */
    private void registerLauncherChooser(String context, final List<Launcher> launchers) {
        int arraySize = launchers.size();
        String[] param = new String[arraySize + 1];
        String[] result = new String[arraySize + 1];
        param[0] = "";
        result[0] = "[Select a launcher]";
        for (int i = 0; i < arraySize; i++) {
            Launcher launcher = launchers.get(i);
            param[i + 1] = launcher.getId();
            result[i + 1] = launcher.getDisplayName(false);
        }
        // The converter is keyed by this context for String values; renderer and editor are
        // registered under an editor context named after the converter, which matches the editor
        // context configureEditor gives a property whose context attribute is this string.
        final EnumConverter enumConverter = new EnumConverter(context, String.class, param, result);
        final EditorContext rendererContext = new EditorContext(enumConverter.getName());
        final EnumCellRenderer enumRenderer = new EnumCellRenderer(enumConverter);
        converterRegistrations.add(new ConverterRegistration(String.class, enumConverter, new ConverterContext(context)));
        rendererRegistrations.add(new RendererRegistration(enumConverter.getType(), enumRenderer, rendererContext));
        editorRegistrations.add(new EditorRegistration(enumConverter.getType(), new CellEditorFactory() {
            public CellEditor create() {
                return new EnumCellEditor(enumConverter);
            }
        }, rendererContext));
    }

    private void registerBooleanEditors() {
        registerBooleanEditor(boolean.class);
        registerBooleanEditor(Boolean.class);
    }

    /**
     * Picks check box or custom boolean components from GuiSettings; the renderer is chosen at
     * registration, while the editor factory checks the setting each time it creates an editor.
     */
    private void registerBooleanEditor(Class cl) {
        editorRegistrations.add(new EditorRegistration(cl, new CellEditorFactory() {
            public CellEditor create() {
                return GuiSettings.useCheckBoxEditors() ? new BooleanCheckBoxCellEditor() : new BooleanCellEditor();
            }
        }, EditorContext.DEFAULT_CONTEXT));
        rendererRegistrations.add(new RendererRegistration(cl, GuiSettings.useCheckBoxEditors() ? new BooleanCheckBoxCellRenderer() : new BooleanCellRenderer(), EditorContext.DEFAULT_CONTEXT));
    }

    /**
     * File values use FileConverter in the default context and ExternalFileConverter under
     * externalFileConverterContext, which configureEditor assigns to ExternalFile properties;
     * every File cell gets a FileSelectorEditor.
     */
    private void registerFileEditors() {
        converterRegistrations.add(new ConverterRegistration(File.class, new FileConverter(), ConverterContext.DEFAULT_CONTEXT));
        converterRegistrations.add(new ConverterRegistration(File.class, new ExternalFileConverter(), externalFileConverterContext));
        editorRegistrations.add(new EditorRegistration(File.class, new CellEditorFactory() {
            public CellEditor create() {
                return new FileSelectorEditor(installerContext, new FileChooserHandler(installerContext));
            }
        }, EditorContext.DEFAULT_CONTEXT));
    }

    /**
     * String cells get a focus-aware editor by default, and dialog editors with multiline
     * renderers in the multiline, html and script contexts; ScriptProperty uses the script editor
     * and String[] a list dialog.
     */
    private void registerStringEditors() {
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new FocusAwareCellEditor(installerContext);
            }
        }, EditorContext.DEFAULT_CONTEXT));
        rendererRegistrations.add(new RendererRegistration(String.class, new MultilineStringCellRenderer(), multilineContext));
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new DialogCellEditor(installerContext);
            }
        }, multilineContext));
        rendererRegistrations.add(new RendererRegistration(String.class, new MultilineStringCellRenderer(), htmlContext));
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new CachedDialogFactory(installerContext);
            }
        }, htmlContext));
        rendererRegistrations.add(new RendererRegistration(String.class, new MultilineStringCellRenderer(), scriptContext));
        editorRegistrations.add(new EditorRegistration(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new ScriptPropertyCellEditor(installerContext);
            }
        }, scriptContext));
        rendererRegistrations.add(new RendererRegistration(ScriptProperty.class, new MultilineStringCellRenderer(), scriptContext));
        editorRegistrations.add(new EditorRegistration(ScriptProperty.class, new CellEditorFactory() {
            public CellEditor create() {
                return new ScriptPropertyCellEditor(installerContext);
            }
        }, scriptContext));
        editorRegistrations.add(new EditorRegistration(String[].class, new CellEditorFactory() {
            public CellEditor create() {
                return new StringArrayDialogEditor(installerContext);
            }
        }, EditorContext.DEFAULT_CONTEXT));
    }

    /**
     * Lets subclasses show a Java enum as a dropdown labelled by each constant's toString. Only
     * renderer and editor are queued, under the context "defaultEnumContext", which resolveContext
     * also returns for types covered by an EnumFieldMapper. Call it while setTarget is filling the
     * lists, for example from customizeProperties, because unregisterAll clears them. enumClass
     * must be an enum type, since getEnumConstants returns null otherwise.
     */
    protected EditorContext enumContext(Class enumClass) {
        Object[] enumConstants = enumClass.getEnumConstants();
        String[] names = new String[enumConstants.length];
        for (int i = 0; i < enumConstants.length; i++) {
            names[i] = enumConstants[i].toString();
        }
        final EnumConverter enumConverter = new EnumConverter("defaultEnumContext", enumClass, enumConstants, names);
        final EditorContext rendererContext = new EditorContext(enumConverter.getName());
        final EnumCellRenderer enumRenderer = new EnumCellRenderer(enumConverter);
        rendererRegistrations.add(new RendererRegistration(enumConverter.getType(), enumRenderer, rendererContext));
        editorRegistrations.add(new EditorRegistration(enumConverter.getType(), new CellEditorFactory() {
            public CellEditor create() {
                return new EnumCellEditor(enumConverter);
            }
        }, rendererContext));
        return rendererContext;
    }

    /**
     * Nothing is added when the config panel has no current step or the descriptor names no
     * customizer class.
     */
    private void applyCustomizer(BeanInfo beanInfo) {
        if (installerContext.getStep() == null) {
            return;
        }

        Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass != null) {
            try {
                // Created reflectively; any exception, including a customizer that is not a
                // JComponent, is printed and setTarget continues.
                customizer = (Customizer)customizerClass.newInstance();
                if (customizer instanceof CustomizerCallback) {
                    ((CustomizerCallback)customizer).setParentWindow(installerContext.getMainWindow());
                }
                final JComponent customizerComponent = (JComponent)customizer;
                // The default placement is BEFORE_PROPERTIES: all tabs are removed so customizer
                // tabs come first, and the properties tab is re-added after them; other placements
                // append after properties.
                CustomizerPlacement placement = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "customizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);
                if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    tabbedPane.removeAll();
                }
                Icon icon = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "customizerIcon", customizerIcon, Icon.class);
                if (customizerComponent instanceof JTabbedPane) {
                    JTabbedPane customizerTabbedPane = (JTabbedPane)customizerComponent;
                    // Each addTab moves the component out of the customizer's tabbed pane, which
                    // removes its tab there, so index 0 always points at the next remaining tab
                    // and the loop ends when none are left.
                    while (customizerTabbedPane.getTabCount() > 0) {
                        JComponent tabComponent = (JComponent)customizerTabbedPane.getComponentAt(0);
                        Install4jGui.applyBorder(tabComponent);
                        // A tab without its own icon takes the descriptor's customizerIcon, or the
                        // default customizer icon.
                        Icon tabbedIcon = customizerTabbedPane.getIconAt(0);
                        if (tabbedIcon == null) {
                            tabbedIcon = icon;
                        }
                        tabbedPane.addTab(customizerTabbedPane.getTitleAt(0), tabbedIcon, tabComponent);
                    }
                } else {
                    Install4jGui.applyBorder(customizerComponent);
                    // A single customizer component becomes one tab titled with its component
                    // name.
                    tabbedPane.addTab(customizerComponent.getName(), icon, customizerComponent);
                }

                if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    addPropertiesTab();
                }

                // Customizer changes reach propertyChange, which refreshes the config panel.
                customizer.addPropertyChangeListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Introspects beanClass for descriptors and builds the rows from the bean's runtime class with
     * JIDE's BeanIntrospector. Editors and mapper registrations are set up before rows are split
     * into top-level entries and nested children, and entries already in properties with a
     * matching name are replaced. An IntrospectionException is printed, and the result stays null
     * if getBeanInfo threw it.
     */
    protected BeanInfo introspectProperties(Bean bean, Class beanClass, List<Property> properties) {
        BeanInfo beanInfo = null;
        try {
            beanInfo = Introspector.getBeanInfo(beanClass);
            List<Property> executableProperties = new BeanIntrospector(bean.getClass(), beanInfo).createPropertyList(bean);

            assignEditors(executableProperties, beanInfo);
            registerMappers(beanInfo);

            for (Property executableProperty : executableProperties) {
                String name = executableProperty.getName();
                if (isHiddenProperty(name)) {
                    continue;
                }
                // Drops an earlier entry with the same name, so the list holds one row per name.
                for (Iterator<Property> it = properties.iterator(); it.hasNext();) {
                    Property property = it.next();
                    if (property.getName().equals(name)) {
                        it.remove();
                        break;
                    }
                }
                // Attached children are kept whether or not they are editable; only top-level rows
                // must be editable to be listed.
                if (!attachToParent(executableProperty, executableProperties, beanInfo)) {
                    if (!executableProperty.isEditable()) {
                        continue;
                    }
                    properties.add(executableProperty);
                }
            }

            // Applies the initial visibility rules to each top-level row, hiding children whose
            // rule fails for the current values.
            for (Property childProperty : properties) {
                applyChildVisibility(childProperty, beanInfo.getPropertyDescriptors());
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return beanInfo;
    }

    /**
     * A property whose descriptor names a parentProperty goes under that parent, inside a category
     * group when the descriptor also has propertyCategory. The parent is searched among all rows,
     * not only top-level ones. Returns false when there is no parentProperty or no row has that
     * name, and the row is then treated as top-level.
     */
    private boolean attachToParent(Property executableProperty, List executableProperties, BeanInfo beanInfo) {
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        final String name = executableProperty.getName();
        String parentName = BeanAttributes.getAttribute(findDescriptor(name, descriptors), "parentProperty", null, String.class);
        if (parentName == null) {
            return false;
        }
        for (Object o : executableProperties) {
            Property parent = (Property)o;
            if (parent.getName().equals(parentName)) {
                Property categoryProperty = getOrCreateCategory(parent, BeanAttributes.getAttribute(findDescriptor(name, descriptors), "propertyCategory", null, String.class));
                categoryProperty.addChild(executableProperty);
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses an existing ValueProperty child with the category name or creates one; a null
     * category puts the child directly under the parent.
     */
    private Property getOrCreateCategory(Property parent, String category) {
        if (category == null) {
            return parent;
        }
        List children = parent.getChildren();
        if (children != null) {
            for (Object o : children) {
                Property child = (Property)o;
                if (child instanceof ValueProperty && child.getName().equals(category)) {
                    return child;
                }
            }
        }
        ValueProperty categoryProperty = new ValueProperty(category);
        parent.addChild(categoryProperty);
        return categoryProperty;
    }

    /**
     * Subclass hook; names for which it returns true get no row at all.
     */
    protected boolean isHiddenProperty(String name) {
        return false;
    }

    /**
     * Subclass hook run on the top-level rows before sorting and registration.
     */
    protected void customizeProperties(List<Property> properties) {
    }

    /**
     * For category rows a stored state wins; otherwise they expand unless isCategoryHidden or the
     * descriptor's collapsedPropertyCategories names them. Other rows and nested children are set
     * through applyExpansion. Rows to expand are collected first and expanded after the loop, each
     * index looked up again, since every expansion inserts rows and shifts later indices.
     */
    private void restoreExpansion(BeanInfo beanInfo) {
        int rowCount = propertyTree.getRowCount();
        String[] collapsedCategories;
        if (beanInfo == null) {
            collapsedCategories = NO_STRINGS;
        } else {
            collapsedCategories = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "collapsedPropertyCategories", NO_STRINGS, String[].class);
        }
        List<Row> expandedRows = new ArrayList<Row>();
        for (int i = 0; i < rowCount; i++) {
            Property property = (Property)tableModel.getRowAt(i);
            if (property.isCategoryRow()) {
                String categoryName = property.getName();
                Boolean expanded = expandedCategories.get(categoryName);
                if (expanded != null) {
                    if (expanded) {
                        expandedRows.add(property);
                    }
                } else if (!isCategoryHidden(categoryName) && !containsName(collapsedCategories, categoryName)) {
                    expandedRows.add(property);
                }
                expandChildren(property);
            } else {
                applyExpansion(property);
            }
        }
        for (Row row : expandedRows) {
            propertyTree.expandRow(propertyTree.getRowIndex(row), true);
        }
        // Leaves no row selected after the rebuild.
        propertyTree.clearSelection();
    }

    /**
     * Also visits children currently hidden in childrenByParent, so they carry the right expansion
     * state when a visibility change shows them again.
     */
    private void expandChildren(Property property) {
        if (property.hasChildren()) {
            for (Object o : property.getChildren()) {
                Property child = (Property)o;
                applyExpansion(child);
            }
        }
        List<Property> filteredChildren = childrenByParent.get(property.getName());
        if (filteredChildren != null) {
            for (Property filteredChild : filteredChildren) {
                applyExpansion(filteredChild);
            }
        }
    }

    /**
     * ValueProperty groups use their stored state and default to expanded; all other properties
     * are set expanded. Recursion covers the whole subtree.
     */
    private void applyExpansion(Property property) {
        if (property instanceof ValueProperty) {
            Boolean expanded = expandedCategories.get(expansionKey(property));
            if (expanded != null) {
                property.setExpanded(expanded);
            } else {
                property.setExpanded(true);
            }
        } else {
            property.setExpanded(true);
        }
        expandChildren(property);
    }

    /**
     * Subclass hook; true keeps that category collapsed unless the user expanded it before.
     */
    protected boolean isCategoryHidden(String categoryName) {
        return false;
    }

    /**
     * Exact, case-sensitive match.
     */
    private boolean containsName(String[] collapsedCategories, String categoryName) {
        for (String collapsedCategory : collapsedCategories) {
            if (categoryName.equals(collapsedCategory)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only rows with a descriptor of the same name get category and editor settings.
     */
    private void assignEditors(List executableProperties, BeanInfo beanInfo) {
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        for (Object executableProperty : executableProperties) {
            Property property = (Property)executableProperty;
            PropertyDescriptor descriptor = findDescriptor(property.getName(), descriptors);
            if (descriptor != null) {
                configureEditor(property, descriptor, beanInfo);
            }
        }
    }

    /**
     * Category defaults to "Configuration", and resolveContext may replace the context attribute
     * for enum types. File types get a FileChooserContext, ScriptProperty types a
     * ScriptEditorContext, and other types use the context, if any, for both editor and converter
     * lookup.
     */
    private void configureEditor(Property p, PropertyDescriptor descriptor, BeanInfo beanInfo) {
        String category = BeanAttributes.getStringAttribute(descriptor, "propertyCategory", null);
        if (category == null) {
            category = "Configuration";
        }
        p.setCategory(category);

        String context = BeanAttributes.getStringAttribute(descriptor, "context", null);
        Class propertyType = p.getType();
        context = resolveContext(context, propertyType, beanInfo);

        if (File.class.isAssignableFrom(propertyType)) {
            // Defaults when the descriptor gives none: files only, a filter named "All files", and
            // all suffix patterns.
            FileSelectionMode selectionMode = BeanAttributes.getAttribute(descriptor, "selectionMode", FileSelectionMode.FILES_ONLY, FileSelectionMode.class);
            String filterName = BeanAttributes.getStringAttribute(descriptor, "filterName", "All files");
            String[] suffixes = BeanAttributes.getAttribute(descriptor, "suffixes", FileChooserTreeEditor.ALL_PATTERNS, String[].class);
            boolean isExternalFile =  propertyType == ExternalFile.class;

            FileMode fileMode;
            // ExternalFile may also pick internal files when the context is "externalOrInternal";
            // a plain File is internal only.
            if (isExternalFile) {
                fileMode = "externalOrInternal".equals(context) ? FileMode.INTERNAL_OR_EXTERNAL : FileMode.EXTERNAL;
            } else {
                fileMode = FileMode.INTERNAL;
            }

            p.setEditorContext(new FileChooserContext("", fileMode, selectionMode.getJFileChooserMode(), filterName, suffixes));
            if (isExternalFile) {
                p.setConverterContext(externalFileConverterContext);
            }
        } else if (ScriptProperty.class.isAssignableFrom(propertyType)) {
            Class returnType = BeanAttributes.getAttribute(descriptor, "returnType", null, Class.class);
            ScriptParameter[] scriptParameters = BeanAttributes.getAttribute(descriptor, "scriptParameters", null, ScriptParameter[].class);
            p.setEditorContext(new ScriptEditorContext(returnType, scriptParameters));
        } else if (context != null) {
            // A Date with context "dateTime" uses JIDE's date-time converter and editor contexts
            // instead of new ones named "dateTime".
            if (propertyType == Date.class && context.equals("dateTime")) {
                p.setConverterContext(DateConverter.DATETIME_CONTEXT);
                p.setEditorContext(DateCellEditor.DATETIME_CONTEXT);
            } else {
                p.setEditorContext(new EditorContext(context));
                // String[] keeps its default converter context and switches only the editor
                // context.
                if (propertyType != String[].class) {
                    p.setConverterContext(new ConverterContext(context));
                }
            }
        }
    }

    /**
     * Returns "defaultEnumContext" when an EnumFieldMapper covers exactly this property type;
     * other mapper kinds, subtypes and a missing mapper attribute leave the context unchanged.
     */
    private String resolveContext(String context, Class propertyType, BeanInfo beanInfo) {
        EnumerationMapper[] mappers = getMappers(beanInfo);
        if (mappers == null) {
            return context;
        }
        for (EnumerationMapper mapper : mappers) {
            Class enumerationClass = mapper.getEnumerationClass();
            if (mapper instanceof EnumFieldMapper) {
                if (enumerationClass == propertyType) {
                    return "defaultEnumContext";
                }
            }
        }
        return context;
    }

    /**
     * Queues one converter, renderer and editor per mapper from the bean descriptor's
     * enumerationMapper attribute; nothing when the attribute is absent.
     */
    private void registerMappers(BeanInfo beanInfo) {
        EnumerationMapper[] mappers = getMappers(beanInfo);
        if (mappers == null) {
            return;
        }
        for (EnumerationMapper mapper : mappers) {
            registerMapper(mapper);
        }
    }

    private EnumerationMapper[] getMappers(BeanInfo beanInfo) {
        return BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
    }

    /**
     * Each map entry pairs a value with its label in parallel arrays, and a mapper with null
     * entries registers nothing. The converter goes under its own context from
     * mapper.getContext(), the renderer and editor under an editor context named after the
     * converter.
     */
    private void registerMapper(final EnumerationMapper mapper) {
        EnumerationMapEntry[] entries = mapper.getEnumerationMapEntries();
        if (entries == null) {
            return;
        }
        final int length = entries.length;
        Object[] param = new Object[length];
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            EnumerationMapEntry entry = entries[i];
            param[i] = entry.getObject();
            result[i] = entry.getName();
        }
        final EnumConverter enumConverter = new EnumConverter(mapper.getContext(), mapper.getEnumerationClass(), param, result);
        converterRegistrations.add(new ConverterRegistration(enumConverter.getType(), enumConverter, enumConverter.getContext()));
        final EditorContext rendererContext = new EditorContext(enumConverter.getName());
        final EnumCellRenderer enumRenderer = new EnumCellRenderer(enumConverter);
        rendererRegistrations.add(new RendererRegistration(enumConverter.getType(), enumRenderer, rendererContext));
        editorRegistrations.add(new EditorRegistration(enumConverter.getType(), new CellEditorFactory() {
            public CellEditor create() {
                return new EnumCellEditor(enumConverter);
            }
        }, rendererContext));
    }

    /**
     * Scans the model's rows by index and returns the first Property with the name, or null; null
     * rows are skipped.
     */
    private Property findProperty(String propertyName) {
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Property property = tableModel.getPropertyAt(i);
            if (property != null && property.getName().equals(propertyName)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Selects the first tab whose title matches exactly; a null title or no match leaves the
     * selection as it is.
     */
    public void selectTab(String title) {
        if (title != null) {
            int tabCount = tabbedPane.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                if (tabbedPane.getTitleAt(i).equals(title)) {
                    tabbedPane.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Hook with no behaviour here.
     */
    public void propertySelected(Property property) {
    }

    public int getSelectedTab() {
        return tabbedPane.getSelectedIndex();
    }

    /**
     * Indexes at or beyond the component count are ignored.
     */
    public void setSelectedTab(int index) {
        if (tabbedPane.getComponentCount() > index) {
            tabbedPane.setSelectedIndex(index);
        }
    }

    /**
     * Searches only the model's top-level properties. Returns null for a null name, no match, no
     * converter for the property's type and converter context, or a converter that cannot turn the
     * value into text.
     */
    public String formatValue(String propertyName, Object value) {
        if (propertyName == null) {
            return null;
        }
        for (Property property : (List<Property>) tableModel.getProperties()) {
            if (propertyName.equals(property.getName())) {
                ConverterContext converterContext = property.getConverterContext();
                ObjectConverter converter = ObjectConverterManager.getConverter(property.getType(), converterContext);
                if (converter == null) {
                    return null;
                } else {
                    if (!converter.supportToString(value, converterContext)) {
                        return null;
                    } else {
                        return converter.toString(value, converterContext);
                    }
                }
            }
        }
        return null;
    }

    /**
     * propertyName must not be null; null is returned when no top-level property matches.
     */
    public String getDisplayName(String propertyName) {
        for (Property property : (List<Property>) tableModel.getProperties()) {
            if (propertyName.equals(property.getName())) {
                return property.getDisplayName();
            }
        }
        return null;
    }

    /**
     * When the property declares no type, the runtime class of its current value is used; if the
     * value is null too, the result is null.
     */
    public Class getPropertyType(String propertyName) {
        if (propertyName == null) {
            return null;
        } else {
            for (Property property : (List<Property>) tableModel.getProperties()) {
                if (propertyName.equals(property.getName())) {
                    Class type = property.getType();
                    if (type == null) {
                        Object value = property.getValue();
                        if (value != null) {
                            type = value.getClass();
                        }
                    }
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Default rule for children of boolean parents: visible only while the parent value is true.
     */
    private final static VisibilityDiscriminator booleanDiscriminator = new VisibilityDiscriminator() {
        public boolean isVisible(Bean bean, Object value) {
            return (Boolean) value;
        }
    };

    /**
     * Selects the comments tab if present, and optionally moves focus into its text editor.
     */
    public void showCommentsTab(boolean selectTextArea) {
        selectTab(commentsTitle);
        if (selectTextArea) {
            commentsPanel.focusEditor();
        }
    }
}
