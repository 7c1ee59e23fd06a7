/*
 * A distribution item stored under the fileset tag, with no state beyond what DistributionItem
 * holds; the second constructor also passes a name on to it.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;
import com.install4j.config.DistributionItem;

public class FileSet extends DistributionItem {

    public static final String FILESET_TAG = "fileset";

    public FileSet(InstallerContext2 context) {
        super(context, FILESET_TAG);
    }

    public FileSet(InstallerContext2 context, String name) {
        super(context, FILESET_TAG, name);
    }
}
