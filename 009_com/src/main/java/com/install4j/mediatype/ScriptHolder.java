/*
 * Gives access to the installer script source a media type carries.
 */
package com.install4j.mediatype;

import com.install4j.beans.ScriptSource;

public interface ScriptHolder {
    ScriptSource getInstallerScript();
}
