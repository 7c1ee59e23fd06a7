package com.common.swing.fields;

public class FieldDecorator {
}
