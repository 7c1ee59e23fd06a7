package com.install4j.gui.views.installer.properties;

import com.common.ui.util.BeanAttributes;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.config.ConfigDocument;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.ElementType;
import com.install4j.config.styles.StyleEntry;
import com.install4j.config.styles.StyleKey;
import com.install4j.config.styles.Style;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.editors.ValueRenderer;
import com.welneria.framework.gui.grid.PropertyGroup;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.BorderLayout;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JScrollPane;

/**
 * Builds the property grid for one config item: the properties of its bean from the bean info,
 * followed by the properties that subclasses add for the item itself.
 */
public abstract class PropertyBuilder<T extends ConfigItem> extends PropertiesPanel implements ConfigOwner {
    public static final String DEFAULT_CATEGORY = "Properties";

    private final PropertyContext propertyContext;
    private final PropertyTable propertyTable = new PropertyTable();
    private final Map<String, Class> editors = new LinkedHashMap<String, Class>();
    private final Map<String, List<?>> selectorOptions = new LinkedHashMap<String, List<?>>();
    private final Map<String, String> selectorDefaults = new LinkedHashMap<String, String>();
    private final Map<EditorContext, ValueRenderer> valueRenderers = new LinkedHashMap<EditorContext, ValueRenderer>();
    private ConfigItem target;
    private List<Property> properties = new ArrayList<Property>();

    protected final EditorContext styleEditorContext = new EditorContext("styleSelector");

    protected PropertyBuilder(PropertyContext propertyContext) {
        this.propertyContext = propertyContext;
        add(new JScrollPane(propertyTable), BorderLayout.CENTER);
    }

    public ConfigStep getStep() {
        return propertyContext == null ? null : propertyContext.getStep();
    }

    public ConfigEditContext getEditContext() {
        return getStep();
    }

    public ConfigItem getTarget() {
        return target;
    }

    @Override
    public ConfigItem getConfig() {
        return target;
    }

    @Override
    protected ConfigItem getShownConfig() {
        return target;
    }

    @Override
    public ConfigDocument getDocument() {
        if (target != null && target.getDocument() instanceof ConfigDocument) {
            return (ConfigDocument)target.getDocument();
        }
        return getStep() == null ? null : getStep().getDocument();
    }

    public ConfigDocument getConfigDocument() {
        return getDocument();
    }

    public PropertyTable getPropertyTable() {
        return propertyTable;
    }

    /**
     * Builds the properties for the item and shows the visible ones.
     */
    @Override
    public void initBean(ConfigItem config) {
        target = resolveConfig(config);
        // A step shown without a view edits the document of the items it is given.
        if (getStep() != null && getStep().getDocument() == null && target.getDocument() instanceof ConfigDocument) {
            getStep().setDocument((ConfigDocument)target.getDocument());
        }
        editors.clear();
        List<Property> result = new ArrayList<Property>();
        addProperties(result);
        properties = result;
        List<Property> visible = new ArrayList<Property>();
        for (Property property : result) {
            if (isVisibleProperty(property)) {
                visible.add(property);
            }
        }
        if (target.hasBean()) {
            visible.sort(new PropertyComparator(target.getBeanInfo()));
        }
        propertyTable.setModel(new PropertyTableModel(visible));
    }

    protected ConfigItem resolveConfig(ConfigItem configItem) {
        return toSpecificConfig(configItem);
    }

    protected ConfigItem toSpecificConfig(ConfigItem configItem) {
        return configItem;
    }

    protected void addProperties(List<Property> result) {
        collectProperties(target, result, new LinkedHashMap(), pd -> true);
    }

    /**
     * Adds a property for each bean property of the item that is not excluded and that the
     * filter accepts. Nothing is added for an item whose bean cannot be instantiated.
     */
    protected void collectProperties(ConfigItem item, List<Property> result, Map categories, Predicate<PropertyDescriptor> filter) {
        Object bean = item.getOrInstantiateBean();
        if (bean == null) {
            return;
        }
        for (PropertyDescriptor pd : item.getBeanInfo().getPropertyDescriptors()) {
            if (isExcludedProperty(pd) || !filter.test(pd)) {
                continue;
            }
            ConfiguredBeanProperty property = new ConfiguredBeanProperty(pd, () -> item);
            property.setInstance(bean);
            property.setDisplayName(pd.getDisplayName());
            property.setDescription(pd.getShortDescription());
            property.setCategory(getCategoryName(pd));
            categories.put(pd.getName(), property.getCategory());
            result.add(property);
        }
    }

