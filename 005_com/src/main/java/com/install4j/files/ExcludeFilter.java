/*
 * A filter list serialized under an exclude element, with all entry handling inherited from
 * FilterList.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;

public class ExcludeFilter extends FilterList {
    private static final String EXCLUDE_TAG = "exclude";

    public ExcludeFilter(InstallerContext2 context) {
        super(context);
    }

    @Override
    protected String getElementName() {
        return EXCLUDE_TAG;
    }

}
