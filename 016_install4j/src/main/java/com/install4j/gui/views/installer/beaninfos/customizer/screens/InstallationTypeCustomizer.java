package com.install4j.gui.views.installer.beaninfos.customizer.screens;

import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the installation types of an installation type screen in a table: name, description and
 * whether the user can customize the components. Names and descriptions are edited in place.
 */
public class InstallationTypeCustomizer extends JPanel implements Customizer {
    private static final String[] COLUMNS = {"Name", "Description", "Customizable"};

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final List<InstallationTypeConfig> configs = new ArrayList<InstallationTypeConfig>();
    private final TypesTableModel tableModel = new TypesTableModel();

    public InstallationTypeCustomizer() {
        super(new BorderLayout());
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    @Override
    public void setObject(Object bean) {
        configs.clear();
        if (bean instanceof InstallationTypeScreen) {
            configs.addAll(((InstallationTypeScreen) bean).getInstallationTypeConfigs());
        }
        tableModel.fireTableDataChanged();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.addPropertyChangeListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    private class TypesTableModel extends AbstractTableModel {
        public int getRowCount() {
            return configs.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 2 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public Object getValueAt(int row, int column) {
            InstallationTypeConfig config = configs.get(row);
            switch (column) {
                case 0:
                    return config.getName();
                case 1:
                    return config.getDescription();
                default:
                    return config.isUserCanCustomize();
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            InstallationTypeConfig config = configs.get(row);
            switch (column) {
                case 0:
                    config.setName((String) value);
                    break;
                case 1:
                    config.setDescription((String) value);
                    break;
                default:
                    config.setUserCanCustomize(Boolean.TRUE.equals(value));
            }
            changeSupport.firePropertyChange("installationTypeConfigs", null, configs);
        }
    }
}
