package com.install4j.build.windows;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The messages an installer executable shows in one language, from a resource bundle or a
 * message file (UTF-8 properties), with the name of the application they speak of.
 */
public class MessageResource {
    private final ResourceBundle bundle;
    private final String messageFile;
    private final String applicationName;

    public MessageResource(ResourceBundle bundle, String applicationName) {
        this.bundle = bundle;
        this.messageFile = null;
        this.applicationName = applicationName;
    }

    public MessageResource(String messageFile, String applicationName) {
        this.bundle = null;
        this.messageFile = messageFile;
        this.applicationName = applicationName;
    }

    /**
     * The messages by key, and the application name under "applicationName".
     */
    public Map<String, String> load() throws IOException {
        Map<String, String> messages = new LinkedHashMap<String, String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                messages.put(key, bundle.getString(key));
            }
        } else {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(messageFile), StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            for (String key : properties.stringPropertyNames()) {
                messages.put(key, properties.getProperty(key));
            }
        }
        messages.put("applicationName", applicationName);
        return messages;
    }
}
