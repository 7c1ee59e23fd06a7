/*
 * Modal dialog that lists the classes a ClasspathComponent finds under a ClassFilter and returns
 * the one the user confirms. selectClass stores the component and filter and clears the list. It
 * then either runs the search at once under a wait cursor, or hands the search to the wait dialog,
 * which opens when this dialog is first shown or activated. Each search replaces the list model
 * with results deduplicated by their string form. doOk records the chosen result, which
 * selectClass or selectNextClass then returns.
 */
package com.welneria.framework.classpath;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.ListSelectionDialog;
import com.welneria.framework.gui.WaitDialog;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Search and select a class in the container classpath.
 */
public class ClassSelector extends ListSelectionDialog{

	private static final int DIALOG_WIDTH 	= 450;
	private static final int DIALOG_HEIGHT 	= 450;
	
	private static final String HEADER_TEXT = "Found classes:";
	
	private WaitDialog waitDialog;
	
	private ClasspathComponent classpathComponent;

	private ClassFilter filter;

	private FindResult selectedClass;

	/**
	 * Set by selectClass so that the shown or activated listener opens the wait dialog; it is
	 * cleared before use, so a second event does nothing.
	 */
	private boolean showWaitOnNextActivate = false;
	
	/**
	 * Create selector for classpath container in given frame.
	 */
	public ClassSelector(CustomFrame parentFrame){
		super(parentFrame, null, "", HEADER_TEXT, DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	/**
	 * Create selector for classpath container in given dialog.
	 */
	public ClassSelector(CustomDialog parentDialog){
		super(parentDialog, null, "", HEADER_TEXT, DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	public ClasspathComponent getClasspathComponent(){
		return classpathComponent;
	}
	
	/**
	 * Pop up a modal selector dialog to find a specific class.
	 * @param classpathComponent the classpath container to iterate.
	 * @param filter the filter for collecting classes to display
	 * @param title dialog title.
	 * @param headerText text to display above class list
	 * @param showWaitDialog whether to search in a wait dialog once the selector is shown
	 */
	public FindResult selectClass(
			ClasspathComponent classpathComponent, 
			ClassFilter filter, 
			String title,
			String headerText,
			boolean showWaitDialog){
		
		this.classpathComponent = classpathComponent;
		this.filter = filter;
		// Reset so that a dialog closed without OK returns null rather than the earlier choice.
		this.selectedClass = null;

		getModel().removeAllElements();
		setTitle(title);

		setHeaderText(headerText);
		
		if (showWaitDialog){
			this.showWaitOnNextActivate = true;

			waitDialog.setRunnable(new Runnable(){
				public void run(){
					searchClasses();
				}
			});
			
			// selectClass reads selectedClass right after this call returns, so it relies on the
			// dialog being modal; the search runs inside it via showWaitDialog.
			setVisible(true);
		}else{
			
			getParentWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try{
				searchClasses();
			}finally{
				// Restored in finally so that a failing search does not leave the parent window
				// with a wait cursor.
				getParentWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			// Always true here; subclasses can override it to skip showing the dialog after a
			// search.
			if (isSearchSuccessful()){
				setVisible(true);
			}
		}
		
		return selectedClass;
	}

	/**
	 * Shows the list from the last search again without searching; returns null unless OK is
	 * pressed.
	 */
	public FindResult selectNextClass(){
		
		this.selectedClass = null;
		
		setVisible(true);
		
		return selectedClass;
	}

	protected boolean isSearchSuccessful(){
		return true;
	}

	protected boolean isDisposeOnHide(){
		return false;
	}
	
	protected void setupControls(){
		super.setupControls();

		// Created here, so selectClass and doRefresh need setupControls to have run before they
		// use waitDialog.
		waitDialog = new WaitDialog(this, null, "Searching classes ...", "Please wait");
		
		// Monospaced font sized to match the default JTextField font.
		Font font = new Font("Monospaced", Font.PLAIN, new JTextField().getFont().getSize());
		getList().setFont(font);
		
	}
	
	protected void setupEventHandlers(){
		super.setupEventHandlers();

		// Both events call showWaitDialog; the flag makes whichever comes first start the search,
		// and the other does nothing.
		addComponentListener(new ComponentAdapter(){
			public void componentShown(ComponentEvent event){
				showWaitDialog();
			}
		});
		addWindowListener(new WindowAdapter(){
			public void windowActivated(WindowEvent e){
				showWaitDialog();
			}
		});
	}
	
	final void showWaitDialog(){
		if (showWaitOnNextActivate){
			showWaitOnNextActivate = false;
			waitDialog.setVisible(true);
		}
	}
	
	protected void doRefresh(){
		
		getModel().removeAllElements();

		waitDialog.setRunnable(new Runnable(){
			public void run(){
				searchClasses();
			}
		});
		
		waitDialog.setVisible(true);
	}
	
	protected void doOk(){
		// The cast relies on the list holding only FindResult objects, which searchClasses
		// ensures.
		selectedClass = ((FindResult) getSelectedElement());
		super.doOk();
	}
	
	private void searchClasses(){
		
		// Runs on whatever thread calls searchClasses; only the list update below is forced onto
		// the event dispatch thread.
		final FindResult[] findResults = classpathComponent.findClasses(filter);
		
		Runnable r = new Runnable(){
			public void run(){
		
				DefaultListModel model = new DefaultListModel();
				
				for (int i = 0; i < findResults.length; i++) {
					FindResult findResult = findResults[i];
					// Keeps the first result for each string form, so two results from different
					// components that print as the same name show once.
					if (!modelContains(findResult.toString(), model)) {
						model.addElement(findResult);
					}
				}

				getList().setModel(model);
			}
		};
		
		// invokeAndWait cannot be called from the event dispatch thread, so there the update runs
		// directly; elsewhere it waits until the model is set, and any exception from
		// invokeAndWait is discarded.
		if (SwingUtilities.isEventDispatchThread()){
			r.run();
		}else{
			try{
				SwingUtilities.invokeAndWait(r);
			}catch (Exception e){
			}
		}
	}
	
	/**
	 * Linear scan comparing toString values, so deduplication is quadratic in the number of
	 * results.
	 */
	private boolean modelContains(String element, DefaultListModel model){
		int size = model.getSize();
		for (int i = 0; i < size; i++) {
			if (model.getElementAt(i).toString().equals(element)){
				return true;
			}
		}
		return false;
	}
	
}
