/*
 * Base configuration for actions that can reference a shared style, carry an elevation type and
 * hold per-title style overrides. A style is stored by id, but a name can arrive instead, from the
 * bean descriptor or a serialized copy, and resolveStyleId turns it into an id once the root
 * document has styles. buildStyledBeans then walks the referenced style's entries and, for each
 * title with an enabled override, returns a copy of the entry item whose bean carries the
 * override's selected property values. readConfig and writeConfig map this state to XML, and
 * writeObject refreshes the name from the id before Java serialization.
 */
package com.install4j.config.styles;

import com.common.ui.util.BeanAttributes;
import com.melmedor.BuildLogger;
import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigDocument;
import com.install4j.config.InstallerGuiConfig;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

public abstract class StyledActionConfig<T extends Bean> extends ConfigItem<T> {
    private static final String STYLE_ID_KEY = "styleId";
    protected static final String ELEVATION_TYPE_KEY = "actionElevationType";
    private static final String STYLE_NAME_KEY = "styleName";
    private static final String STYLE_OVERRIDES_KEY = "styleOverrides";

    private String styleId;
    /**
     * Holds a style name still waiting to be resolved into styleId; resolveStyleId sets it back to
     * "" once styles are available.
     */
    private String styleName;
    private ElevationType elevationType;
    /**
     * Overrides are matched to style entries by their name, which must equal an entry's override
     * title.
     */
    private List<StyleOverride> styleOverrides = new ArrayList<StyleOverride>();

    protected StyledActionConfig(ConfigRoot r, T actionBean, String localizationPrefix) {
        super(r, actionBean, localizationPrefix);
    }

    protected StyledActionConfig(ConfigRoot r, T actionBean, String localizationPrefix, String type) {
        super(r, actionBean, localizationPrefix, type);
    }

    protected StyledActionConfig(ConfigRoot parent, String localizationPrefix) {
        super(parent, localizationPrefix);
    }

    /**
     * Subclasses return true so that the style id and the overrides are written by writeConfig.
     */
    public boolean supportsStyles() {
        return false;
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        elevationType = getDefaultElevationType();
    }

    protected ElevationType getDefaultElevationType() {
        return ElevationType.INHERIT;
    }

    public ElevationType getElevationType() {
        return elevationType;
    }

    public void setElevationType(ElevationType elevationType) {
        // The event is fired before the field changes, so listeners see the old value in the field
        // and in the event.
        firePropertyChange(ELEVATION_TYPE_KEY, this.elevationType, elevationType);
        this.elevationType = elevationType;
    }

    public StyleOverride getStyleOverride(String title) {
        // Returns the first override whose name equals the title, or null when none matches.
        return styleOverrides.stream().filter(override -> override.getName(false).equals(title)).findFirst().orElse(null);
    }

    public void addStyleOverride(StyleOverride styleOverride) {
        styleOverrides.add(styleOverride);
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        fireStringPropertyChange(STYLE_ID_KEY, this.styleId, styleId);
        this.styleId = styleId;
    }

    /**
     * Requires styleName to be non-null and the root to be a ConfigDocument; does nothing while
     * the name is empty.
     */
    public void resolveStyleId() {
        if (!styleName.isEmpty()) {
            InstallerGuiConfig config = ((ConfigDocument)getRoot()).getInstallerGuiConfig();
            // While the document has no styles, the name is kept so a later call, for example from
            // setRoot, can still resolve it.
            if (!config.getStyles().isEmpty()) {
                Style style = config.getStyleByName(styleName);
                if (style != null) {
                    styleId = style.getId();
                    applyStyleIds(style);
                }
                // The name is cleared even when no style matched, so an unknown name is dropped
                // rather than retried.
                styleName = "";
            }
        }
    }

    public void applyStyleIds(Style style) {
        // Overrides whose item id is not "#" keep their id.
        if (styleOverrides == null) {
            return;
        }
        for (StyleOverride styleOverride : styleOverrides) {
            ConfigItem overrideItem = styleOverride.getOverrideItem();
            // overrides still carrying the placeholder id take the id of the matching style entry
            if (overrideItem != null && overrideItem.getId().equals("#")) {
                String title = styleOverride.getName(false);
                for (StyleEntry styleEntry : style.getEntries()) {
                    // The loop does not stop at a match, so if two entries share the title, the
                    // later entry's item id is the one kept.
                    if (styleEntry.getStyleKey().getOverrideTitle().equals(title)) {
                        overrideItem.setId(styleEntry.getItem().getId());
                    }
                }
            }
        }
    }

    public void updateStyleName() {
        // The name is left unchanged when the id names no existing style.
        if (!styleId.isEmpty()) {
            Style style = ((ConfigDocument)getRoot()).getInstallerGuiConfig().getStyleById(styleId);
            if (style != null) {
                styleName = style.getName(false);
            }
        }
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        // A missing attribute keeps the elevation type currently held, such as the one set by
        // initDefaults.
        elevationType = (ElevationType)readEnum(element, ELEVATION_TYPE_KEY, elevationType);
        // A missing attribute yields "", the value that means no style is referenced.
        styleId = readString(element, STYLE_ID_KEY, "");
        styleName = readString(element, STYLE_NAME_KEY, "");
        readStyleOverrides(element);
    }

