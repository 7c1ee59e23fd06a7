/*
 * Tree view showing the form components of one form as a flat list with no groups, where every row
 * shares one FormComponentNode renderer. Each bean added to the list receives the view's form
 * environment. New configs are built as FormComponentConfig for the frame's project, and the add
 * menu offers only form component entries. After a refresh it notifies the environment's
 * design-time listeners, and after a paste it passes an old-to-new id map to every pasted bean.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.shared.base.swing.table.StyledCellRenderer;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.FormComponentConfig;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.CommonSettings;
import com.install4j.gui.views.installer.editors2.candidates.BeanCandidates;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.BeanTreeView;
import com.install4j.gui.views.installer.editors2.ExpandableRowHolder;
import com.install4j.ide.LargeIconsSettings;
import com.install4j.runtime.beans.groups.Group;

import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

public class FormComponentsListView extends BeanTreeView {
    private FormComponentsView view;
    private FormComponentNode componentNode;
    /**
     * This single-element list holds componentNode and is built in createComponents.
     */
    private List<StyledCellRenderer> nodes;

    public FormComponentsListView(FormComponentsView host) {
        super(host);
        this.view = host;
    }

    @Override
    protected DataFlavor[] getSupportedFlavors() {
        return new DataFlavor[]{ConfigType.FORM_COMPONENT.getDataFlavor()};
    }

    @Override
    protected String getPreferenceKey() {
        return "formComponents";
    }

    @Override
    protected LargeIconsSettings getViewSettings() {
        return CommonSettings.getInstance().getFormComponents();
    }

    @Override
    protected void onIconSizeChanged(boolean largeIcons) {
        // componentNode is created in createComponents and is null before that.
        componentNode.setLarge(largeIcons);
    }

    @Override
    protected Group createGroup(ConfigType type) {
        // Because supportsGroups returns false, this throws for any type.
        throw new UnsupportedOperationException();
    }

    @Override
    public StyledCellRenderer rendererFor(Object o) {
        // Every row gets the same renderer, whatever the object.
        return componentNode;
    }

    @Override
    public List<StyledCellRenderer> getRendererList() {
        return nodes;
    }

    @Override
    protected void beforeAdd(AbstractBeanNode bean) {
        super.beforeAdd(bean);
        ((FormComponent)bean.getBean()).setFormEnvironment(view.getFormEnvironment());
    }

    @Override
    protected boolean isFileInstallBean(Bean bean) {
        return false;
    }

    @Override
    protected BeanCandidates fetchBeanCandidates(ConfigType type, ApplicationType candidateType) {
        // Both arguments are ignored, and form component candidates are returned every time.
        return new FormComponentBeanEditor(getHost());
    }

    @Override
    protected AbstractBeanNode createBeanConfig(Bean bean, ExpandableRowHolder aggregatedConfig) {
        // The cast means only FormComponent beans may reach this point.
        return new FormComponentConfig(getFrame().getProject(), (FormComponent)bean);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        view.getFormEnvironment().fireDesignTimeChanged();
    }

    @Override
    protected void onPasted(List<BeanRow> rowsToPaste) {
        super.onPasted(rowsToPaste);
        // Uses two passes so the map is complete before any bean uses it. For example, a row saved
        // as id A that now carries id B adds the entry A to B, and every pasted bean's migrateIds
        // then receives the full map.
        Map<String,String> idMap = new HashMap<>();
        for (BeanRow row : rowsToPaste) {
            FormComponentConfig config = (FormComponentConfig)row.getBeanConfig();
            idMap.put(config.getSavedId(), config.getId());
        }
        for (BeanRow row : rowsToPaste) {
            FormComponentConfig config = (FormComponentConfig)row.getBeanConfig();
            config.getBean().migrateIds(idMap);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        componentNode = new FormComponentNode(getViewSettings().getLargeIcons(), this);
        // Arrays.asList gives a fixed-size list containing only componentNode.
        nodes = Arrays.asList((StyledCellRenderer)componentNode);
    }

    @Override
    protected void populateAddMenu(JPopupMenu menu) {
        menu.add(createAddMenuItem(ConfigType.FORM_COMPONENT));
        menu.add(createSearchMenuItem(ConfigType.FORM_COMPONENT));
    }

    @Override
    protected boolean supportsGroups() {
        return false;
    }
}
