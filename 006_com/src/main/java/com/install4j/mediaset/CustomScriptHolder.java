/*
 * Lets MediaSetBase reach the custom script of any media set that has one.
 */
package com.install4j.mediaset;

public interface CustomScriptHolder {
    public CustomScript getCustomScript();
}
