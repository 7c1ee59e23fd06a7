/*
 * Subclasses register phases, sub-phases and screens in setupPhases, which the constructor runs
 * after setupControls and before setupComponent places the index tree on the west and the card
 * panel in the centre. Navigation asks the WizardTree for the next or previous phase name, records
 * it in phaseName and passes it to the callback's doPhase. Screens flip the visible card through
 * activateScreen. Showing the wizard clears phaseName and steps to the start phase, while finish
 * and quit hide it and set completed.
 */
package com.welneria.framework.wizard;

import com.welneria.framework.gui.CustomCardLayout;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.MaximizedLayeredPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Base panel for a wizard, shown in a dialog or a frame.
 *
 */
public abstract class WizardBase extends JPanel
{
	/**
	 * Sent to doPhase by finish; the callback may call preventNextShutdown to keep the wizard
	 * open.
	 */
	public static final String PHASE_COMPLETED = "dialogCompleted";
	
	/**
	 * Sent to doPhase when the tree has no next phase and partiallyDefined is set.
	 */
	public static final String PHASE_DEFINE_REST = "defineRest";
	
	private static final int FRAME_WIDTH = 600;
	
	private static final int FRAME_HEIGHT = 400;
	
	private static final int INDEX_PANE_WIDTH = 200;
	
	private static final int LAYOUT_GAP_WIDTH = 10;
	
	private static final int LAYOUT_GAP_HEIGHT = 0;

	private WizardCallback wizardCallback;
	
	private String title;

	private WizardDialog wizardDialog;
	
	private WizardFrame wizardFrame;

	private CardLayout cardLayout;
	
	private JPanel cardPanel;
	
	/**
	 * Top-level phase keys in registration order; the first is the start phase and the last is the
	 * default parent in registerSubPhase.
	 */
	private List phaseNames = new LinkedList();
	
	private String phaseName;
	
	private boolean completed = false;
	
	private boolean partiallyDefined = false;
	
	private JComponent indexPane;

	private HashSet allScreens = new HashSet();
	
	private WizardTree tree;
	
	/**
	 * Maps a check phase key to the screen whose checkCompleted gates checkTargetPhase.
	 */
	private Map phaseNameToCheckScreen = new HashMap();
	
	private WizardScreen currentWizardScreen;
	
	/**
	 * Unlike currentWizardScreen, this is not cleared by deactivation or clearCurrentScreen.
	 */
	private WizardScreen lastWizardScreen;
	
	/**
	 * Reset by finish before calling doPhase, so only a veto made during that call counts.
	 */
	private boolean preventNextShutdown;
	
	public WizardBase(WizardCallback callback, String title)
	{
		if (callback != null)
		{
			this.wizardCallback = callback;
		}
		else
		{
			// Without a callback, the subclass itself must implement WizardCallback or this cast
			// throws ClassCastException.
			this.wizardCallback = (WizardCallback)this;
		}
		
		this.title = title;
		
		// Tree and card panel must exist before setupPhases registers into them.
		tree = new WizardTree(this);
		
		cardPanel = new JPanel(cardLayout = new CustomCardLayout());
		
		setupControls();
		
		setupPhases();
		
		setupComponent();
	}
	
	public void showFrame(CustomFrame parent, ImageIcon icon)
	{
		wizardDialog = null;
		// Only one host is kept; setVisible uses whichever of dialog or frame is non-null.
		wizardFrame = new WizardFrame(this, parent);
		if (icon != null)
		{
			wizardFrame.setIconImage(icon.getImage());
		}
		setVisible(true);
	}

	public void showFrame(CustomFrame parent)
	{
		showFrame(parent, null);
	}

	public WizardScreen getLastWizardScreen()
	{
		return lastWizardScreen;
	}
	
	public void showDialog(CustomFrame parent)
	{
		wizardFrame = null;
		wizardDialog = new WizardDialog(this, parent);
		setVisible(true);
	}
	
	public void showDialog(CustomDialog parent)
	{
		wizardFrame = null;
		wizardDialog = new WizardDialog(this, parent);
		setVisible(true);
	}
	
	public WizardCallback getWizardCallback()
	{
		return wizardCallback;
	}
	
	public Window getParentWindow()
	{
		// Nearest enclosing Window, with its Class cached in windowClass; null while the wizard is
		// not inside a window.
		return (Window)SwingUtilities.getAncestorOfClass(
					windowClass == null ?
						(windowClass = classForName("java.awt.Window")) :
						windowClass,
					this);		
	}
	
	static Class windowClass;
	
	public boolean isCompleted()
	{
		return completed;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
		
		if (wizardDialog != null)
		{
			wizardDialog.setTitle(title);
		}
		
		if (wizardFrame != null)
		{
			wizardFrame.setTitle(title);
		}
	}
	
	public void setPhaseDisabled(String key, boolean disabled)
	{
		tree.setPhaseDisabled(key, disabled);
	}
	
