/*
 * Base for include and exclude lists: it holds FilterEntry objects and writes them under a child
 * element whose name each subclass supplies through getElementName, with hooks for extra
 * attributes on that element.
 */
package com.install4j.files;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public abstract class FilterList extends ConfigBase {
    private List<FilterEntry> entries = new ArrayList<FilterEntry>();

    public FilterList(InstallerContext2 context) {
        super(context);
    }

    public List<FilterEntry> getEntries() {
        return entries;
    }

    @Override
    public void writeXml(Element parent) {
        Element fileListElement = new Element(getElementName());
        writeExtraAttributes(fileListElement);
        for (FilterEntry filterEntry : entries) {
            filterEntry.writeXml(fileListElement);
        }
        parent.addContent(fileListElement);
    }

    @Override
    public void readXml(Element parent) {
        // Cleared before reading, so a missing list element gives no entries; the extra attributes
        // are read only when the element exists and otherwise keep their current values.
        entries.clear();
        Element fileListElement = parent.getChild(getElementName());
        if (fileListElement != null) {
            readExtraAttributes(fileListElement);
            // Children are matched by the literal name entry, the same text as
            // FilterEntry.ENTRY_TAG; children with other names are ignored.
            for (Object o : fileListElement.getChildren("entry")) {
                Element child = (Element) o;
                FilterEntry filterEntry = new FilterEntry(getContext());
                filterEntry.readXml(child);
                entries.add(filterEntry);
            }
        }
    }

    protected void readExtraAttributes(Element fileListElement) {
    }

    protected void writeExtraAttributes(Element fileListElement) {
    }

    protected abstract String getElementName();

}
