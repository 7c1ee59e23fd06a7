package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;

/**
 * A component of a form screen.
 */
public interface FormComponent extends Bean {
}
