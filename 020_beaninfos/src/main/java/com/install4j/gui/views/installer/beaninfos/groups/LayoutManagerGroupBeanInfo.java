/*
 * Registers the editor property descriptors shared by layout groups: cell spacing, an optional
 * image with its placement and edge styling, background and foreground colors, and line border
 * sides with their color and width. Subclass bean infos call this constructor and then add their
 * own descriptors. The image descriptors are children of the image file property, and the edge
 * border color and width are children of the edge border property, so the children form a chain.
 * Their visibility lambdas read the anchor and the overlap flag from the LayoutManagerGroup bean
 * and test the passed value with hasValue, so whether a child is shown depends on those values.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Anchor;
import com.install4j.gui.views.installer.beaninfos.a.FileSuffixes;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;

/**
 * Abstract class used by all layout groups that have image and insets properties.
 */
public abstract class LayoutManagerGroupBeanInfo extends FormComponentGroupBeanInfo {

    private static  final String PROPERTY_CELL_SPACING = "cellSpacing";

    /**
     * Public, unlike the other name constants. Every image descriptor below names it as parent
     * property, except the two edge-border descriptors, which use the edge border property
     * instead.
     */
    public static final String PROPERTY_IMAGE_FILE = "imageFile";
    private static  final String PROPERTY_IMAGE_ANCHOR = "imageAnchor";
    private static  final String PROPERTY_IMAGE_EDGE_AXIS_TYPE = "imageEdgeAxisType";
    private static  final String PROPERTY_IMAGE_EDGE_BACKGROUND_COLOR = "imageEdgeBackgroundColor";
    private static  final String PROPERTY_IMAGE_OVERLAP = "imageOverlap";
    private static  final String PROPERTY_BACKGROUND_COLOR = "backgroundColor";
    private static final String PROPERTY_FOREGROUND_COLOR="foregroundColor";
    private static final String PROPERTY_IMAGE_INSETS = "imageInsets";
    private static final String PROPERTY_IMAGE_EDGE_BORDER = "imageEdgeBorder";
    private static final String PROPERTY_IMAGE_EDGE_BORDER_COLOR = "imageEdgeBorderColor";
    private static final String PROPERTY_IMAGE_EDGE_BORDER_WIDTH = "imageEdgeBorderWidth";

    private static final String PROPERTY_BORDER_SIDES = "borderSides";
    private static final String PROPERTY_BORDER_COLOR = "borderColor";
    private static final String PROPERTY_BORDER_WIDTH = "borderWidth";