    private void readStyleOverrides(Element element) {
        // Cleared first so that reading again replaces the list instead of appending to it.
        styleOverrides.clear();
        Element e = element.getChild("styleOverrides");
        if (e != null) {
            for (Element ee : (List<Element>)e.getChildren("styleOverride")) {
                StyleOverride styleOverride = new StyleOverride(getRoot());
                styleOverride.readFromElement(ee);
                styleOverrides.add(styleOverride);
            }
        }
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeEnum(element, ELEVATION_TYPE_KEY, elevationType);
        // Only the elevation type is written for every action; styleName is read but never written
        // here.
        if (supportsStyles()) {
            writeString(element, STYLE_ID_KEY, styleId);
            writeStyleOverrides(element);
        }
    }

    private void writeStyleOverrides(Element element) {
        Element e = new Element("styleOverrides");
        for (StyleOverride styleOverride : styleOverrides) {
            // Disabled overrides are left out, so reading the output back yields only the enabled
            // ones; the container element is added even when empty.
            if (styleOverride.isEnabled()) {
                styleOverride.writeToElement(e);
            }
        }
        element.addContent(e);
    }

    @Override
    protected void initFromBeanInfo(BeanInfo beanInfo) {
        super.initFromBeanInfo(beanInfo);
        initBeanPropertiesFromBeanInfo(beanInfo);
        // Bean properties are set up before the style, so subclass property setup runs before the
        // default style name is resolved.
        initStyleFromBeanInfo(beanInfo);
    }

    protected void initBeanPropertiesFromBeanInfo(BeanInfo beanInfo) {

    }

    protected void initStyleFromBeanInfo(BeanInfo beanInfo) {
        styleId = "";
        // The default name comes from the bean descriptor's "defaultStyleName" attribute and
        // becomes an id only if a style with that name exists.
        styleName = BeanAttributes.getString(beanInfo.getBeanDescriptor(), "defaultStyleName", "");
        resolveStyleId();
    }

    public boolean hasStyleOverrides() {
        return styleOverrides.size() > 0;
    }

    /**
     * Returns copies of style entry items, keyed by the original item id, in the style's entry
     * order; entries without an enabled override for their title are left out.
     */
    public Map<String, ConfigItem> buildStyledBeans(@Nullable BuildLogger buildAction) {
        if (styleId.isEmpty()) {
            return Collections.emptyMap();
        }

        Style style = ((ConfigDocument)getRoot()).getInstallerGuiConfig().getStyleById(styleId);
        if (style == null) {
            return Collections.emptyMap();
        }
        List<StyleEntry> styleEntries = style.getEntries();
        Map<String, ConfigItem> result = new LinkedHashMap<>();
        Set<String> titles = new HashSet<>();
        for (StyleEntry styleEntry : styleEntries) {
            StyleKey styleKey = styleEntry.getStyleKey();
            String title = styleKey.getOverrideTitle();
            // Only the first entry with a given title is used. For example, with entries titled
            // "Header", "Header" and "Footer", the second "Header" only produces a warning.
            if (!titles.contains(title)) {
                titles.add(title);
                StyleOverride styleOverride = getStyleOverride(title);
                if (styleOverride != null && styleOverride.isEnabled()) {
                    ConfigItem styleItem = styleEntry.getItem();
                    result.put(styleItem.getId(), applyStyleOverride(styleItem, styleOverride, styleKey));
                }
            } else {
                if (buildAction != null) {
                    buildAction.log("[WARNING] The \"Override title\" property has been set to \"" + title + "\" more than once in the configured styles. Only the first occurrence will be used", false);
                }
            }
        }
        return result;
    }

    private ConfigItem applyStyleOverride(ConfigItem styleItem, StyleOverride styleOverride, StyleKey styleKey) {
        Bean overriddenBean = createOverriddenBean(styleItem, styleOverride, styleKey);
        // The style item is copied and given the new bean, so the style's own item keeps its
        // original bean.
        ConfigItem newItem = styleItem.copy();
        newItem.setBean(overriddenBean);
        return newItem;
    }

    private Bean createOverriddenBean(ConfigItem styleItem, StyleOverride styleOverride, StyleKey styleKey) {
        // Properties are listed from the override item's BeanInfo and copied onto a clone of the
        // style bean, but only those that the style key's filter accepts for its property names.
        Bean styleBean = styleItem.cloneBean(styleItem.getBean());
        Bean overrideBean = styleOverride.getOverrideItem().getOrInstantiateBean();
        PropertyFilter propertyFilter = styleKey.getPropertyFilter();
        List<String> includePropertyNames = styleKey.getPropertyNames();
        PropertyDescriptor[] pd = styleOverride.getOverrideItem().getBeanInfo().getPropertyDescriptors();
        for (PropertyDescriptor d : pd) {
            if (propertyFilter.accepts(d.getName(), includePropertyNames)) {
                copyProperty(d, overrideBean, styleBean);
            }
        }
        return styleBean;
    }

    private void copyProperty(PropertyDescriptor d, Bean overrideBean, Bean styleBean) {
        try {
            // A property that cannot be read or written has its stack trace printed and is
            // skipped; the loop goes on with the other properties.
            Object value = d.getReadMethod().invoke(overrideBean);
            d.getWriteMethod().invoke(styleBean, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Refreshing the name lets a deserialized copy find its style by name through
        // resolveStyleId.
        if (!styleId.isEmpty()) {
            updateStyleName();
        }
        stream.defaultWriteObject();
    }

    @Override
    public void setRoot(ConfigRoot r, boolean inEditingStructure) {
        super.setRoot(r, inEditingStructure);
        // Resolution runs only when the item is placed into the editing structure.
        if (inEditingStructure) {
            resolveStyleId();
        }
    }
}
