package com.commons.base.app;

public class ProjectSettings {
}
