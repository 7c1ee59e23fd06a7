/*
 * Renders a bean node as one styled table cell: an icon, the node's text, optional extra text from
 * subclasses and an optional ID suffix. The cell value may be a BeanRow wrapping the node or the
 * node itself; any other value gets only the error icon. Subclasses supply the fallback icon and
 * may add text or hide the ID through the two hooks.
 */
package com.install4j.gui.views.installer.editors2;

import com.common.ui.util.BeanAttributes;
import com.shared.base.swing.table.StyledCellRenderer;
import com.install4j.Install4jGui;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.common.IdDisplayable;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JTable;

public abstract class BeanCellRenderer extends StyledCellRenderer {
    /**
     * Pixel gap between the icon and the text, set once in the constructor.
     */
    public final static int ICON_TEXT_GAP = 8;

    public final static Icon ICON_ERROR_24 = Install4jGui.loadIcon("error_24.png");
    public final static Icon ICON_ERROR_16 = Install4jGui.loadIcon("error_16.png");

    /**
     * Chooses the 24x24 icon set when true and the 16x16 set when false, both for error icons and
     * for the icon attribute read from the bean descriptor.
     */
    private boolean large;
    private IdDisplayable options;

    protected BeanCellRenderer(boolean large, IdDisplayable options) {
        this.large = large;
        this.options = options;
        setIconTextGap(ICON_TEXT_GAP);
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    public abstract Icon getIcon(boolean large);


    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Style ranges are cleared first because one renderer instance paints many cells, and
        // ranges from the last cell would otherwise carry over.
        clearStyleRanges();
        Icon icon;

        StyledLabelBuilder slb = new StyledLabelBuilder();

        AbstractBeanNode config=null;
        BeanRow configRow=null;
        if (value instanceof BeanRow) {
            configRow = (BeanRow) value;
            config = configRow.getBeanConfig();
        }  else if (value instanceof AbstractBeanNode) {
            config = (AbstractBeanNode)value;
        }

        if (config!=null) {
            Bean bean = config.getBean();

            setEnabled(config.isEnabled());

            // A node whose bean could not be created shows "Error instantiating" plus its class
            // name and the error icon instead of its own text.
            if (bean == null) {
                slb.add("Error instantiating ");
                slb.add(config.getBeanClassName());
                icon = large ? ICON_ERROR_24 : ICON_ERROR_16;
            } else {
                slb.add(config.toString());

                // The descriptor's icon attribute wins; getIcon(large) from the subclass is used
                // only when the descriptor has none.
                icon = BeanAttributes.getAttribute(config.getBeanInfo().getBeanDescriptor(), large ? Install4JBeanInfo.ATTRIBUTE_ICON_24x24 : Install4JBeanInfo.ATTRIBUTE_ICON_16x16, getIcon(large), Icon.class);
            }

            // The addAdditionalText hook runs only when the value came wrapped in a BeanRow, since
            // it needs the row.
            if (configRow != null) {
                addAdditionalText(slb, configRow, row);
            }

            if (options.isShowIds() && !isHideId(config)) {
                String idString = " [ID " + config.getId() + "]";
                slb.add(idString, IdDisplayable.DISABLED_COLOR);
            }
        } else {
            setEnabled(true);
            icon = large ? ICON_ERROR_24 : ICON_ERROR_16;
        }

        // The builder's text is applied to this label before the icon is set.
        slb.configure(this);
        setIcon(icon);
    }

    protected void addAdditionalText(StyledLabelBuilder slb, BeanRow configRow, int row) {
    }

    protected boolean isHideId(AbstractBeanNode config) {
        return false;
    }
}
