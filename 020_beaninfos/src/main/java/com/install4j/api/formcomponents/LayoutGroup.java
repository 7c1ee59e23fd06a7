package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;

/**
 * A group of form components that are laid out together on a form.
 */
public interface LayoutGroup extends Bean {
}
