package com.framework.beans.elements;

public class EntryBean {
}