    /**
     * The beanClass parameter is bounded to LayoutManagerGroup. The casts in the visibility
     * lambdas below rely on that, because each one casts the bean to LayoutManagerGroup to read
     * the anchor or the overlap flag.
     */
    protected LayoutManagerGroupBeanInfo(String beanDisplayName, String beanDescription, Class<? extends LayoutManagerGroup> beanClass) {
        super(beanDisplayName, beanDescription, beanClass);

        // Only this descriptor passes through categoryLayout in this constructor. The others are
        // added here without any category call.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_CELL_SPACING, getBeanClass(),
                "Cell spacing",
                "The cell spacing determines how many pixels are inserted between single components in the layout group.")));
        // The chooser accepts files only and filters on FileSuffixes.IMAGE_SUFFIXES. An empty
        // value is allowed, and the child descriptors treat it as no image because hasValue
        // returns false for it.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_IMAGE_FILE, getBeanClass(),
                "Image File",
                "An image that is shown on the edge or as a background. Apart from an image that is anchored to " +
                        "the center of the group, the image can optionally cut off an entire edge from the " +
                        "group. In that case it is possible to set a background color for the edge stripe so that " +
                        "the image can blend into the surroundings. Can be empty.<p>To add a high-resolution image for retina displays, " +
                        "create a file with an additional <tt>@2x</tt> after the name " +
                        "(e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) and the duplicate resolution next to the selected image." +
                        "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can "+
                        "reference here by prefixing the icon file name with \"icon:\". For example, " +
                        "<tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.", FileSelectionMode.FILES_ONLY,
                FileSuffixes.IMAGE_SUFFIXES, "Image files"));
        // Visible only while hasValue accepts the passed value, so a null or empty image file
        // hides the anchor. The insets descriptor uses the same test.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_ANCHOR, getBeanClass(),
                "Image anchor", "The anchor where the image will be attached to in the layout group. If " + Anchor.CENTER + " is chosen, "
                        + "the image is always displayed in the background.").
                setParentProperty(PROPERTY_IMAGE_FILE).
                setVisibilityDiscriminator((bean, property) -> hasValue(property)));
        // Needs both a non-empty value and getImageAnchor().isCorner() being true. For example,
        // with an image set and a corner anchor the axis choice appears; with the same image and a
        // non-corner anchor it stays hidden.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_AXIS_TYPE, getBeanClass(), "Image edge",
                "For corner anchors, you have to select either the horizontal or the vertical edge that will optionally be filled with "
                        + "the image edge background color and that will be cut of from the layout group if the image is not displayed "
                        + "in the background.").
                setParentProperty(PROPERTY_IMAGE_FILE).
                setVisibilityDiscriminator((bean, property) -> hasValue(property) && ((LayoutManagerGroup) bean).getImageAnchor().isCorner()));
        // Hidden for the CENTER anchor even when an image is set; any other anchor with a
        // non-empty value shows it. The overlap descriptor below uses exactly the same condition.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BACKGROUND_COLOR, getBeanClass(), "Image edge background color",
                "The background color that the image edge should be filled with. If the image terminates with the same color, " +
                        "the image will blend with the background and the entire edge will look like a single visual element." +
                        "<p>Not available if the anchor is set to \"" + Anchor.CENTER + "\"</p>").
                setParentProperty(PROPERTY_IMAGE_FILE).
                setVisibilityDiscriminator((bean, property) -> hasValue(property) && ((LayoutManagerGroup) bean).getImageAnchor() != Anchor.CENTER));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_INSETS, getBeanClass(), "Image insets",
                "The insets around the image. The format is top;left;bottom;right, use the drop-down button at the right side to show "
                        + "the insets editor.").
                setParentProperty(PROPERTY_IMAGE_FILE).
                setVisibilityDiscriminator((bean, property) -> hasValue(property)));
        // Same condition as the edge background color: a non-empty value and an anchor other than
        // CENTER. The flag this descriptor edits is also read by the edge border lambda below, so
        // switching overlap on hides that descriptor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_OVERLAP, getBeanClass(), "Overlap with contained components",
                "If selected, the image will by used as a background image and form components contained in the layout group will overlap with the image. Otherwise, " +
                        "the image edge will be cut off from the layout group and form components will not overlap with the image. " +
                        "In that case, the insets of the layout group will be applied to the actual content area that excludes the image edge." +
                        "<p>Not available if the anchor is set to \"" + Anchor.CENTER + "\"</p>").
                setParentProperty(PROPERTY_IMAGE_FILE).
                setVisibilityDiscriminator((bean, property) -> hasValue(property) && ((LayoutManagerGroup) bean).getImageAnchor() != Anchor.CENTER));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BORDER, getBeanClass(), "Image edge border",
                "If selected, the image edge will be separated by a line border from the content area. " +
                        "<p>Not available if the image overlaps the contained components.</p>").
                setParentProperty(PROPERTY_IMAGE_FILE).
                setVisibilityDiscriminator((bean, property) -> {
                    // All three conditions must hold: a non-empty value, an anchor other than
                    // CENTER, and overlap switched off. Trace: with an image set, a corner anchor
                    // and isImageOverlap() returning true, the result is false, so the border
                    // option disappears as soon as overlap is selected.
                    LayoutManagerGroup group = ((LayoutManagerGroup) bean);
                    return hasValue(property) && group.getImageAnchor() != Anchor.CENTER && !group.isImageOverlap();
                }));
        // Parented to the edge border property rather than the image file, and it has no
        // visibility lambda of its own. The width descriptor below is set up the same way.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BORDER_COLOR, getBeanClass(), "Image edge border color",
                "The color of the image edge border. Leave empty to choose the default separator color of the current look and feel.").
                setParentProperty(PROPERTY_IMAGE_EDGE_BORDER));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BORDER_WIDTH, getBeanClass(), "Image edge border width",
                "The width of the image edge border in pixels.").
                setParentProperty(PROPERTY_IMAGE_EDGE_BORDER));

        // The background and foreground colors get no parent and no visibility lambda, so they sit
        // outside both the image chain and the border chain.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BACKGROUND_COLOR, getBeanClass(),
                        "Background color", "The background color of the layout group. Can be empty."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FOREGROUND_COLOR, getBeanClass(),
                "Foreground color", "The foreground color of the layout group. Can be empty. If set, all contained form components will use " +
                "this foreground color except those that have an explicitly configured foreground color."));

        // No parent or visibility lambda is set here. The color and width descriptors below hang
        // off this property.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_SIDES, getBeanClass(), "Border sides",
                "On which sides a line border should be painted around the form component, a list of \"top\", \"right\", \"bottom\" and \"left\", separated by semicolons. " +
                "Use the drop-down button to select the sides visually."));
        // Unlike the image children, this test is only property != null, and hasValue is not used.
        // A non-null empty value therefore still shows the color. The width descriptor below uses
        // the same test.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_COLOR, getBeanClass(), "Border color",
                "The color of the drawn border sides. Leave empty to choose the default separator color of the current look and feel.").
                setParentProperty(PROPERTY_BORDER_SIDES).setVisibilityDiscriminator((bean, property) -> property != null));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_WIDTH, getBeanClass(), "Border width",
                "The width of the drawn border sides in pixels.").
                setParentProperty(PROPERTY_BORDER_SIDES).setVisibilityDiscriminator((bean, property) -> property != null));
    }

    /**
     * Treats null, and any value whose toString() is empty, as absent. For example, null gives
     * false, "" gives false and "logo.png" gives true. It looks only at the passed value, not at
     * the bean.
     */
    private boolean hasValue(Object property) {
        return property != null && property.toString().length() > 0;
    }
}
