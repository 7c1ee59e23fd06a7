/*
 * Manages the ordered list of custom tasks and whether they run before or after the standard
 * tasks. Editors work on clones from copyTasks and hand a list back through setTasks, which fires
 * one change event when the contents differ. Saving writes the placement attribute and a
 * "customTasks" element with one child per task. Reading clears the list and rebuilds it from
 * those children. The HTML export shows the placement and a table of the tasks.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.installer.screens.customtasks.CustomTasksTableModel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CustomTasksScreen extends ProjectScreen {

    /**
     * Placement is stored as the plain integer, e.g. PLACEMENT_AFTER is saved as "2".
     */
    public static final int PLACEMENT_BEFORE = 1;
    public static final int PLACEMENT_AFTER = 2;

    private static final String PLACEMENT_KEY = "customTasksPlacement";
    private static final String TASKS_KEY = "customTasks";

    private List tasks = new ArrayList();
    private int placement = PLACEMENT_BEFORE;

    public CustomTasksScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    /**
     * Clones each task, so edits to the returned entries do not touch the stored tasks until
     * setTasks is called.
     */
    public List copyTasks() {
        List result = new ArrayList();
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            CustomTask task = (CustomTask) iterator.next();
            result.add(task.clone());
        }
        return result;
    }

    public int getPlacement() {
        return placement;
    }

    public void setPlacement(int placement) {
        firePropertyChange(PLACEMENT_KEY, this.placement, placement);
        this.placement = placement;
    }

    public void setTasks(List tasks) {
        // List.equals compares in order using CustomTask.equals, so reordering counts as a change;
        // the true/false pair only gives the event differing old and new values.
        if (!tasks.equals(this.tasks))
            firePropertyChange(TASKS_KEY, true, false);
        // The caller's list is kept as is, not copied.
        this.tasks = tasks;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(PLACEMENT_KEY, String.valueOf(placement));
        Element tasksElement = new Element(TASKS_KEY);
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            CustomTask customTask = (CustomTask) iterator.next();
            customTask.save(tasksElement);
        }
        element.addContent(tasksElement);
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        placement = readAttribute(element, PLACEMENT_KEY, placement);
        // Clears whatever list is currently held, including one passed in through setTasks, before
        // refilling it; a missing "customTasks" child leaves it empty.
        tasks.clear();
        Element tasksElement = element.getChild(TASKS_KEY);
        if (tasksElement != null) {
            List children = tasksElement.getChildren(CustomTask.TASK_ELEMENT);
            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                Element element1 = (Element) iterator.next();
                CustomTask task = new CustomTask(getRootConfig());
                task.read(element1);
                tasks.add(task);
            }
        }
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        String placementDescription;
        if (placement == PLACEMENT_AFTER)
            placementDescription = "after standard tasks";
        else if (placement == PLACEMENT_BEFORE)
            placementDescription = "before standard tasks";
        else
            throw new RuntimeException();
        ProjectExporter.addNameValueTable(pw, new String[][] {
                new String[] { "Place custom tasks", placementDescription }
        });
        pw.print("<br />");
        ProjectExporter.addTable(pw, new CustomTasksTableModel(tasks, null));
    }
}
