/*
 * Describes the ComboboxComponent bean: an editable combo box whose selected item string is stored
 * in a variable. Its item type name drives the list descriptors that AbstractListComponentBeanInfo
 * builds, and an input verifier descriptor is added afterwards.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.runtime.beans.formcomponents.ComboboxComponent;

public class ComboboxComponentBeanInfo extends AbstractListComponentBeanInfo {

    private static final Class componentClass = ComboboxComponent.class;

    public ComboboxComponentBeanInfo() {
        super("Combo box", "A combo box with an optional leading label. The user can enter arbitrary text into the combo box. The user selection (the selected item as a string) is saved to a variable.",
                "Option selectors", null, componentClass);
        // The verifier script receives one String parameter named "text". The item type is passed
        // lowercased, as "combo box".
        FormComponentUtil.addInputVerifierDescriptor(this, getItemTypeName().toLowerCase(), new ScriptParameter[]{new ScriptParameter("text", String.class)});
    }

    @Override
    protected String getItemTypeName() {
        // The base constructor calls this method, and it returns a constant. This yields the
        // "Combo box entries" label and the "Combo box" category.
        return "Combo box";
    }

    @Override
    protected String getVariableDescription() {
        // Used as the variable descriptor's explanation of the stored value.
        return "The variable value will be the selected item string.";
    }

}
