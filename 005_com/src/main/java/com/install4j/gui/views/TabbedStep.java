package com.install4j.gui.views;

import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.PanelJumpAction;
import com.install4j.gui.actions.ViewSwitchAction;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A step whose content is a tabbed pane of form panels. The header shows the description of the
 * selected tab; a tab loads its settings (onActivated) when it is shown and stores them (onShow)
 * when it is left or loses the focus.
 */
public abstract class TabbedStep extends WizardStepPanel {

  // no initializers: the super constructor runs initComponents before they would be applied
  private JTabbedPane tabbedPane;
  private List<BaseFormPanel> panels;
  private BaseFormPanel selectedPanel;

  public TabbedStep(MainWindow mainWindow, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(mainWindow, backAction, nextAction, forwardAction);
  }

  /**
   * The tabbed pane exists once this has run, so subclasses add their panels after calling it.
   */
  protected void initComponents() {
    tabbedPane = new JTabbedPane();
    panels = new ArrayList<BaseFormPanel>();
    super.initComponents();
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        panelSelected((BaseFormPanel)tabbedPane.getSelectedComponent(), true);
      }
    });
  }

  protected void addPanel(BaseFormPanel panel) {
    panels.add(panel);
    tabbedPane.addTab(panel.getTitle(), panel);
    if (selectedPanel == null) {
      selectedPanel = panel;
      updateDescription();
    }
  }

  public void selectPanel(BaseFormPanel panel) {
    tabbedPane.setSelectedComponent(panel);
  }

  public BaseFormPanel getSelectedPanel() {
    return selectedPanel;
  }

  public List<BaseFormPanel> getPanels() {
    return panels;
  }

  /**
   * One menu action per tab, in tab order; each selects its tab.
   */
  public PanelJumpAction[] getPanelInfos() {
    PanelJumpAction[] actions = new PanelJumpAction[panels.size()];
    for (int i = 0; i < actions.length; i++) {
      BaseFormPanel panel = panels.get(i);
      actions[i] = new PanelJumpAction(this, panel, panel.getTitle());
    }
    return actions;
  }

  /**
   * True when every tab may be left; the first tab that may not is selected.
   */
  public boolean validateInput() {
    for (BaseFormPanel panel : panels) {
      if (!panel.canProceed()) {
        selectPanel(panel);
        return false;
      }
    }
    return true;
  }

  private void panelSelected(BaseFormPanel panel, boolean forward) {
    if (panel == selectedPanel) {
      return;
    }
    if (selectedPanel != null) {
      selectedPanel.onShow();
      selectedPanel.onDeactivate();
    }
    selectedPanel = panel;
    updateDescription();
    if (panel != null) {
      panel.onActivated(forward);
      panel.onShow();
    }
  }

  protected String getDescription() {
    return selectedPanel == null ? "" : selectedPanel.getDescription();
  }

  protected JPanel createContentPanel() {
    JPanel contentPanel = super.createContentPanel();
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(tabbedPane, BorderLayout.CENTER);
    return contentPanel;
  }

  public void onEnter(boolean forward) {
    super.onEnter(forward);
    if (selectedPanel != null) {
      selectedPanel.onActivated(forward);
      selectedPanel.onShow();
    }
  }

  public void onLeave(boolean forward) {
    if (selectedPanel != null) {
      selectedPanel.onShow();
      selectedPanel.onDeactivate();
    }
    super.onLeave(forward);
  }

  public void onFocusLost() {
    if (selectedPanel != null) {
      selectedPanel.onShow();
    }
  }

  /**
   * Every tab loads the project, so that validateInput checks the values of all of them. The tabs
   * take true as going back, which only repaints their trees, so loading passes false.
   */
  public void onLoad(boolean initial) {
    super.onLoad(initial);
    for (BaseFormPanel panel : panels) {
      panel.onActivated(false);
    }
  }
}
