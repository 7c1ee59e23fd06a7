/*
 * Holds a read-only Property's value in a field of its own. setValue stores any object, getValue
 * returns it and hasValue reports whether it is non-null. isEditable always returns false. Every
 * constructor forwards its arguments to the matching Property constructor and then calls
 * initialize.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.Property;

import java.util.List;

public class ValueProperty extends Property {
	private Object value;

	public ValueProperty(String name, String displayName, Class<?> type, String category, ConverterContext context, List<Property> subProperties) {
		super(name, displayName, type, category, context, subProperties);
		initialize();
	}

	public ValueProperty(String name, String displayName, Class<?> type, String category, ConverterContext context) {
		super(name, displayName, type, category, context);
		initialize();
	}

	public ValueProperty(String name, String displayName, Class<?> type, String category) {
		super(name, displayName, type, category);
		initialize();
	}

	public ValueProperty(String name, String displayName, Class<?> type) {
		super(name, displayName, type);
		initialize();
	}

	public ValueProperty(String name, String displayName) {
		super(name, displayName);
		initialize();
	}

	public ValueProperty(String name) {
		super(name);
		initialize();
	}

	private void initialize() {
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	public boolean hasValue() {
		return value != null;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	/**
	 * Joins display name and value, so "Size" with value 3 gives "Size: 3", and a null value
	 * prints as "Size: null".
	 */
	@Override
	public String toString() {
		return getDisplayName() + ": " + getValue();
	}

}
