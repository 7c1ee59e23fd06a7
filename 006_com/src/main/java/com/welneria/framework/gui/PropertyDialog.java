package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Hosts PropertySheets either as tabs or in one content panel. setShowTabs must be called before
 * initDialog, because setupControls makes that choice.
 */
public abstract class PropertyDialog extends CustomDialog
	implements ActionListener {
	
	private boolean showTabs = true;
	/**
	 * Starts true, so closing the window without Ok counts as canceled.
	 */
	private boolean isCanceled = true;

	private JPanel mainPanel;
	private JButton btnOk;
	private JButton btnCancel;
	
	JTabbedPane tabbedPane;
	private JPanel contentPanel;
	
	private List propertySheets = new ArrayList();
	private boolean inhibitShowPreferred;

	public PropertyDialog(CustomFrame parent) {
		super(parent);
	}

	public PropertyDialog(CustomDialog parent) {
		super(parent);
	}
	
	protected void updateLookAndFeel() {
		Iterator it = propertySheets.iterator();
		while (it.hasNext()) {
			PropertySheet sheet = (PropertySheet) it.next();
			sheet.updateLookAndFeel();
		}
	}
	
	public boolean isShowTabs() {
		return showTabs;
	}

	public void setShowTabs(boolean showTabs) {
		this.showTabs = showTabs;
	}

	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		
		if (src == btnOk) {
			doOk();
		} else if (src == btnCancel) {
			doCancel();
		}
	}
	
	/**
	 * Every show re-runs prepareVisible: bounds reset and every sheet's init.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			prepareVisible();
		}
		super.setVisible(visible);
	}
	
	/**
	 * Sets whether the dialog should skip showing the
	 * "preferred tab" (by default the first {@link PropertySheet}) once.
	 * <p> 
	 * The value is only used for the next preparation of the dialog
	 * for display and is then reset to <code>false</code>.
	 * 
	 * @param inhibitShowPreferred Whether the next preparation of the dialog
	 * should skip showing the "preferred tab".
	 */
	protected void setInhibitShowPreferred(boolean inhibitShowPreferred) {
		this.inhibitShowPreferred = inhibitShowPreferred;
	}
	
	public void pack() {
		super.pack();
		// pack also consumes inhibitShowPreferred, so a pack before setVisible means the later
		// show selects the preferred tab again.
		prepareVisible();
	}
	
	public boolean isCanceled() {
		return isCanceled;
	}
	
	public void showTab(JPanel panel) {
		if (tabbedPane != null) {
			tabbedPane.setSelectedComponent(panel);
		}
	}
	
	public JPanel createBorderPanel(String title) {
		return createBorderPanel(title, BoxLayout.Y_AXIS);
	}

	public JPanel createBorderPanel(String title, int axis) {
		JPanel borderPanel = createBorderPanel(title, (LayoutManager) null);
		borderPanel.setLayout(new BoxLayout(borderPanel, axis));
		return borderPanel;
	}

	public JPanel createBorderPanel(String title, LayoutManager layoutMgr) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		
		if (layoutMgr != null) {
			panel.setLayout(layoutMgr);
		}
		
		return panel;
	}

	protected void initDialog() {
		// Accelerators and layout need the controls built first; listeners come last.
		setupControls();
		setupAccelerators();
		setupComponent();
		setupEventHandlers();
	}

	protected void setupControls() {
		if (showTabs) {
			tabbedPane = new JTabbedPane();
		} else {
			contentPanel = new JPanel();
		}

		mainPanel = new JPanel(new BorderLayout(0, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		btnOk = new JButton("Ok");
		btnOk.setMnemonic('O');
		btnOk.setDefaultCapable(true);
		// Enter triggers Ok.
		getRootPane().setDefaultButton(btnOk);
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
	}

	protected void setupComponent() {
		setModal(true);

		if (showTabs) {
			mainPanel.add(tabbedPane, BorderLayout.CENTER);
		} else {
			mainPanel.add(contentPanel, BorderLayout.CENTER);
		}
		mainPanel.add(createButtonBox(), BorderLayout.SOUTH);
		
		getContentPane().add(mainPanel);

		if (showTabs) {
			tabbedPane.requestFocus();
		}
	}

	protected void setupAccelerators() {
		// Escape clicks Cancel while focus is anywhere inside mainPanel.
		KeyboardUtil.addAccelerator(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel, mainPanel,
				this, KeyEvent.VK_ESCAPE, 0);
	}
	
	protected void setupEventHandlers() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		// The close button cancels like the Cancel button, also after an earlier Ok.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				doCancel();
			}
		});

		if (showTabs) {
			addComponentListener(new ComponentAdapter() {
				public void componentShown(ComponentEvent evt) {
					tabbedPane.requestFocus();
				}
			});
		}
	}
	
	protected Box createButtonBox() {
		return ButtonUtil.createHorizontalButtonBox(
				new Component[]{btnOk, btnCancel}, 2);
	}

	protected JPanel getMainPanel() {
		return mainPanel;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Tab mode only; tabbedPane is null otherwise.
	 */
	protected JPanel getActiveTab() {
		return (JPanel) tabbedPane.getSelectedComponent();
	}

	protected void addTab(String title, PropertySheet panel) {
		if (tabbedPane != null) {
			tabbedPane.addTab(title, panel);
		}
		
		// Sheets are registered even without tabs so they still get init, save and cancel; they
		// are not placed in the content panel here.
		propertySheets.add(panel);
	}

	/**
	 * Marks the dialog to be not canceled and calls
	 * {@link #setVisible(boolean)} to close the dialog, all
	 * without saving properties.
	 */
	protected void doOkNoSave() {
		isCanceled = false;
		setVisible(false);
	}

	/**
	 * Sheets save in the order they were added and stop at the first failure; earlier sheets stay
	 * saved and isCanceled is set back to true, so closing the dialog then counts as canceled.
	 */
	protected void doOk() {
		boolean saveFailed = false;
		isCanceled = false;
		
		Iterator it = propertySheets.iterator();
		while (it.hasNext()) {
			PropertySheet prop = (PropertySheet) it.next();
			
			if (!prop.save()) {
				if (tabbedPane != null) {
					tabbedPane.setSelectedComponent(prop);
				}
				saveFailed = true;
				isCanceled = true;
				break;
			}
		}

		// On a failed save the dialog stays open with the failing tab selected.
		if (!saveFailed) {
			setVisible(false);
		}
	}

	protected void doCancel() {
		isCanceled = true;

		// Every sheet is canceled, whether or not it was saved before.
		Iterator it = propertySheets.iterator();
		while (it.hasNext()) {
			PropertySheet prop = (PropertySheet) it.next();
			prop.cancel();
		}
		
		setVisible(false);
	}
	
	protected JPanel getPreferredTab() {
		// Throws if no sheet was added; prepareVisible checks this first.
		return (JPanel) propertySheets.get(0);
	}

	private void prepareVisible() {
		setBounds(getFrameBounds());
		
		Iterator it = propertySheets.iterator();
		while (it.hasNext()) {
			PropertySheet propertySheet = (PropertySheet) it.next();
			propertySheet.init();
		}
		
		if (propertySheets.size() > 0 && tabbedPane != null && !inhibitShowPreferred) {
			showTab(getPreferredTab());
		}
		
		inhibitShowPreferred = false;
	}
}
