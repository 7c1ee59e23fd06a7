/*
 * Offers static helpers for configuring an Install4JBeanInfo. They attach help names and short
 * descriptions to property descriptors. For each given constant class they register a
 * ClassEnumerationMapper and a StaticFieldPersistenceDelegate, keeping the mappers and delegates
 * already present on the bean descriptor. Shared labels and image extensions are kept as constants
 * for bean infos to reuse.
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.common.ui.util.BeanAttributes;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeanInfoRegistrar {

    public static final String[] imageExtensions = new String[]{"png", "gif"};

    public static final String imageFilesLabel = "Image files";
    public static final String uninstallFilesLabel = "Uninstall files";

    /**
     * Starts with a space so it can be appended directly to an action description.
     */
    public static final String uninstallNote = " This action will be automatically reverted by the '" + uninstallFilesLabel + "' action.";

    /**
     * Wraps the single name and description into one-element arrays and returns the same
     * descriptor so calls can be chained.
     */
    public static Install4JPropertyDescriptor setHelpText(Install4JPropertyDescriptor descriptor, String helpName, String helpShortDescription) {
        return setHelpValues(descriptor, new String[]{helpName}, new String[]{helpShortDescription});
    }

    private static Install4JPropertyDescriptor setHelpValues(Install4JPropertyDescriptor descriptor, String[] helpNames, String[] helpShortDescriptions) {
        descriptor.setValue("helpDisplayNames", helpNames);
        descriptor.setValue("helpShortDescriptions", helpShortDescriptions);
        return descriptor;
    }

    /**
     * Registers mappers first and delegates second, and each step merges with what the bean
     * descriptor already holds.
     */
    public static void registerClasses(final Class[] additionalEnumClasses, Install4JBeanInfo beanInfo) {
        registerEnumerationMappers(additionalEnumClasses, beanInfo);
        registerPersistenceDelegates(additionalEnumClasses, beanInfo);
    }

    /**
     * The given mapper ends up ahead of any mappers already registered.
     */
    public static void addEnumerationMapper(EnumerationMapper enumerationMapper, Install4JBeanInfo beanInfo) {
        List result = new ArrayList();
        result.add(enumerationMapper);
        setEnumerationMappers(beanInfo, result);
    }

    /**
     * Mutates the caller's list by appending the existing mappers after its entries. With existing
     * [A] and new [B], the stored array becomes [B, A].
     */
    private static void setEnumerationMappers(Install4JBeanInfo beanInfo, List result) {
        EnumerationMapper[] existingMappers = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
        if (existingMappers != null) {
            for (int i = 0; i < existingMappers.length; i++) {
                EnumerationMapper newMapper = existingMappers[i];
                result.add(newMapper);
            }
        }
        beanInfo.setEnumerationMappers((EnumerationMapper[]) result.toArray(new EnumerationMapper[result.size()]));
    }

    private static void registerPersistenceDelegates(Class[] additionalEnumClasses, Install4JBeanInfo beanInfo) {
        Map persistenceDelegateMap = new HashMap();
        // Each given class is mapped to a delegate that encodes its instances through their public
        // static fields.
        for (int i = 0; i < additionalEnumClasses.length; i++) {
            Class enumClass = additionalEnumClasses[i];
            persistenceDelegateMap.put(enumClass, new com.install4j.gui.views.installer.beaninfos.persistence.StaticFieldPersistenceDelegate(enumClass));
        }
        Map map = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "persistenceDelegateMap", null, Map.class);
        if (map != null) {
            Set entries = map.entrySet();
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Existing entries are put after the new ones, so for a class present in both the
                // existing delegate replaces the new one.
                persistenceDelegateMap.put(entry.getKey(), entry.getValue());
            }
        }
        beanInfo.setPersistenceDelegateMap(persistenceDelegateMap);
    }

    /**
     * One mapper per given class, in the order of the array, placed ahead of existing mappers.
     */
    private static void registerEnumerationMappers(Class[] additionalEnumClasses, Install4JBeanInfo beanInfo) {
        List enumMappers = new ArrayList();
        for (int i = 0; i < additionalEnumClasses.length; i++) {
            Class enumClass = additionalEnumClasses[i];
            enumMappers.add(new com.install4j.gui.views.installer.beaninfos.enums.ClassEnumerationMapper(enumClass));
        }
        setEnumerationMappers(beanInfo, enumMappers);
    }

}
