/*
 * Static helpers shared by the bean infos: help texts for property descriptors, the list-separator
 * help sentence, registration of enum-like classes, and URL validation.
 * registerMappersAndDelegates gives each class an EnumFieldMapper and a
 * StaticFieldPersistenceDelegate, and merges both with what the bean descriptor already holds. A
 * superclass constructor and a subclass constructor can therefore each register classes on one
 * bean info without losing the other's.
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.common.ui.util.BeanAttributes;
import com.common.util.lang.VersionUtil;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.mapping.EnumFieldMapper;
import com.install4j.gui.views.installer.beaninfos.persistence.StaticFieldPersistenceDelegate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeanInfoHelper {
    public static final String[] IMAGE_EXTENSIONS = new String[]{"png", "gif"};
    public static final String IMAGE_FILES_LABEL = "Image files";
    public static final String UNINSTALL_FILES_LABEL = "Uninstall files";

    /**
     * Starts with a space so it can be appended straight after the last sentence of a description.
     */
    public static final String REVERT_NOTE = " This action will be automatically reverted by the '" + UNINSTALL_FILES_LABEL + "' action.";

    /**
     * Wraps the single name and description in one-element arrays, and returns the same descriptor
     * so the call can be nested in addPropertyDescriptor.
     */
    public static Install4JPropertyDescriptor setHelpText(Install4JPropertyDescriptor descriptor, String displayName, String shortDescription) {
        return setHelpValues(descriptor, new String[]{displayName}, new String[]{shortDescription});
    }

    private static Install4JPropertyDescriptor setHelpValues(Install4JPropertyDescriptor descriptor, String[] displayNames, String[] shortDescriptions) {
        descriptor.setValue("helpDisplayNames", displayNames);
        descriptor.setValue("helpShortDescriptions", shortDescriptions);
        return descriptor;
    }

    /**
     * Starts with a space so it can be appended. With VM options as the argument, the text reads
     * "VM options that are installer variables with array values ... are expanded as separate VM
     * options"; the first use goes through VersionUtil.capitalize.
     */
    public static String listSeparatorHelp(String description) {
        return " The items in the list must be separated by semicolons. If you click on the edit button in the property editor, you can enter one item per line in a separate dialog. " +
                VersionUtil.capitalize(description) + " that are installer variables with array values (e.g. String[] or Object[]) are expanded as separate " + description + ", this allows you to build a variable length list of " + description + " at runtime.";
    }

    public static void registerMappersAndDelegates(Class[] enums, Install4JBeanInfo info) {
        registerEnumerationMappers(enums, info);
        registerPersistenceDelegates(enums, info);
    }

    /**
     * The single mapper ends up ahead of any mappers registered earlier.
     */
    public static void addEnumerationMapper(EnumerationMapper mapper, Install4JBeanInfo iconActionBeanInfo) {
        List mappers = new ArrayList();
        mappers.add(mapper);
        appendEnumerationMappers(iconActionBeanInfo, mappers);
    }

    private static void appendEnumerationMappers(Install4JBeanInfo info, List mappers) {
        // A null result is treated as meaning there are no earlier mappers.
        EnumerationMapper[] existingMappers = BeanAttributes.getValue(info.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
        if (existingMappers != null) {
            mappers.addAll(Arrays.asList(existingMappers));
        }
        // New mappers come first and earlier ones follow; duplicates of the same class are not
        // removed.
        info.setEnumerationMappers((EnumerationMapper[]) mappers.toArray(new EnumerationMapper[mappers.size()]));
    }

    private static void registerPersistenceDelegates(Class[] enums, Install4JBeanInfo beanInfo) {
        Map delegateMap = new HashMap();
        for (int i = 0; i < enums.length; i++) {
            Class anEnum = enums[i];
            // One delegate per class, keyed by the class itself.
            delegateMap.put(anEnum, new StaticFieldPersistenceDelegate(anEnum));
        }
        Map existingDelegateMap = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "persistenceDelegateMap", null, Map.class);
        if (existingDelegateMap != null) {
            for (Iterator iterator = existingDelegateMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Earlier entries are written after the new ones, so for a class registered twice
                // the delegate from the first registration stays.
                delegateMap.put(entry.getKey(), entry.getValue());
            }
        }
        beanInfo.setPersistenceDelegateMap(delegateMap);
    }

    private static void registerEnumerationMappers(Class[] enums, Install4JBeanInfo info) {
        List mappers = new ArrayList();
        for (int i = 0; i < enums.length; i++) {
            mappers.add(new EnumFieldMapper(enums[i]));
        }
        appendEnumerationMappers(info, mappers);
    }

    /**
     * Reads the property as a String. Blank values are left to checkNotEmpty. A value without a
     * protocol, such as a bare host name, fails the URL constructor and is reported against this
     * property; the constructor does not connect.
     */
    public static void validateUrlProperty(String property, Install4JBeanInfo info, Bean bean) throws BeanValidationException {
        String newUrl = (String) info.getPropertyValue(property, bean);
        // values containing installer variables cannot be checked at design time
        if (newUrl.trim().length() > 0 && !newUrl.contains("${")) {
            try {
                URL url = new URL(newUrl);
            } catch (MalformedURLException e) {
                throw new BeanValidationException("The url is not valid.", property);
            }
        }
    }
}
