/*
 * Builds the property rows for styled action configs. After the base rows, addProperties appends
 * an elevation-type row when showElevationProperties allows it, and a style row when the target
 * supports styles. The style row offers every style of the main project and of each enabled,
 * stylable group. Below it, each override entry of each style becomes a boolean row whose
 * visibility discriminator equals the matching style option id, and whose children edit the
 * override's bean. isVisibleProperty keeps the base visibility check from accepting any row below
 * the style row.
 */
package com.install4j.gui.views.installer.properties;

import com.welneria.internal.gui.StyledLabelUtil;
import com.common.ui.util.BeanAttributes;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigDocument;
import com.install4j.config.ConfigOption;
import com.install4j.config.groups.ConfigGroup;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ElementType;
import com.install4j.config.styles.ElevationType;
import com.install4j.config.styles.PropertyFilter;
import com.install4j.config.styles.Style;
import com.install4j.config.styles.StyleEntry;
import com.install4j.config.styles.StyleKey;
import com.install4j.config.styles.StyleOverride;
import com.install4j.config.styles.StyledActionConfig;
import com.install4j.gui.views.installer.editors.ValueRenderer;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigPropertyBuilder<T extends StyledActionConfig> extends PropertyBuilder<T> {
    /**
     * This category appears in PropertyComparator's default order, so its position comes from that
     * list.
     */
    public static final String PRIVILEGES_CATEGORY = "Privileges";

    protected ConfigPropertyBuilder(PropertyContext propertyContext) {
        super(propertyContext);
    }

	@Override
	protected boolean isVisibleProperty(Property property) {
		return super.isVisibleProperty(property) && !isStyleOverride(property);
	}

    /**
     * Walks up the parent chain and returns true when any ancestor is named STYLE_ID_KEY. That
     * holds for override rows and their children, but not for the style row itself, because the
     * row's own name is not tested.
     */
    private boolean isStyleOverride(Property property) {
        Expandable parent = property.getParent();
        while (parent instanceof Property) {
            if (Objects.equals(((Property)parent).getName(), STYLE_ID_KEY)) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void addProperties(List<Property> result) {
		super.addProperties(result);
		if (showElevationProperties()) {
            addElevationProperty(result);
        }
        if (((StyledActionConfig)getTarget()).supportsStyles()) {
            addStyleProperties(result);
        }
    }

    protected boolean showElevationProperties() {
        return true;
    }

    public static final String ACTION_ELEVATION_TYPE_KEY = "__install4j$actionElevationType";
    private static final Integer ELEVATION_SORT_KEY = 10;

    private void addElevationProperty(List<Property> result) {
        // The option count drives both the wording and the editability below. A single option
        // makes the row read-only for actions.
        Object[] enumConstants = getElevationOptions();
        EditorContext editorContext = createEditorContext(ElevationType.class, enumConstants, new ValueRenderer() {
            @Override
            public String render(Object o, String s) {
                // Only the INHERIT entry gets a suffix, and only when the step's settings define a
                // default elevation type. The suffix uses the same styled-label markup as
                // getInheritedStyleName.
                if (o == ElevationType.INHERIT) {
                    ElevationType defaultElevationType = getStep().getSettings().getDefaultElevationType();
                    if (defaultElevationType != null) {
                        s += " {[" + defaultElevationType.toString() + "]:f:(128,128,128)}";
                    }
                }
                return s;
            }

            @Override
            public boolean isHtmlEnabled() {
                return true;
            }
        });
        ConfigProperty elevationTypeProperty = new ConfigProperty(ACTION_ELEVATION_TYPE_KEY, ELEVATION_SORT_KEY) {
            @Override
            public void setValue(Object o) {
                ((StyledActionConfig)getTarget()).setElevationType((ElevationType) o);
            }

            @Override
            public Object getValue() {
                return ((StyledActionConfig)getTarget()).getElevationType();
            }
        };

        elevationTypeProperty.setType(ElevationType.class);
        elevationTypeProperty.setCategory(PRIVILEGES_CATEGORY);
        elevationTypeProperty.setDisplayName("Action elevation type");
        StringBuilder descriptionBuilder = new StringBuilder();
        // Actions describe their own elevation. Other element types describe the default they pass
        // to contained actions whose type is INHERIT.
        if (getElementType() == ElementType.ACTION) {
            if (enumConstants.length == 1) {
                descriptionBuilder.append("If the action runs in the elevated helper process.");
            } else {
                descriptionBuilder.append("If the action should run in the elevated helper process.");
            }
        } else {
            descriptionBuilder.append("If any contained actions should run in the elevated helper process, if their \"").append(elevationTypeProperty.getDisplayName()).append("\" property is set to \"").append(ElevationType.INHERIT).append("\".");
        }
        descriptionBuilder.append("An elevated helper process is available on Windows and macOS if the process has been started without admin privileges and the \"Request privileges\" action has been configured to require full privileges.");
        // Only actions become read-only; a non-action element with a single option stays editable.
        if (getElementType() == ElementType.ACTION && enumConstants.length == 1) {
            descriptionBuilder.append("<br><br>Note: For this action, the elevation type is fixed.");
            elevationTypeProperty.setEditable(false);
        }
        elevationTypeProperty.setDescription(descriptionBuilder.toString());
        elevationTypeProperty.setEditorContext(editorContext);
        result.add(elevationTypeProperty);
    }

    protected Object[] getElevationOptions() {
        BeanDescriptor beanDescriptor = ((StyledActionConfig)getTarget()).getBeanInfo().getBeanDescriptor();
        Object[] enumConstants;
        // If the restriction attribute is missing or false, all ElevationType constants are
        // offered. If fullPrivilegesRequired is true, only ELEVATE is offered. Otherwise, a
        // defaultActionElevationType whose id maps to an ElevationType gives that single option,
        // and an id with no match falls back to all constants.
        if (BeanAttributes.getAttribute(beanDescriptor, "restrictActionElevationType", Boolean.FALSE, Boolean.class)) {
            if (BeanAttributes.getAttribute(beanDescriptor, "fullPrivilegesRequired", Boolean.FALSE, Boolean.class)) {
                enumConstants = new Object[] {ElevationType.ELEVATE};
            } else {
                ActionElevationType restrictedType = BeanAttributes.getAttribute(beanDescriptor, "defaultActionElevationType", ActionElevationType.INHERIT, ActionElevationType.class);
                ElevationType restricted = ElevationType.fromId(restrictedType.getId());
                if (restricted != null) {
                    enumConstants = new Object[] {restricted};
                } else {
                    enumConstants = ElevationType.class.getEnumConstants();
                }
            }
        } else {
            enumConstants = ElevationType.class.getEnumConstants();
        }
        return enumConstants;
    }

    public static final String DEFAULT_STYLE_NAME = "Default style";
    /**
     * Name of the style row; isStyleOverride looks for this name among a row's ancestors.
     */
    public static final String STYLE_ID_KEY = "__install4j$styleId";
    /**
     * Override rows are named with this prefix, then the override title, then "#", then the
     * discriminator value.
     */
    public static final String EXTERNAL_PARAM_KEY_PREFIX = "__install4j$externalParametrizationEnabled#";
    /**
     * Elevation and style rows both use 10, but they sit in different categories and the
     * comparator compares categories first, so they never meet on keys.
     */
    private static final Integer STYLE_SORT_KEY = 10;

    private void addStyleProperties(List<Property> result) {
        // Options from the main document come first and use the plain style id as value. Each
        // group's options follow with a "groupId:styleId" value, the same form addStyleOverrides
        // builds for discriminators.
        List<StyleOption> styleOptions = new ArrayList<StyleOption>();

        ConfigDocument mainConfigDocument = getConfigDocument();
        for (Style style : mainConfigDocument.getStyleSet().getStyles()) {
            styleOptions.add(new StyleOption(style));
        }

        for (ConfigGroup configGroup : mainConfigDocument.getProjectSettings().getGroupSettings().getGroups()) {
            if (configGroup.isEnabled() && configGroup.isStylable()) {
                try {
                    ConfigDocument configDocument = mainConfigDocument.getConfigDocument(configGroup);
                    for (Style style : configDocument.getStyleSet().getStyles()) {
                        styleOptions.add(new StyleOption(style, configGroup));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String inheritedStyleName = getInheritedStyleName();
        // The inherit entry text comes from getInheritedStyleName. The selector is registered
        // under the name of the builder's style editor context, which the style row then uses as
        // its editor.
        addStyleSelector(styleEditorContext.getName(), styleOptions, inheritedStyleName);

        ConfigProperty styleProperty = new ConfigProperty(STYLE_ID_KEY, STYLE_SORT_KEY) {
            @Override
            public void setValue(Object o) {
                ((StyledActionConfig)getTarget()).setStyleId((String) o);
            }

            @Override
            public Object getValue() {
                return ((StyledActionConfig)getTarget()).getStyleId();
            }
        };
        styleProperty.setType(String.class);
        styleProperty.setEditorContext(styleEditorContext);
        styleProperty.setCategory("GUI Options");
        styleProperty.setDisplayName("Style");
        styleProperty.setDescription("The default screen style for this installer application. Screens and screen groups can override this style.");
        result.add(styleProperty);

        // Main-document overrides get no group id. Group overrides follow, with the same
        // load-failure handling as above.
        addStyleOverrides(mainConfigDocument, styleProperty, null);

        for (ConfigGroup configGroup : mainConfigDocument.getProjectSettings().getGroupSettings().getGroups()) {
            if (configGroup.isEnabled() && configGroup.isStylable()) {
                try {
                    ConfigDocument configDocument = mainConfigDocument.getConfigDocument(configGroup);
                    addStyleOverrides(configDocument, styleProperty, configGroup.getId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each style, drops entries whose override title repeats an earlier one in that style and
     * prints a warning, then adds one override row per remaining entry. Example: titles A, B, A
     * leave A and B. Duplicates are only found within one style, so equal titles in different
     * styles each get a row, told apart by discriminator.
     */
    private void addStyleOverrides(ConfigDocument configDocument, Property styleProperty, String groupId) {
        for (Style style : configDocument.getStyleSet().getStyles()) {
            List<StyleEntry> styleOverrides = style.getEntries();
            Set<String> alreadyProcessed = new HashSet<String>();
            Iterator<StyleEntry> it = styleOverrides.iterator();
            while (it.hasNext()) {
                String overrideName = it.next().getStyleKey().getOverrideTitle();
                if (alreadyProcessed.contains(overrideName)) {
                    System.err.println("Duplicate override name " + overrideName);
                    // Removal goes through the iterator of the list returned by getEntries, so the
                    // loop below sees the pruned list.
                    it.remove();
                }
                alreadyProcessed.add(overrideName);
            }
            String styleId = style.getId();
            // Example: style s1 in group g2 gives "g2:s1"; in the main document it gives just
            // "s1".
            String discriminatorValue = groupId != null ? groupId + ":" + styleId : styleId;
            for (StyleEntry styleOverride : styleOverrides) {
                addOverrideProperty(styleOverride, discriminatorValue, styleProperty);
            }
        }
    }

    /**
     * Builds a boolean row whose name includes the discriminator, so equal titles in different
     * styles still get distinct names. Its children are the allowed properties of the entry's
     * item. That same list is bound to the override's bean here when the override is already
     * enabled, and again whenever the row is switched on.
     */
    private void addOverrideProperty(final StyleEntry entry, String discriminatorValue, Property styleProperty) {
        final String name = entry.getStyleKey().getOverrideTitle();
        List<Property> properties = collectOverrideProperties(entry);
        final List<Property> children = properties;
        ConfigProperty styleOverrideProperty = new ConfigProperty(EXTERNAL_PARAM_KEY_PREFIX + name + "#" + discriminatorValue) {
            @Override
            public void setValue(Object o) {
                boolean enableOverride = (Boolean)o;
                StyleOverride styleOverride = getOrCreateStyleSetting(name);
                styleOverride.setEnabled(enableOverride);
                if (enableOverride) {
                    applyOverride(styleOverride, entry, children);
                }
            }

            @Override
            public Object getValue() {
                // A missing override reads as false, so this never returns null.
                StyleOverride styleOverride = ((StyledActionConfig)getTarget()).getStyleOverride(name);
                return styleOverride != null && styleOverride.isEnabled();
            }
        };
        styleOverrideProperty.setType(boolean.class);
        styleOverrideProperty.setDisplayName(name);
        styleOverrideProperty.setDescription("A form component in the selected style is configured to allow customization of selected properties.");
        styleOverrideProperty.setVisibilityDiscriminator((owner, discriminator) -> discriminator.equals(discriminatorValue));
        styleProperty.addChild(styleOverrideProperty);

        for (Property property : children) {
            styleOverrideProperty.addChild(property);
        }
        // Performs the same binding that switching on does, for an override that is already
        // enabled when the row is built.
        boolean styleOverrideEnabled = (Boolean)styleOverrideProperty.getValue();
        if (styleOverrideEnabled) {
            applyOverride(getOrCreateStyleSetting(name), entry, children);
        }
    }

    /**
     * Looks up the override by title on the target. When it is absent, creates one for the current
     * document, names it with the title and adds it to the target; later calls then return that
     * object.
     */
    public StyleOverride getOrCreateStyleSetting(String name) {
        StyleOverride styleOverride = ((StyledActionConfig)getTarget()).getStyleOverride(name);
        if (styleOverride == null) {
            styleOverride = new StyleOverride(getConfigDocument());
            styleOverride.setStyleName(name);
            ((StyledActionConfig)getTarget()).addStyleOverride(styleOverride);
        }
        return styleOverride;
    }

    /**
     * The entry is set before the bean is fetched from the override item, and every bean row in
     * children is then pointed at that bean.
     */
    public void applyOverride(StyleOverride styleOverride, StyleEntry entry, List<Property> children) {
        styleOverride.setEntry(entry);
        setBeanInstance(children, styleOverride.getOverrideItem().getOrInstantiateBean());
    }

    /**
     * Recurses into the children of each BeanProperty. Elements that are not BeanProperty rows,
     * and anything below them, are left untouched.
     */
    public void setBeanInstance(@NotNull List<?> list, @NotNull Bean beanInstance) {
        for (Object o : list) {
            if (o instanceof BeanProperty) {
                BeanProperty beanProperty = (BeanProperty) o;
                beanProperty.setInstance(beanInstance);
                List children = beanProperty.getChildren();
                if (children != null) {
                    setBeanInstance(children, beanInstance);
                }
            }
        }
    }

    @NotNull
    protected List<Property> collectOverrideProperties(StyleEntry styleOverride) {
        ConfigItem derivingConfig = styleOverride.getItem();
        List<PropertyDescriptor> allowedProperties = getFilteredDescriptors(derivingConfig, styleOverride.getStyleKey());

        ArrayList<Property> result = new ArrayList<Property>();
        collectProperties(derivingConfig, result, new HashMap(), allowedProperties::contains);
        return result;
    }

    private List<PropertyDescriptor> getFilteredDescriptors(ConfigItem derivingConfig, StyleKey key) {
        // The filter decides by descriptor name, given the key's property names. The descriptors
        // keep their bean-info order.
        PropertyFilter filter = key.getPropertyFilter();
        List<PropertyDescriptor> allowedProperties = new ArrayList<PropertyDescriptor>();
        for (PropertyDescriptor pd : derivingConfig.getBeanInfo().getPropertyDescriptors()) {
            if (filter.accepts(pd.getName(), key.getPropertyNames())) {
                allowedProperties.add(pd);
            }
        }
        return allowedProperties;
    }

    /**
     * Builds the inherit entry label: the fixed text, then either the step's default style label
     * or DEFAULT_STYLE_NAME when none is set, wrapped in styled-label markup.
     */
    protected String getInheritedStyleName() {
        StringBuilder inheritedStyleName = new StringBuilder();
        inheritedStyleName.append("Inherit from parent {[");
        Style defaultStyle = getStep().getSettings().getDefaultStyle();
        if (defaultStyle != null) {
            inheritedStyleName.append(getStyleLabel(defaultStyle, false));
        } else {
            inheritedStyleName.append(DEFAULT_STYLE_NAME);
        }
        inheritedStyleName.append("]:f:(128,128,128)}");
        return inheritedStyleName.toString();
    }

    /**
     * Selector entry for one style. The value is the style id, prefixed by the group id and a
     * colon for group styles. The label is the style label, prefixed by the group's display name,
     * and getLabel answers the label provider with the display name.
     */
    private class StyleOption extends ConfigOption implements StyledLabelUtil.LabelProvider {
        public StyleOption(Style style) {
            this(style, null);
        }

        public StyleOption(Style style, ConfigGroup configGroup) {
            super(style.getName(false), "", configGroup == null ? style.getId() : configGroup.getId() + ":" + style.getId());
            String styleLabel = getStyleLabel(style, true);
            if (configGroup == null) {
                setLabel(styleLabel);
            } else {
                setLabel(configGroup.getDisplayName(false) + ": " + styleLabel);
            }
        }

        @Override
        public String getLabel() {
            return getDisplayName(false);
        }
    }
}
