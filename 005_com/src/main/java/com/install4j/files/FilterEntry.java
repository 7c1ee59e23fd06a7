/*
 * One entry of a filter list, adding a file type that defaults to REGULAR to the generic entry
 * bean. Its hooks write and read that type as an enum attribute after the base entry content,
 * falling back to the current type when the attribute is missing.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;
import com.framework.beans.elements.EntryBean;

import org.jdom.Element;

public class FilterEntry extends EntryBean {

    public static final String ENTRY_TAG = "entry";
    public static String FILE_TYPE_TAG = "fileType";


    private FileType fileType = FileType.REGULAR;

    public FilterEntry(InstallerContext2 context) {
        super(context, ENTRY_TAG);
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        fireObjectChange(FILE_TYPE_TAG, this.fileType, fileType);
        this.fileType = fileType;
    }

    @Override
    protected void writeEntryContent(Element parent) {
        super.writeEntryContent(parent);
        writeEnumAttribute(parent, FILE_TYPE_TAG, fileType);
    }

    @Override
    protected void readEntryContent(Element bean) {
        super.readEntryContent(bean);
        fileType = readEnumAttribute(bean, FILE_TYPE_TAG, fileType);
    }
}