	public boolean isPhaseDisabled(String key)
	{
		return tree.isPhaseDisabled(key);
	}
	
	public boolean deactivateCurrentPhase()
	{
		if (currentWizardScreen == null)
		{
			return true;
		}
		else
		{
			// The screen is cleared even when deactivate returns false.
			boolean ret = currentWizardScreen.deactivate();
			currentWizardScreen = null;
			return ret;
		}
	}
	
	/**
	 * A null name only clears the record, without touching the tree or the callback.
	 */
	public void setPhase(String phaseName)
	{
		this.phaseName = phaseName;
		
		if (phaseName != null)
		{
			tree.setPhase(phaseName);
			wizardCallback.doPhase(phaseName);
		}
	}
	
	protected void setupControls()
	{
	}
	
	public void samePhase()
	{
		if (phaseName != null)
		{
		    setPhase(phaseName);
		}
	}
	
	public boolean nextPhase()
	{
		String nextPhaseName = null;
		if (phaseName == null)
		{
			// An empty phaseNames makes getStartPhaseName throw IndexOutOfBoundsException.
			nextPhaseName = getStartPhaseName();
		}
		else
		{
			nextPhaseName = tree.getNextPhaseName(phaseName);
		}
		
		if (nextPhaseName != null)
		{
			setPhase(nextPhaseName);
			return true;
		}
		else if (partiallyDefined)
		{
			// Tree exhausted, but a partially defined wizard lets the callback add more phases
			// instead of reporting the end.
			wizardCallback.doPhase(PHASE_DEFINE_REST);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	protected String getStartPhaseName()
	{
		return (String)phaseNames.get(0);
	}
	
	public boolean previousPhase()
	{
		// Returns false and leaves the phase unchanged when the tree gives no predecessor.
		String prevPhaseName = tree.getPreviousPhaseName(phaseName);
		if (prevPhaseName != null)
		{
			setPhase(prevPhaseName);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void finish()
	{
		preventNextShutdown = false;
		
		wizardCallback.doPhase(PHASE_COMPLETED);
		
		// When the callback vetoed, completed stays false and the window stays shown.
		if (!preventNextShutdown)
		{
			completed = true;
			setVisible(false);
		}
	}
	
	public List getSubsteps(String parentPhaseName)
	{
		return tree.getSubsteps(parentPhaseName);
	}
	
	public void activateScreen(WizardScreen wizardScreen)
	{
        // The card is found by the screen's name, the same key that registerScreen used.
        cardLayout.show(cardPanel, wizardScreen.getName());
        currentWizardScreen = wizardScreen;
        lastWizardScreen = currentWizardScreen;
	}
	
	public void clearCurrentScreen()
	{
		currentWizardScreen = null;
	}
	
	public void setVisible(boolean b) 
	{
		if (b)
		{
			beforeShow();
			
			// Clearing phaseName makes nextPhase go to the start phase, so every show restarts the
			// wizard.
			phaseName = null;
			nextPhase();
			
			completed = false;
		}
		
		if (wizardDialog != null)
		{
			wizardDialog.setVisible(b);
			
			if (!b)
			{
				afterHide();
			}
		}
		else if (wizardFrame != null)
		{
			wizardFrame.setVisible(b);
			
			if (!b)
			{
				// Wakes threads waiting on this wizard's monitor once the frame is hidden; the
				// dialog is modal, so its show call blocks instead.
				synchronized (this)
				{
					notifyAll();
				}
				
				afterHide();
			}
		}
		else
		{
			// Neither showFrame nor showDialog was called before showing or hiding.
			throw new IllegalStateException();
		}
	}

	protected void afterHide()
	{
	}

	public void quit()
	{
		// Called on window close; it sets completed without sending PHASE_COMPLETED.
		completed = true;
		setVisible(false);
	}
	
	public boolean isPartiallyDefined()
	{
		return partiallyDefined;
	}
	
	public boolean checkTargetPhase(String targetPhaseName)
	{
		if (phaseName == null)
		{
			return true;
		}
		
		// Allows the move only if every registered check screen for the phases the tree lists for
		// the current top-level phase and the target reports completed; with no current phase,
		// anything is allowed.
		String topLevelPhaseName = tree.getTopLevelPhaseName(phaseName);
		List checkPhaseNames = tree.getCheckPhases(topLevelPhaseName, 
														 targetPhaseName);
		for (ListIterator iter = checkPhaseNames.listIterator(); iter.hasNext();)
		{
			String checkPhaseName = (String)iter.next();
			WizardScreen checkScreen = 
				(WizardScreen)phaseNameToCheckScreen.get(checkPhaseName);
			if (checkScreen != null && !checkScreen.checkCompleted())
			{
				return false;
			}
		}
		
		return true;
	}
	
	protected abstract void setupPhases();

	protected JComponent createIndexBackground()
	{
		return null;
	}
	
	protected boolean isIndexPaneShowing()
	{
		return true;
	}
	
	protected void beforeShow()
	{
	}
	
	protected void preventNextShutdown()
	{
		preventNextShutdown = true;
	}
	
	protected String substituteTarget(String targetPhase)
	{
		return targetPhase;
	}
	
	protected void registerPhase(String phaseKey, String label, WizardScreen screen)
	{
		registerPhase(phaseKey, label);
		registerScreen(screen);
	}
	
	protected void registerPhase(String phaseKey, String label)
	{
		tree.addStep(phaseKey, label);
		phaseNames.add(phaseKey);
	}
	
	protected void registerSubPhase(String parentPhaseKey, String phaseKey, String label)
	{
		String ppk = parentPhaseKey;
		if (ppk == null)
		{
			// A null parent attaches the sub-phase to the last registered top-level phase, and
			// throws if none exists yet.
			if (phaseNames.size() > 0)
			{
				ppk = (String)phaseNames.get(phaseNames.size() - 1);
			}
			else
			{
				throw new RuntimeException("no parent phase found for phase " + phaseKey);
			}
		}
		tree.addSubStep(ppk, phaseKey, label);
	}
	
	protected void registerCheckScreen(WizardScreen screen, String checkPhaseName)
	{
		phaseNameToCheckScreen.put(checkPhaseName, screen);
	}
	
	protected void registerScreen(WizardScreen screen)
	{
		cardPanel.add(screen, screen.getName());
		allScreens.add(screen);
	}
	
	protected boolean isDirectSelectionEnabled() 
	{
		return false;
	}
	
	protected WizardTree getWizardTree() 
	{
		return tree;
	}
	
	protected boolean supportsPrevious(String phaseName)
	{
		return true;
	}
	
	protected void setPartiallyDefined(boolean partiallyDefined)
	{
		this.partiallyDefined = partiallyDefined;
	}
	
	protected int getFrameWidth()
	{
		return FRAME_WIDTH;
	}
	
	protected int getFrameHeight()
	{
		return FRAME_HEIGHT;
	}

	protected int getIndexPaneWidth()
	{
		return INDEX_PANE_WIDTH;
	}

	protected void rebuildPhases()
	{
		// Empties screens, tree, phase list and check map so setupPhases can register from
		// scratch, then rebuilds the index pane and reselects the current phase in the tree
		// without calling the callback.
		for (Iterator iter = allScreens.iterator(); iter.hasNext();)
		{
			cardPanel.remove((JComponent)iter.next());
		}
		
		allScreens.clear();
		
		tree.clear();
		phaseNames.clear();
		
		phaseNameToCheckScreen.clear();
		
		setupPhases();
		
		if (indexPane != null)
		{
			// indexPane holds the last created pane, so the old one goes before the new one is
			// added.
			remove(indexPane);
		}
		if (isIndexPaneShowing())
		{
			add(createIndexPane(), BorderLayout.WEST);
		}
		
		if (phaseName != null)
		{
			tree.setPhase(phaseName);
		}
		
		revalidate();
	}
	
	protected void setupComponent()
	{
		setLayout(new BorderLayout(LAYOUT_GAP_WIDTH, LAYOUT_GAP_HEIGHT));
		
		if (isIndexPaneShowing())
		{
			add(createIndexPane(), BorderLayout.WEST);
		}
		
		add(cardPanel, BorderLayout.CENTER);
	}
	
	private JComponent createIndexPane()
	{
		MaximizedLayeredPane indexPane = new MaximizedLayeredPane();
		// A height of 0 is fine because BorderLayout stretches a WEST child vertically; only the
		// width is used.
		indexPane.setPreferredSize(new Dimension(getIndexPaneWidth(), 0));
		
		JPanel background = new JPanel(new BorderLayout());
		background.setBackground(Color.white);
		background.setOpaque(true);
		
		JComponent indexComponent = createIndexBackground();
		if (indexComponent != null)
		{
			background.add(indexComponent, BorderLayout.SOUTH);
		}
		
		JPanel treeBackground = new JPanel(new BorderLayout());
		treeBackground.setOpaque(false);
		treeBackground.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		treeBackground.add(tree, BorderLayout.CENTER);
		tree.modelChanged();
		
		if (partiallyDefined)
		{
			// A trailing "... " step with a null key stands for phases not yet defined, and direct
			// selection is switched off.
			tree.addStep(null, "... ");
			tree.modelChanged();
			tree.setDirectSelectionEnabled(false);
		}
		else
		{
			tree.setDirectSelectionEnabled(isDirectSelectionEnabled());
		}
		
		indexPane.add(background, JLayeredPane.DEFAULT_LAYER);
		// The transparent tree panel sits in the palette layer above the white background, which
		// shows through it.
		indexPane.add(treeBackground, JLayeredPane.PALETTE_LAYER);
		
		this.indexPane = indexPane;
		
		return indexPane;
	}
	
    static Class classForName(String name)
    {
    	try {
    	return Class.forName(name);
    	}
    	catch(ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
