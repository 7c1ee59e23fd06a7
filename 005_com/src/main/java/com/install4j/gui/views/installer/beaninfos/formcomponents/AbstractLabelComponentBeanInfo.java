/*
 * Registers the label properties that every label-bearing form component exposes: text, icon image
 * file, icon-text gap, font color and font. Each one is filed under a label category. Both
 * constructors run the same initialisation after the superclass constructor, passing this class's
 * fixed property names and the prefix from getLabelPrefix. Subclasses can call addLabelProperties
 * themselves with their own prefix and property names.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;

public abstract class AbstractLabelComponentBeanInfo extends FormComponentBeanInfo {

  protected static final String LABEL_TEXT = "labelText";
  protected static final String LABEL_ICON_FILE = "labelIconFile";

  private static final String ICON_TEXT_GAP = "iconTextGap";

  private static final String LABEL_COLOR = "labelColor";
  private static final String LABEL_FONT = "labelFont";

  protected AbstractLabelComponentBeanInfo(String pTitle, String pDescription, String pCategory, Integer pSortOrder, Class beanClass) {
    super(pTitle, pDescription, pCategory, pSortOrder, beanClass);
    initLabelProperties();
  }

  protected AbstractLabelComponentBeanInfo(String pTitle, String pDescription, String pCategory, Integer pSortOrder, Class beanClass, Class customizerClass) {
    super(pTitle, pDescription, pCategory, pSortOrder, beanClass, customizerClass);
    initLabelProperties();
  }

  /**
   * getLabelPrefix runs while the subclass is still being constructed, so an override must not
   * rely on its own instance fields. The default null gives the plain "Label" category.
   */
  private void initLabelProperties() {
    addLabelProperties(getLabelPrefix(), LABEL_TEXT, LABEL_ICON_FILE, ICON_TEXT_GAP, LABEL_COLOR, LABEL_FONT);
  }

  protected void addLabelProperties(String labelType, String textPropertyName, String iconFilePropertyName,
                                    String gapPropertyName, String colorPropertyName, String fontPropertyName) {
    // The prefix is lowercased only in descriptions. With "Leading", descriptions read "the
    // leading label", while applyLabelCategory keeps the case and gives "Leading Label". With
    // null, both leave the prefix out.
    String pre = labelType == null ? "" : labelType.toLowerCase() + " ";

    addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(textPropertyName, getBeanClass(), "Text",
      "The text of the " + pre + "label. " +
      "Can be empty."), labelType));

    addPropertyDescriptor(applyLabelCategory(FilePropertyDescriptor.create(iconFilePropertyName, getBeanClass(), "Icon",
      "An image file with an icon for the " + pre + "label. " +
      "Can be empty.", FileSelectionMode.FILES_ONLY, BeanInfoHelper.IMAGE_EXTENSIONS, "Image files"), labelType));

    addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(gapPropertyName, getBeanClass(), "Icon-text gap",
      "The gap between the " + pre + "label icon and the " + pre + "label text in pixels."), labelType));

    addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(colorPropertyName, getBeanClass(), "Font color",
      "The color of the " + pre + "label font. If empty, the default color will be used."), labelType));

    addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(fontPropertyName, getBeanClass(), "Font",
      "The font of the " + pre + "label. If empty, the default font is used. " +
      "Use the font name \"dialog\" for the default label font and a \"0\" size value for the default size."), labelType));
  }

  /**
   * Only the local parameter is rewritten. Null gives "Label", and any other value gets one space
   * before "Label", so an empty string gives " Label".
   */
  protected Install4JPropertyDescriptor applyLabelCategory(Install4JPropertyDescriptor descriptor, String labelType) {
    if (labelType == null) {
      labelType = "";
    } else {
      labelType += " ";
    }
    descriptor.setPropertyCategory(labelType + "Label");
    return descriptor;
  }

  protected String getLabelPrefix() {
    return null;
  }
}
