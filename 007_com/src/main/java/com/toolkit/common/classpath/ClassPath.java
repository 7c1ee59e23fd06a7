package com.toolkit.common.classpath;

import com.B.A.D.CompositeClassSource;

/**
 * The entries a class selector searches, in order.
 */
public class ClassPath extends CompositeClassSource {
}
