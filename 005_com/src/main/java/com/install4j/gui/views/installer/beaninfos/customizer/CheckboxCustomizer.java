/*
 * Supplies the coupled-components customizer for check box form components, calling them "check
 * box" in its texts.
 */
package com.install4j.gui.views.installer.beaninfos.customizer;

import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

public class CheckboxCustomizer extends CoupledComponentsCustomizer<CheckboxComponent> {

    @Override
    protected String getComponentTypeName() {
        return "check box";
    }
}
