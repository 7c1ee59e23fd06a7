package com.install4j.config;

/**
 * The media settings of a project.
 */
public class ProjectMedia {
}
