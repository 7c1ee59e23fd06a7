package com.install4j.runtime.beans.formcomponents;

import java.util.List;

/**
 * A form component whose selection enables other form components of the same form, given by their ids;
 * with inverse coupling, the selection disables them.
 */
public interface CoupledComponentsHolder {
    List<String> getCoupledComponentIds();

    void setCoupledComponentIds(List<String> coupledComponentIds);

    boolean isInverseCoupling();

    void setInverseCoupling(boolean inverseCoupling);
}
