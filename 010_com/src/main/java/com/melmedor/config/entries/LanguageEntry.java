package com.melmedor.config.entries;

/**
 * A language of the installer: its id (e.g. "de"), its name and the file of custom messages in it
 * (empty for none).
 */
public class LanguageEntry {
    private String id;
    private String name;
    private String messageFile = "";

    public LanguageEntry(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguageId() {
        return id;
    }

    public String getName(boolean resolve) {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessageFile() {
        return messageFile;
    }

    public void setMessageFile(String messageFile) {
        this.messageFile = messageFile;
    }
}
