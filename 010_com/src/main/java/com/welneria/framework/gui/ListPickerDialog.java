/*
 * A dialog that lets the user pick items from a list and enables OK only while something is
 * selected. The constructor stores its arguments, then builds the dialog through BaseDialog's
 * initDialog unless a subclass turns that off. When filtering is on, the list displays the
 * QuickListFilterField's display model, while the items live in the original DefaultListModel that
 * the filter wraps. getListModel always resolves to that underlying model. Subclasses change
 * selection mode, layout rows, extra content, the accessory, double-click and dispose behaviour by
 * overriding the protected hooks.
 */
package com.welneria.framework.gui;

import com.welneria.framework.gui.list.FilterableJList;
import com.jidesoft.list.QuickListFilterField;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ListPickerDialog<E> extends BaseDialog {

    private int preferredWidth;
    private int preferredHeight;
    private JList<E> list;
    private List<E> items;
    private JScrollPane scrollPane;
    private QuickListFilterField filterField;
    private String title;
    private String message;
    private JLabel messageLabel;

    /**
     * The fields are assigned before initDialog runs, because initComponents reads items and
     * message.
     */
    public ListPickerDialog(Window owner, List<E> items, String title, String message, int preferredWidth, int preferredHeight) {
        super(owner);
        initialize(items, title, message, preferredWidth, preferredHeight);
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    public E getSelectedItem() {
        return list.getSelectedValue();
    }

    public List<E> getSelectedItems() {
        return list.getSelectedValuesList();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding a visible dialog also disposes it by default. A hide request on a dialog that is
        // already hidden falls to the else branch and is passed straight to super without
        // disposing.
        if (!visible && isVisible()) {
            super.setVisible(false);
            if (shouldDisposeOnHide()) {
                dispose();
            }
        } else {
            if (visible) {
                // Each show installs a fresh selection model, which clears any earlier selection.
                // It then scrolls to the top, recomputes OK from the empty selection and resizes
                // before the window appears.
                list.setSelectionModel(new DefaultListSelectionModel());
                list.setSelectionMode(getSelectionMode());
                list.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
                getOkButton().setEnabled(hasSelection());
                sizeDialog();
            }
            super.setVisible(visible);
        }
    }

    public void setItems(List<E> items) {
        // Writes into the underlying model, never the filtered view, and replaces all existing
        // contents.
        DefaultListModel model = getListModel();
        model.removeAllElements();
        for (Object i : items) {
            model.addElement(i);
        }
        if (isFilterEnabled()) {
            // The filtered display model is refreshed so the new contents show through any active
            // filter text.
            filterField.getDisplayListModel().refresh();
        }
    }

    protected JList<E> getList() {
        return list;
    }

    protected DefaultListModel<E> getListModel() {
        // Before the filter field exists, or with filtering off, the list's own model is the
        // DefaultListModel. Afterwards the list shows the filter's display model, so the original
        // is fetched from the filter field.
        return (DefaultListModel<E>)(filterField == null ? list.getModel() : filterField.getListModel());
    }

    protected int getSelectionMode() {
        return ListSelectionModel.SINGLE_SELECTION;
    }

    protected boolean shouldDisposeOnHide() {
        return true;
    }

    @Override
    protected int getDefaultWidth() {
        return preferredWidth;
    }

    @Override
    protected int getDefaultHeight() {
        return preferredHeight;
    }

    protected String getHeaderText() {
        return "";
    }

    protected String getLayoutRows() {
        return "[]";
    }

    protected void addExtraContent(JPanel panel) { }

    private void initialize(List<E> items, String title, String message, int preferredWidth, int preferredHeight) {
        this.items = items;
        this.title = title;
        this.message = message;
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
        if (shouldAutoInitialize()) {
            initDialog();
        }
    }

    protected boolean shouldAutoInitialize() {
        return true;
    }

    @Override
    protected JComponent createContent() {
        // Row constraints are assembled from the hooks. With the defaults and filtering on, this
        // gives "[]" + "" + "[grow]" + "[]" + "[]" = "[][grow][][]". getHeaderText is inserted as
        // raw row constraints.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]","[]" + getHeaderText() + "[grow]" + (isFilterEnabled() ? "[]" : "") + getLayoutRows()));
        // "split" keeps the message and the optional accessory in one cell. "gapleft push" shoves
        // the accessory to the far edge.
        panel.add(messageLabel, "split, aligny center");
        JComponent accessory = createAccessory();
        if (accessory != null) {
            panel.add(accessory, "gapleft push");
        }
        addBeforeList(panel);
        // Relies on initComponents having already created scrollPane and messageLabel.
        panel.add(scrollPane, "newline, grow");
        JLabel searchHint = new JLabel("Type into the list to start search");
        searchHint.setEnabled(false);
        panel.add(searchHint);
        if (isFilterEnabled()) {
            panel.add(new JLabel("Filter: "), "split, sgx label");
            panel.add(filterField, "growx, wrap");
        }
        addExtraContent(panel);
        return panel;
    }

    protected void addBeforeList(JPanel panel) {

    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The list starts on a plain DefaultListModel. If filtering is on, the filter field wraps
        // that model, and the list is then switched to the filter's display model.
        list = new FilterableJList<>(new DefaultListModel<E>());
        list.setSelectionMode(getSelectionMode());
        scrollPane = new JScrollPane(list);


        messageLabel = new JLabel(message);
        if (isFilterEnabled()) {
            filterField = new QuickListFilterField(list.getModel());
            list.setModel(filterField.getDisplayListModel());
        }
        if (items != null) {
            setItems(items);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // OK starts disabled, and the selection listener keeps it in step with hasSelection().
        getOkButton().setEnabled(false);
        list.addListSelectionListener(e -> getOkButton().setEnabled(hasSelection()));
        list.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent evt){
                // A double-click on a selected row acts like pressing OK.
                if (isDoubleClickEnabled() && evt.getClickCount() == 2 && list.getSelectedIndex() > -1){
                    onOk();
                }
            }
        });
    }

    protected boolean isDoubleClickEnabled() {
        return true;
    }

    protected boolean hasSelection() {
        return list.getSelectedIndex() > -1;
    }

    protected JComponent createAccessory() {
        return null;
    }

    protected boolean isFilterEnabled() {
        return true;
    }
}
