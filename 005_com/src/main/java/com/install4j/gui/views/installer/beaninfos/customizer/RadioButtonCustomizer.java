/*
 * Coupled-components customizer for single radio buttons. From the coupling candidates it also
 * excludes each radio button whose variable name equals that of the edited one.
 */
package com.install4j.gui.views.installer.beaninfos.customizer;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

public class RadioButtonCustomizer extends CoupledComponentsCustomizer<SingleRadiobuttonComponent> {

    @Override
    protected String getComponentTypeName() {
        return "radio button";
    }

    @Override
    protected boolean isOwnComponent(FormComponent compoent) {
        // Compares the candidate's variable name with the edited button's, so buttons bound to the
        // same variable cannot be coupled to each other.
        return super.isOwnComponent(compoent) || (compoent instanceof SingleRadiobuttonComponent
                && ((SingleRadiobuttonComponent)compoent).getVariableName().equals(getComponent().getVariableName()));
    }
}
