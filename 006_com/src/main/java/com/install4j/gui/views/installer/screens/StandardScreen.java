/*
 * Builds the editor panel for a built-in installer screen and picks the panel class that matches
 * the screen's configuration object. The static create method checks the configuration type and
 * returns the matching subclass, or a plain StandardScreen if none matches. Each panel shows a
 * framed notice at the top, with a second line when the screen cannot be disabled. Below the
 * notice sits whatever a subclass adds in addSpecial, then a filler. setupControls must run before
 * setupComponent, because the notice panel adds the text areas that setupControls creates.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.Install4JGUIHelper;
import com.install4j.export.CustomTasksScreen;
import com.install4j.export.ComponentsScreen;
import com.install4j.export.ExportOptionsPage;
import com.install4j.export.FileAssociationsScreen;
import com.install4j.export.InformationFilePage;
import com.install4j.export.ProjectScreen;
import com.install4j.export.ServiceLaunchersScreen;
import com.install4j.export.SimpleExportPage;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

public class StandardScreen extends AbstractScreen {
    public static final Icon ICON_SYSTEM_SCREEN = Install4JGUIHelper.loadIcon("screen_system.png");

    private static final String HEADER_TEXT = "This is a system screen. It is not moveable and cannot be deleted.";
    private static final String MANDATORY_TEXT = "This screen is mandatory. It cannot be disabled.";

    private DisplayTextArea dtxaHeader;
    private DisplayTextArea dtxaMandatory;

    /**
     * Checks run in order and the first match wins, so a configuration type that extends another
     * listed type must be tested before its parent. Any unmatched configuration falls back to a
     * plain StandardScreen with only the notice.
     */
    public static StandardScreen create(ProjectScreen standardScreenConfig, InstallerFeaturesTab installerFeaturesTab) {
        if (standardScreenConfig instanceof com.install4j.export.BannerScreen) {
            return new BannerScreen(installerFeaturesTab, (com.install4j.export.BannerScreen) standardScreenConfig);
        } else if (standardScreenConfig instanceof com.install4j.export.LicenseScreen) {
            return new LicenseScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof ExportOptionsPage) {
            return new LocationScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof ComponentsScreen) {
            return new ComponentScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof FileAssociationsScreen) {
            return new FileAssociationScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof ServiceLaunchersScreen) {
            return new ServiceScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof CustomTasksScreen) {
            return new AdditionalTasksScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof InformationFilePage) {
            return new InfoScreen(installerFeaturesTab, standardScreenConfig);
        } else if (standardScreenConfig instanceof SimpleExportPage) {
            return new InstallationScreen(installerFeaturesTab, standardScreenConfig);
        }
        return new StandardScreen(installerFeaturesTab, standardScreenConfig);
    }

    public StandardScreen(InstallerFeaturesTab installerFeaturesTab, ProjectScreen screenConfig) {
        super(installerFeaturesTab, screenConfig);
        initScreen();
    }

    /**
     * Uses the same configurable flag that decides whether the mandatory notice is shown, so a
     * screen reported as changeable never shows that notice.
     */
    public boolean isChangeable() {
        return getStandardScreenConfig().isConfigurable();
    }

    public Icon getLeafIcon() {
        return ICON_SYSTEM_SCREEN;
    }

    protected void setupControls() {
        super.setupControls();
        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(HEADER_TEXT);

        // The mandatory area exists only for non-configurable screens, so dtxaMandatory stays null
        // otherwise and later code must check for that.
        if (!getStandardScreenConfig().isConfigurable()) {
            dtxaMandatory = new DisplayTextArea();
            dtxaMandatory.setText(MANDATORY_TEXT);
        }
    }

    protected void setupComponent() {
        super.setupComponent();

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The notice spans as many columns as the subclass reports, so it stays full width above a
        // multi-column layout.
        constraints.gridwidth = getMaxGridWidth();
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The 10-pixel bottom gap separates the notice from the subclass content. It is reset to 0
        // before addSpecial so subclass rows don't inherit it.
        constraints.insets.bottom = 10;
        add(createNoticePanel(), constraints);

        constraints.gridy++;
        constraints.insets.bottom = 0;
        // The row index is not advanced after this call, so a subclass that adds rows must advance
        // constraints.gridy itself. In the base class the filler lands in row 1, right below the
        // notice.
        addSpecial(constraints);

        // The empty panel takes all extra vertical space, which keeps the notice and subclass rows
        // pinned to the top.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        add(new JPanel(), constraints);
    }

    protected void addSpecial(GridBagConstraints constraints) {

    }

    /**
     * The null check is needed because the mandatory area is only created for non-configurable
     * screens.
     */
    protected void invalidateDisplayTextAreas() {
        dtxaHeader.invalidate();
        if (dtxaMandatory != null) {
            dtxaMandatory.invalidate();
        }
    }

    /**
     * Base screens use one column. Subclasses with wider grids override this so the notice row
     * spans them all.
     */
    protected int getMaxGridWidth() {
        return 1;
    }

    protected ProjectScreen getStandardScreenConfig() {
        return (ProjectScreen) getScreenConfig();
    }

    private JPanel createNoticePanel() {
        JPanel normalNoticePanel = new JPanel(new GridBagLayout());
        // A titled border with an empty title draws a frame around the notice without a caption.
        normalNoticePanel.setBorder(BorderFactory.createTitledBorder(""));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        normalNoticePanel.add(dtxaHeader, gridBagConstraints);
        gridBagConstraints.gridy++;
        // Tests the same condition as setupControls, so dtxaMandatory is non-null whenever it is
        // added here.
        if (!getStandardScreenConfig().isConfigurable()) {
            normalNoticePanel.add(dtxaMandatory, gridBagConstraints);
            gridBagConstraints.gridy++;
        }
        return normalNoticePanel;
    }
}
