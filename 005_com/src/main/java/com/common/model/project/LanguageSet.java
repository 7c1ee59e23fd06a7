package com.common.model.project;

public class LanguageSet {
}
