package com.install4j.config.bean;

/**
 * Where a bean may be used: in installers, in uninstallers, in custom installer applications or
 * anywhere.
 */
public enum ApplicationScope {
    INSTALL, UNINSTALL, CUSTOM, ANY
}
