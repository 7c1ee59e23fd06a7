// Stand-in for the JIDE commercial grid's PropertyPane: a PropertyTable in a scroll pane with an optional tool bar and a description area for the selected property.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.jidesoft.swing.JideSplitPane;

public class PropertyPane extends JPanel {

    protected PropertyTable _table;
    protected JPanel _descriptionPanel;
    private JComponent toolBar;
    private JLabel descriptionTitle;
    private JTextArea descriptionArea;
    private boolean showToolBar = true;
    private boolean showDescription = true;

    public PropertyPane(PropertyTable table) {
        super(new BorderLayout());
        _table = table;
        initComponents();
    }

    protected void initComponents() {
        toolBar = createToolBar();
        _descriptionPanel = createDescriptionPanel();
        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.add(createPropertyTablePanel(_table));
        splitPane.add(_descriptionPanel);
        if (toolBar != null) {
            add(toolBar, BorderLayout.NORTH);
        }
        add(splitPane, BorderLayout.CENTER);
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Property property = _table.getSelectedProperty();
                if (property == null) {
                    updateDescription("", "");
                } else {
                    updateDescription(property.getDescription(), property.getDisplayName());
                }
            }
        });
    }

    protected JComponent createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        return bar;
    }

    protected Component createPropertyTablePanel(PropertyTable table) {
        return new JScrollPane(table);
    }

    protected JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        descriptionTitle = new JLabel();
        JComponent area = createDescriptionArea();
        panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        panel.add(descriptionTitle, BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    /**
     * The text area of the description; the pane puts it into a scroll pane.
     */
    protected JComponent createDescriptionArea() {
        descriptionArea = new JTextArea(3, 20);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        return descriptionArea;
    }

    /**
     * Ends editing in the table; false if the editor keeps an invalid value.
     */
    public boolean stopEditing() {
        return _table.getCellEditor() == null || _table.getCellEditor().stopCellEditing();
    }

    protected void updateDescription(String description, String propertyName) {
        if (descriptionTitle != null) {
            descriptionTitle.setText(propertyName == null ? "" : propertyName);
            descriptionArea.setText(description == null ? "" : description);
        }
    }

    public PropertyTable getPropertyTable() {
        return _table;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setShowToolBar(boolean showToolBar) {
        this.showToolBar = showToolBar;
        if (toolBar != null) {
            toolBar.setVisible(showToolBar);
        }
    }

    public boolean isShowDescription() {
        return showDescription;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
        _descriptionPanel.setVisible(showDescription);
    }
}
