package com.install4j.gui.views.installer.forms;

import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ContainerConfig;
import com.install4j.config.styles.FormComponentConfig;
import com.install4j.gui.views.installer.properties.ConfigStep;
import com.install4j.gui.views.installer.properties.PropertyContext;
import com.install4j.gui.views.installer.properties.PropertyEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Edits the form components of a screen or style: the list of form components (groups opened)
 * and the properties of the selected one.
 */
public class FormComponentEditor extends JPanel implements PropertyContext {
    private final ConfigStep step;
    private final FormComponentProperties propertyEditor;
    private final DefaultListModel<ConfigItem> listModel = new DefaultListModel<ConfigItem>();
    private List<ConfigItem> formComponentConfigs = new ArrayList<ConfigItem>();

    public FormComponentEditor(ConfigStep step, List<ConfigItem> formComponentConfigs) {
        super(new BorderLayout());
        this.step = step;
        propertyEditor = new FormComponentProperties(this);
        final JList<ConfigItem> list = new JList<ConfigItem>(listModel);
        list.addListSelectionListener(e -> {
            ConfigItem selected = list.getSelectedValue();
            if (selected instanceof FormComponentConfig) {
                propertyEditor.initBean(selected);
            }
        });
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(list), propertyEditor), BorderLayout.CENTER);
        if (formComponentConfigs != null) {
            setFormComponentConfigs(formComponentConfigs);
            refresh();
        }
    }

    @Override
    public ConfigStep getStep() {
        return step;
    }

    public void setFormComponentConfigs(List<ConfigItem> formComponentConfigs) {
        this.formComponentConfigs = formComponentConfigs;
    }

    public List<ConfigItem> getFormComponentConfigs() {
        return formComponentConfigs;
    }

    /**
     * The form components of the list and of the groups in it, in order.
     */
    public List<FormComponentConfig> getAllFormComponentConfigs() {
        List<FormComponentConfig> result = new ArrayList<FormComponentConfig>();
        collect(formComponentConfigs, result);
        return result;
    }

    private static void collect(List<ConfigItem> items, List<FormComponentConfig> result) {
        for (ConfigItem item : items) {
            if (item instanceof FormComponentConfig) {
                result.add((FormComponentConfig)item);
            } else if (item instanceof ContainerConfig) {
                collect(((ContainerConfig)item).getBeanConfigs(), result);
            }
        }
    }

    /**
     * Shows the current list of form components again.
     */
    public void refresh() {
        listModel.clear();
        for (FormComponentConfig config : getAllFormComponentConfigs()) {
            listModel.addElement(config);
        }
    }

    public PropertyEditor getPropertyEditor() {
        return propertyEditor;
    }
}
