/*
 * Panel for a link row. A centered HTML label says what kind of element the link points to, and
 * the Go To Definition button passes the stored row to the applications tree view's selectRow.
 */
package com.install4j.gui.views.installer.tree;

import com.common.util.lang.VersionUtil;
import com.framework.swing.form.ConfigPanel;
import com.welneria.framework.gui.HtmlLabel;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.GroupConfig;
import com.install4j.gui.views.installer.editors2.BeanRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class LinkInfoPanel extends ConfigPanel implements ActionListener {

    private ApplicationsTreeView applicationsView;
    private HtmlLabel infoLabel;
    private JButton goToDefinitionButton;

    /**
     * Row from the last showLink call; it stays null until then, and while it is null the button
     * does nothing.
     */
    private BeanRow linkRow;

    public LinkInfoPanel(ApplicationsTreeView applicationsView) {
        this.applicationsView = applicationsView;

        setLayout(new MigLayout("", "[grow]", "[grow]"));

        infoLabel = new HtmlLabel("");
        goToDefinitionButton = new JButton("Go To Definition");

        add(infoLabel, "align 50% 50%, flowy, split");
        add(goToDefinitionButton, "alignx 50%");

        goToDefinitionButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == goToDefinitionButton) {
            goToDefinition();
        }
    }

    public void showLink(BeanRow bean) {
        linkRow = bean;
        AbstractBeanNode node = bean.getBeanConfig();
        String category;
        // Groups are named by their bean descriptor's display name and other nodes by their
        // category name, both lower-cased to fit the sentence with the article from
        // VersionUtil.getArticle.
        if (node instanceof GroupConfig)
            category = node.getBeanInfo().getBeanDescriptor().getDisplayName().toLowerCase();
        else
            category = node.getCategory().getName(false).toLowerCase();
        infoLabel.setText("<html><center>This element links to <b>" + VersionUtil.getArticle(category) + " " + category + "</b> defined elsewhere.<br>&nbsp;");
    }

    private void goToDefinition() {
        if (linkRow == null)
            return;
        applicationsView.selectRow(linkRow);
    }
}
