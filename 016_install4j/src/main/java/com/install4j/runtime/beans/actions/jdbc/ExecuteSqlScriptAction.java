package com.install4j.runtime.beans.actions.jdbc;

import java.io.File;

/**
 * The "Execute SQL script" action; its properties are the ones its bean info describes.
 */
public class ExecuteSqlScriptAction extends AbstractJdbcAction {
    private ScriptSource scriptSource = ScriptSource.DIRECT;
    private String script;
    private File scriptFile;
    private String encoding;
    private String delimiter = ";";
    private boolean commitEachStatement;
    private boolean ignoreErrors;

    public ScriptSource getScriptSource() {
        return scriptSource;
    }

    public void setScriptSource(ScriptSource scriptSource) {
        this.scriptSource = scriptSource;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public File getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(File scriptFile) {
        this.scriptFile = scriptFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isCommitEachStatement() {
        return commitEachStatement;
    }

    public void setCommitEachStatement(boolean commitEachStatement) {
        this.commitEachStatement = commitEachStatement;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }
}
