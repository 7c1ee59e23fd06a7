/*
 * Rewrites a bean's serialized XML in place before it is written out. processElements walks the
 * element tree depth-first and resolves variables in every string element. Object elements of
 * three classes go to processObject: it copies external files through the settings writer, maps
 * File paths through its mapPath, and compiles script properties through its compileScript. Every
 * other element is descended into. The settings writer supplies the installer, the builder context
 * and these operations.
 */
package com.install4j.platformconfig;

import com.common.project.VariableResolver;
import com.common.util.InstallerException;
import com.common.ui.util.BeanAttributes;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.ScreenConfig;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.media.MediaFile;
import com.install4j.media2.MediaFileBuilder2;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

public class ScriptPropertyProcessor {

    private static final String STRING_TAG = "string";
    private static final String VOID_TAG = "void";
    private static final String OBJECT_TAG = "object";
    private static final String CLASS_TAG = "class";
    private static final String PROPERTY_TAG = "property";

    private InstallerXmlWriter settings;

    public ScriptPropertyProcessor(InstallerXmlWriter settings) {
        this.settings = settings;
    }

    public void processElements(Element parent, AbstractBeanNode node, ConfigType configType, ApplicationType appType,
                                BeanInfo beanInfo, ScreenConfig screenConfig) throws IOException, InstallerException {
        VariableResolver resolver = getInstaller().getProject().getVariableResolver();
        // A handled object element is not descended into, while an unhandled one is, so strings
        // and objects nested inside it are still processed.
        for (Element el : (List<Element>)parent.getChildren()) {
            if (el.getName().equals(OBJECT_TAG)) {
                if (processObject(el, parent, node, configType, appType, beanInfo, screenConfig)) continue;
            } else if (el.getName().equals(STRING_TAG)) {
                String text = el.getText();
                text = resolver.resolve(text, false);
                el.setText(text);
                // A string element has nothing further to process once its text is resolved.
                continue;
            }
            processElements(el, node, configType, appType, beanInfo, screenConfig);
        }
    }

    /**
     * voidElement is the parent of the object element, and its property attribute names the bean
     * property being set; returns true when the object's class was handled.
     */
    private boolean processObject(Element objectElement, Element voidElement, AbstractBeanNode node,
                                  ConfigType configType, ApplicationType appType, BeanInfo beanInfo,
                                  ScreenConfig screenConfig)
            throws IOException, InstallerException {
        VariableResolver resolver = getInstaller().getProject().getVariableResolver();
        String className = objectElement.getAttributeValue(CLASS_TAG);
        if (ExternalFile.class.getName().equals(className)) {
            Element stringEl = objectElement.getChild(STRING_TAG);
            String path = stringEl.getText();
            path = resolver.resolve(path, false);
            // Paths that still start with "${installer:" after resolution are left unchanged; any
            // other path is replaced by what copyExternalFile returns.
            if (!path.startsWith("${installer:")) {
                path = settings.copyExternalFile(path);
                stringEl.setText(path);
            }
            return true;
        }
        if (File.class.getName().equals(className)) {
            Element stringEl = objectElement.getChild(STRING_TAG);
            String path = stringEl.getText();
            path = resolver.resolve(path, false);
            // Resolved paths go through the platform writer's mapPath; on macOS single-bundle
            // media, for example, a relative path is moved under the bundle's app directory.
            path = settings.mapPath(path);
            stringEl.setText(path);
            return true;
        }
        if (ScriptProperty.class.getName().equals(className)) {
            // The script text sits in the string child of the void element whose property is
            // "value".
            Element scriptEl = findPropertyElement("value", objectElement);
            String script = resolver.resolveValue(scriptEl.getText(), false);
            String propertyName = voidElement.getAttributeValue(PROPERTY_TAG);
            PropertyDescriptor descriptor = BeanAttributes.findPropertyDescriptor(propertyName, beanInfo);
            // Without a descriptor there is no return type or parameter list, so the script stays
            // uncompiled and only a warning is logged; the element still counts as handled.
            if (descriptor != null) {
                Class returnType = BeanAttributes.getAttribute(descriptor, "returnType", null, Class.class);
                ScriptParameter[] scriptParameters = BeanAttributes.getAttribute(descriptor, "scriptParameters", null, ScriptParameter[].class);
                // The property's display name is used as the script id.
                String id = descriptor.getDisplayName();
                String newScript = settings.compileScript(script, node, configType, id, screenConfig, appType, returnType, scriptParameters);
                scriptEl.setText(newScript);
            } else {
                getContext().getContext().getReporter().logMessage(MessageFormatter.wrapHighlight("Warning: Could not compile script property '" + propertyName + "' due to missing beaninfo context."), false);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the string child of the first void element with a matching property, or null when
     * none matches or that element has no string child.
     */
    private Element findPropertyElement(String name, Element parent) {
        for (Element el : (List<Element>)parent.getChildren(VOID_TAG)) {
            String propName = el.getAttributeValue(PROPERTY_TAG);
            if (propName != null && propName.equals(name))
                return el.getChild(STRING_TAG);
        }
        return null;
    }

    private MediaFile getInstaller() {
        return settings.getInstaller();
    }

    private MediaFileBuilder2 getContext() {
        return settings.getContext();
    }
}
