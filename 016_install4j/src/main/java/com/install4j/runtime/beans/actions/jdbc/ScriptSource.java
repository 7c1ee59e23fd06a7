package com.install4j.runtime.beans.actions.jdbc;

/**
 * Where the "Execute SQL script" action takes its SQL from: the script property or a file.
 */
public enum ScriptSource {
    DIRECT, FILE
}
