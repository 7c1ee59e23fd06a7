/*
 * Supplies the candidate list of form component beans that the form component tree offers when
 * adding, reading bean descriptions from the resource at BEAN_INFO_PATH. Each candidate is drawn
 * with a small-icon FormComponentNode.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.common.util.swing.BaseDialog2;
import com.install4j.actions.ConfigType;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.editors2.candidates.BeanCandidates;

import javax.swing.SwingUtilities;

public class FormComponentBeanEditor extends BeanCandidates {
    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf";

    /**
     * SwingUtilities.getAncestorOfClass returns null when the panel has no BaseDialog2 ancestor,
     * so the panel should already be inside its dialog.
     */
    private static BaseDialog2 findScreen(BeanConfigPanel formComponentsStep) {
        return (BaseDialog2) SwingUtilities.getAncestorOfClass(BaseDialog2.class, formComponentsStep);
    }

    public FormComponentBeanEditor(BeanConfigPanel formComponentsStep) {
        super(findScreen(formComponentsStep), ConfigType.FORM_COMPONENT, null);
    }

    @Override
    protected String getBeanInfoPath() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String getItemName() {
        return "form component";
    }

    @Override
    protected BeanCellRenderer createRenderer() {
        // false selects the 16-pixel icon, and this editor serves as the id display source.
        return new FormComponentNode(false, this);
    }
}
