package com.framework.core.util;

public class XmlAttributes {
}
