/*
 * Holds the list of file associations offered by the installer. Editors take cloned entries from
 * copyAssociations and return a list through setAssociations, which fires one change event when
 * the contents differ. Persistence writes an "associations" element with one child per entry and
 * reads it back by clearing and refilling the list. relocateFiles forwards a base-directory move
 * to each entry's Windows icon path.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.installer.screens.associations.FileAssociationsTableModel;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class FileAssociationsScreen extends ProjectScreen {

    private static final String ASSOCIATIONS_KEY = "associations";
    private List associations = new ArrayList();

    public FileAssociationsScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    public void relocateFiles(File oldBaseDir, File newBaseDir) {
        // ProjectScreen's version is empty; each association then rewrites only its Windows icon
        // path.
        super.relocateFiles(oldBaseDir, newBaseDir);
        for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
            FileAssociation fileAssociation = (FileAssociation) iterator.next();
            fileAssociation.relocateWinIconFile(oldBaseDir, newBaseDir);
        }
    }

    public List copyAssociations() {
        List result = new ArrayList();
        for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
            FileAssociation fileAssociation = (FileAssociation) iterator.next();
            // Each entry is cloned so edits in the editor do not change the stored associations
            // until they are handed back.
            result.add(fileAssociation.clone());
        }
        return result;
    }

    public void setAssociations(List newAssociations) {
        // Ordered element-wise comparison via FileAssociation.equals; the true/false pair only
        // gives the event differing values. The passed list itself is stored, not copied.
        if (!newAssociations.equals(associations))
            firePropertyChange(ASSOCIATIONS_KEY, true, false);
        associations = newAssociations;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        Element associationsElement = new Element(ASSOCIATIONS_KEY);
        for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
            FileAssociation fileAssociation = (FileAssociation) iterator.next();
            fileAssociation.save(associationsElement);
        }
        element.addContent(associationsElement);
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        // Empties the current list in place before rebuilding it, so the result holds only what
        // the element contains; a missing "associations" child leaves it empty.
        associations.clear();
        Element associationsElement = element.getChild(ASSOCIATIONS_KEY);
        if (associationsElement != null) {
            List children = associationsElement.getChildren(FileAssociation.ELEMENT_NAME);
            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                Element element1 = (Element) iterator.next();
                FileAssociation fileAssociation = new FileAssociation(getRootConfig());
                fileAssociation.read(element1);
                associations.add(fileAssociation);
            }
        }
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        // Builds the table from the stored list, passing null as the model's second argument.
        ProjectExporter.addTable(pw, new FileAssociationsTableModel(associations, null));
    }

}