    protected List<Property> createPropertiesFor(StyleEntry styleEntry) {
        StyleKey key = styleEntry.getStyleKey();
        List<Property> result = new ArrayList<Property>();
        collectProperties(styleEntry.getItem(), result, new LinkedHashMap(), pd -> key.getPropertyFilter().accepts(pd.getName(), key.getPropertyNames()));
        return result;
    }

    protected boolean isExcludedProperty(PropertyDescriptor pd) {
        return pd.isHidden() || pd.getReadMethod() == null || pd.getWriteMethod() == null;
    }

    protected boolean isVisibleProperty(Property property) {
        return true;
    }

    public ElementType getElementType() {
        ConfigType type = target == null ? null : target.getType();
        if (type == ConfigType.SCREEN) {
            return ElementType.SCREEN;
        } else if (type == ConfigType.ACTION) {
            return ElementType.ACTION;
        }
        return ElementType.GROUP;
    }

    protected EditorContext createEditorContext(Class type) {
        return createEditorContext(type, type.getEnumConstants(), null);
    }

    /**
     * An editor context offering the given values, drawn by the renderer if one is given.
     */
    protected EditorContext createEditorContext(Class type, Object[] values, ValueRenderer renderer) {
        EditorContext context = new EditorContext(type.getName(), values);
        if (renderer != null) {
            valueRenderers.put(context, renderer);
        }
        return context;
    }

    protected void registerEditor(EditorBinding binding) {
        editors.put(binding.getContextName(), binding.getEditorClass());
    }

    public ValueRenderer getValueRenderer(EditorContext context) {
        return valueRenderers.get(context);
    }

    public Class getRegisteredEditor(String contextName) {
        return editors.get(contextName);
    }

    protected void addStyleSelector(String contextName, List<?> options, String inheritedLabel) {
        selectorOptions.put(contextName, options);
        selectorDefaults.put(contextName, inheritedLabel);
    }

    public List<?> getSelectorOptions(String contextName) {
        return selectorOptions.get(contextName);
    }

    /**
     * Form components of screens are edited in the form component editor of the step; the grid
     * offers them under their own editor.
     */
    protected void addFormComponentCustomizer() {
        registerEditor(new EditorBinding("formComponents", PropertyBuilder.class));
    }

    protected String getStyleLabel(Style style, boolean withId) {
        String name = style.getName(false);
        return withId ? name + " [ID " + style.getId() + "]" : name;
    }

    public boolean navigateTo(List path) {
        List<Property> current = properties;
        Property found = null;
        for (Object name : path) {
            found = null;
            for (Property property : current) {
                if (property.getName().equals(name)) {
                    found = property;
                    break;
                }
            }
            if (found == null) {
                return false;
            }
            current = found.getChildren();
        }
        if (found != null) {
            propertyTable.setSelectedProperty(found);
        }
        return found != null;
    }

    @Override
    public String getPropertyLabel(String name) {
        Property property = findProperty(properties, name);
        return property == null ? null : property.getDisplayName();
    }

    @Override
    public Class getPropertyEditorClass(String name) {
        Property property = findProperty(properties, name);
        return property == null ? null : property.getType();
    }

    @Override
    public String getDisplayValue(String name, Object value) {
        return null;
    }

    private static Property findProperty(List<Property> list, String name) {
        if (list == null || name == null) {
            return null;
        }
        for (Property property : list) {
            if (name.equals(property.getName())) {
                return property;
            }
            Property child = findProperty(property.getChildren(), name);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static PropertyDescriptor findDescriptor(String name, PropertyDescriptor[] descriptors) {
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * The category the bean info gives the property, or the default category.
     */
    protected String getCategoryName(PropertyDescriptor pd) {
        if (pd == null) {
            return DEFAULT_CATEGORY;
        }
        return BeanAttributes.getString(pd, Install4JPropertyDescriptor.ATTRIBUTE_CATEGORY, DEFAULT_CATEGORY);
    }

    protected PropertyGroup getOrCreateGroup(PropertyGroup parent, String name) {
        List<Property> children = parent.getChildren();
        if (children != null) {
            for (Property child : children) {
                if (child instanceof PropertyGroup && child.getName().equals(name)) {
                    return (PropertyGroup)child;
                }
            }
        }
        PropertyGroup group = new PropertyGroup(name);
        parent.addChild(group);
        return group;
    }
}
