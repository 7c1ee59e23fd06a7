package com.appframework;

public class ResourceLocator {
}
