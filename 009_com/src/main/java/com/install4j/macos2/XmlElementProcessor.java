/*
 * Walks a serialized bean's XML tree and rewrites its values in place for the build. String
 * elements are unescaped. File and external-file objects have their paths passed to the owning
 * ConfigXmlWriter, and script properties are compiled through it using the bean's property
 * metadata. processChildren recurses depth-first into every element except strings and the three
 * handled object kinds.
 */
package com.install4j.macos2;

import com.common.errors.ProcessingException;
import com.common.text.TextEscaper;
import com.common.ui.util.BeanAttributes;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.script.ScriptTarget;
import com.install4j.packaging.Messages;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.ComponentRef;
import com.install4j.config.InstallMode;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

public class XmlElementProcessor {

  private static final String STRING_TAG = "string";
  private static final String VOID_TAG = "void";
  private static final String OBJECT_TAG = "object";
  private static final String CLASS_ATTR = "class";
  private static final String PROPERTY_ATTR = "property";

  /**
   * Owning writer; supplies path handling, file copying, script compilation, media options and the
   * builder.
   */
  private ConfigXmlWriter context;

  public XmlElementProcessor(ConfigXmlWriter context) {
    this.context = context;
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public void processChildren(Element parent, BeanHolder bean, ScriptTarget scriptTarget, InstallMode installMode, BeanInfo beanInfo, ComponentRef component) throws IOException, ProcessingException {
    TextEscaper acroTextEscaper = getProject().getProjectConfig().getTextEscaper();
    // Handled objects are not descended into, so their strings are not unescaped a second time.
    for (Element child : (List<Element>) parent.getChildren()) {
      boolean process = true;
      if (child.getName().equals(OBJECT_TAG)) {
        // Unhandled object classes return false and are recursed into like other elements.
        process = !processObjectElement(child, parent, bean, scriptTarget, installMode, beanInfo, component);
      } else if (child.getName().equals(STRING_TAG)) {
        child.setText(acroTextEscaper.unescapeText(child.getText(), false));
        process = false;
      }
      if (process) {
        processChildren(child, bean, scriptTarget, installMode, beanInfo, component);
      }
    }
  }

  @SuppressWarnings({"ConstantConditions"})
  private boolean processObjectElement(Element objectElement, Element parentElement, BeanHolder bean, ScriptTarget scriptTarget, InstallMode installMode, BeanInfo beanInfo, ComponentRef component) throws IOException, ProcessingException {
    TextEscaper acroTextEscaper = getProject().getProjectConfig().getTextEscaper();
    String objectClass = objectElement.getAttributeValue(CLASS_ATTR);
    if (ExternalFile.class.getName().equals(objectClass)) {
      Element stringElement = objectElement.getChild(STRING_TAG);
      String varPath = acroTextEscaper.unescapeText(stringElement.getText(), false);
      stringElement.setText(context.copyExternalFile(varPath));
    } else if (File.class.getName().equals(objectClass)) {
      Element stringElement = objectElement.getChild(STRING_TAG);
      String varPath = acroTextEscaper.unescapeText(stringElement.getText(), false);
      // processText applies the platform rule, such as a Mac bundle prefix or a Windows .exe
      // suffix.
      stringElement.setText(context.processText(varPath));
    } else if (ScriptProperty.class.getName().equals(objectClass)) {
      Element valueVoid = findPropertyValue("value", objectElement);
      String unescapedScript = acroTextEscaper.unescapeScript(valueVoid.getText(), false);
      // The enclosing void element's property attribute names the bean property whose descriptor
      // is looked up.
      String propertyName = parentElement.getAttributeValue(PROPERTY_ATTR);
      PropertyDescriptor propertyDescriptor = BeanAttributes.findPropertyDescriptor(propertyName, beanInfo);
      if (propertyDescriptor != null) {
        // Both attributes default to null when the descriptor lacks them.
        Class returnType = BeanAttributes.getAttribute(propertyDescriptor, "returnType", null, Class.class);
        ScriptParameter[] parameters = BeanAttributes.getAttribute(propertyDescriptor, "scriptParameters", null, ScriptParameter[].class);
        String internalName = propertyDescriptor.getDisplayName();
        valueVoid.setText(context.compileScript(unescapedScript, bean, scriptTarget, internalName, component, installMode, returnType, parameters));
      } else {
        // The script text stays as stored, still escaped, and the build continues.
        getLogger().getBuildContext().getOutput().printMessage(Messages.wrapHeading("Warning: Could not compile script property '" + propertyName + "' due to missing beaninfo context."), false);
      }
    } else {
      return false;
    }
    return true;
  }

  @SuppressWarnings({"unchecked"})
  private Element findPropertyValue(String name, Element objectElement) {
    for (Element voidElement : (List<Element>) objectElement.getChildren(VOID_TAG)) {
      String propertyName = voidElement.getAttributeValue(PROPERTY_ATTR);
      if (propertyName != null && propertyName.equals(name)) {
        return voidElement.getChild(STRING_TAG);
      }
    }
    return null;
  }

  private InstallerMedia getProject() {
    return context.getOptions();
  }

  /**
   * Used here only for build output when printing warnings.
   */
  private AbstractMediaBuilder getLogger() {
    return context.getProject();
  }

}
