package com.framework.config.paths;

public class PathSettings {
}
