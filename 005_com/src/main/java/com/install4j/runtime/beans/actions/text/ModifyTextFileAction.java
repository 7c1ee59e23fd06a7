package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Modify a text file" action; its properties are the ones its bean info describes.
 */
public class ModifyTextFileAction extends AbstractModifyTextFileAction implements SystemLoaded {
    private String searchValue;
    private String replaceValue;

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getReplaceValue() {
        return replaceValue;
    }

    public void setReplaceValue(String replaceValue) {
        this.replaceValue = replaceValue;
    }

    /**
     * Replaces every occurrence of the search value in the file's content with the replace value.
     */
    protected String replace(String content) {
        if (searchValue == null || searchValue.length() == 0) {
            return content;
        }
        return content.replace(searchValue, escape(replaceValue == null ? "" : replaceValue));
    }
}
