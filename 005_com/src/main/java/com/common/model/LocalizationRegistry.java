package com.common.model;

public class LocalizationRegistry {
}
