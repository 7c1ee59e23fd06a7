package com.install4j.gui.views.installer.beaninfos.editors;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Offers anchors (or a subset of them) with their icons for the property editor. The subsets are
 * told apart by their context name; the full set uses the default enum context.
 */
public class AnchorEnumerationMapper implements EnumerationMapper {
    public static final String DEFAULT_CONTEXT = "defaultEnumContext";

    private final Class enumerationClass;
    private final Map<Object, Icon> icons;
    private final Collection<Object> values;
    private final String context;

    public AnchorEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons) {
        this(enumerationClass, icons, icons.keySet(), DEFAULT_CONTEXT);
    }

    public AnchorEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons, Collection<Object> values, String context) {
        this.enumerationClass = enumerationClass;
        this.icons = icons;
        this.values = values;
        this.context = context;
    }

    public Class getEnumerationClass() {
        return enumerationClass;
    }

    public EnumerationMapEntry[] getEnumerationMapEntries() {
        List<EnumerationMapEntry> entries = new ArrayList<EnumerationMapEntry>();
        for (Object value : values) {
            entries.add(new EnumerationMapEntry(value.toString(), value, icons.get(value)));
        }
        return entries.toArray(new EnumerationMapEntry[0]);
    }

    public String getContext() {
        return context;
    }
}
