/*
 * Enum cell editor whose drop-down cannot be typed into and draws its items through a styled
 * renderer. Each item's text comes from the editor's converter. An optional StyledLabelCustomizer
 * may rewrite that text, and when it reports isStyled the text is applied as styled-label markup.
 * An optional icon map supplies per-item icons. The one- and two-argument constructors leave the
 * map null, so only the three-argument form shows icons.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.ComboBoxUtil;
import com.install4j.IconLoader;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JList;

public class EnumCellEditorWithIcons extends EnumCellEditor {
    private Map<Object, Icon> iconMap;
    private StyledLabelCustomizer styler;

    public EnumCellEditorWithIcons(EnumConverter converter) {
        this(converter, null);
    }

    public EnumCellEditorWithIcons(EnumConverter converter, StyledLabelCustomizer styler) {
        this(converter, null, styler);
    }

    public EnumCellEditorWithIcons(EnumConverter converter, Map<Object, Icon> iconMap, StyledLabelCustomizer styler) {
        super(converter);
        this.iconMap = iconMap;
        this.styler = styler;
    }

    protected ListExComboBox createListComboBox(ComboBoxModel model, Class type) {
        ListExComboBox comboBox = super.createListComboBox(model, type);
        comboBox.setEditable(false);
        ComboBoxUtil.setRenderer(comboBox, new StyledEnumRenderer());
        return comboBox;
    }

    private class StyledEnumRenderer extends StyledListCellRenderer {
        private StyledEnumRenderer() {
            setOpaque(true);
        }

        protected void customizeStyledLabel(JList itemList, Object item, int i, boolean selected, boolean focus) {
            // The renderer is reused for every item, so style ranges left by the previous item are
            // cleared first.
            clearStyleRanges();
            String text = getConverter().toString(item, getConverterContext());
            boolean styled = false;
            if (styler != null) {
                text = styler.customizeText(item, text);
                // isStyled is read right after customizeText, so a customizer can decide per item
                // whether its returned text is markup.
                styled = styler.isStyled();
            }
            if (styled && text != null) {
                StyledLabelBuilder.setStyledText(this, text);
            } else {
                // Without a styler, or with unstyled or null text, the text is set as it is.
                setText(text);
            }
            // items without an icon of their own get the default icon once an icon map is set
            if (iconMap != null && iconMap.size() > 0) {
                Icon icon = iconMap.get(item);
                if (icon == null) {
                    icon = IconLoader.DEFAULT_ICON;
                }

                // With a null or empty map setIcon is never called.
                setIcon(icon);
            }
        }
    }
}
