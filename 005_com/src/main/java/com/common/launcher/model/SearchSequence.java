package com.common.launcher.model;

public class SearchSequence {
}
