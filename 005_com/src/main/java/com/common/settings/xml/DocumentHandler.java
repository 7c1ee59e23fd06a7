package com.common.settings.xml;

public class DocumentHandler {
}
