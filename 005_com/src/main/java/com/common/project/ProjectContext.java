package com.common.project;

public class ProjectContext {
}
