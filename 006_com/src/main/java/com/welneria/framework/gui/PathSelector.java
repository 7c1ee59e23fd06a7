/*
 * Keeps an editable list of File entries and converts it to and from strings through setPath and
 * getPath. Entries arrive from a shared, lazily built file chooser in doAdd or from clipboard
 * text, and both routes drop duplicates. Subclasses supply the filter, the selection mode and the
 * current-directory storage. They may also override hooks for the existence check, the stored form
 * of a file and row rendering, and the chooser also supplies the row icons.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;

/**
 * PathSelector manages a list of paths of a specific path type
 * (abstracted by the underlying {@link ListSelector}, and then
 * transformed to a {@link File} instance).
 */
public abstract class PathSelector extends ListSelector {
	protected static final Icon ICON_COPY = CommonIcons.loadIcon("copy.png");

	protected JButton btnCopy;
	private JFileChooser fileChooser;
	/**
	 * Shared by every selector: addInternal sets it to each added file's parent, and
	 * getFileChooser reads it only when it first builds the chooser.
	 */
	protected static File currentDirectory;

	public PathSelector(Component parent, List initElements) {
		super(parent);
		setElements(initElements);
	}
	
	/**
	 * Each element must be a String, or the cast throws ClassCastException. Entries are wrapped as
	 * given with no existence check, so ["lib/a.jar"] becomes File("lib/a.jar").
	 */
	public void setPath(List paths) {
		List initElements = new ArrayList(paths.size());
		Iterator it = paths.iterator();
		while (it.hasNext()) {
			initElements.add(new File((String) it.next()));
		}
		setElements(initElements);
	}
	
	public List getPath() {
		List files = getElements();
		List paths = new ArrayList(files.size());
		Iterator it = files.iterator();
		while (it.hasNext()) {
			paths.add(((File) it.next()).toString());
		}		
		return paths;
	}

	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);

		// Acting only on the settled selection hands the selected path itself to
		// setCurrentDirectory once, and doAdd reads it back through getCurrentDirectory.
		if (!e.getValueIsAdjusting()) {
			Object val = lstElements.getSelectedValue();
			if (val != null) {
				setCurrentDirectory(new File(val.toString()));
			}
		}
	}

	protected boolean supportsCopyFromClipboard() {
		return false;
	}

	protected abstract String getPathTypeName();
	
	protected abstract FileFilter createFileFilter();
	protected abstract int getFileSelectionMode();
	protected abstract File getCurrentDirectory();
	protected abstract void setCurrentDirectory(File val);
	
	protected void setupControls() {
		super.setupControls();
		
		btnCopy = new JButton(ICON_COPY);
		btnCopy.setToolTipText("Copy " + getCopyName() + " from clipboard");
		CommonIcons.makeImageButton(btnCopy);
	}
	
	protected String getCopyName() {
		return "path";
	}
	
	protected void setupEventHandlers() {
		super.setupEventHandlers();
		
		btnCopy.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();

		if (src == btnCopy) {
			doCopyFromClipboard();
		} else {
			super.actionPerformed(ev);
		}
	}
	
	protected boolean isFileMustExist() {
		return true;
	}
	
	protected File getCheckFile(File file) {
		return file;
	}
	
	protected File transformFile(File file) {
		return file;
	}
	
	protected void specialModifications(DefaultListCellRenderer renderer, File file) {
		
	}
	
	protected void doAdd() {
		FileFilter filter = createFileFilter();
		
		JFileChooser chooser = getFileChooser();
		// Without a subclass filter the accept-all filter is used, so after the reset below the
		// chooser still offers exactly one filter.
		if (filter == null) {
			filter = chooser.getAcceptAllFileFilter();
			chooser.setFileFilter(null);
		}
		
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		
		// Falls back to the first list entry; if the list is empty, null opens the chooser in the
		// user's default directory.
		File dir = getCurrentDirectory();
		if (dir == null && lstElements.getModel().getSize() > 0) {
			dir = new File(lstElements.getModel().getElementAt(0).toString());
		}
		chooser.setCurrentDirectory(dir);
		chooser.setSelectedFile(new File(""));
		chooser.setDialogTitle("Choose a " + getAddTypeVerbose());
		chooser.setFileSelectionMode(getFileSelectionMode());
		chooser.setMultiSelectionEnabled(true);
		
		// Each approved file passes through addInternal, so the existence, transform and duplicate
		// rules apply one file at a time.
		if (chooser.showDialog(parent, "Choose") == JFileChooser.APPROVE_OPTION) {
			setCurrentDirectory(chooser.getCurrentDirectory());
			File[] files = chooser.getSelectedFiles();
			for (int i = 0; i < files.length; i++) {
				addInternal(files[i]);
			}			
		}
	}
	
	/**
	 * Existence is checked on getCheckFile's view of the raw file, and duplicates on the
	 * transformed file that gets stored; either failure drops the file silently.
	 */
	protected void addInternal(File file) {
		if (isFileMustExist()) {
			if (!getCheckFile(file).exists()) {
				return;
			}
		}
		file = transformFile(file);
		if (listModel.contains(file)) {
			return;
		}
		listModel.addElement(file);
		currentDirectory = file.getParentFile();
		
		selectLast();
	}

	/**
	 * Kept for the selector's lifetime, so settings made in doAdd carry over to later calls and to
	 * the renderer's icon lookups.
	 */
	protected JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new CustomFileChooser(currentDirectory);
		}
		
		return fileChooser;
	}

	protected ListCellRenderer createCellRenderer() {
		return new PathCellRenderer(this);
	}

	/**
	 * Splits clipboard text on the path separator and on line breaks, so on Unix "/a:/b\nsrc"
	 * yields /a, /b and src, with src resolved against getRootForRelativePaths. Each token is
	 * canonicalised and kept only if it exists, suits the selection mode and is not listed yet,
	 * and addInternal's hooks are not applied. Returns true only if something was added.
	 */
	protected boolean doCopyFromClipboard() {
		int nAdded = 0;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		String str;
		
		try {
			// Any failure, including no text on the clipboard or null contents, returns false with
			// nothing added.
			str = (String) contents.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception ex) {
			return false;
		}

		StringTokenizer stkn = new StringTokenizer(str, File.pathSeparator + "\n\r");
		File rootDir = null;
		int fileSelectionMode = getFileSelectionMode();
		
		while (stkn.hasMoreTokens()) {
			String nextStr = stkn.nextToken();
			File nextFile = new File(nextStr);
			
			if (!nextFile.isAbsolute()) {
				// Looked up once, on the first relative token, and reused for the rest.
				if (rootDir == null) {
					rootDir = getRootForRelativePaths();
				}
				nextFile = new File(rootDir, nextStr);
			}
			
			try {
				nextFile = nextFile.getCanonicalFile();
			} catch (IOException ex) {
				continue;
			}
			
			if (!nextFile.exists()) {
				continue;
			}
			
			if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY && !nextFile.isDirectory()) {
				continue;
			}
			
			if (fileSelectionMode == JFileChooser.FILES_ONLY && nextFile.isDirectory()) {
				continue;
			}
			
			// Because tokens are canonical, two tokens spelling one path differently are added
			// only once.
			if (listModel.contains(nextFile)) {
				continue;
			}
			
			nAdded++;
			listModel.addElement(nextFile);
		}

		if (nAdded > 0) {
			selectLast();
		}
		
		return nAdded > 0;
	}

	protected File getRootForRelativePaths() {
		//Default is the current working directory.
		//Override if there is some other suitable location.
	     try {
	         return new File(".").getCanonicalFile();
	     } catch (IOException ex) {
	         return new File(".");
	     }
	}
	
	protected Box createButtonBox() {
		// The glue pushes the up and down buttons to the bottom, apart from add, copy and remove.
		return ButtonUtil.createVerticalButtonBox(
				new Component[]{
					btnAdd, btnCopy, btnRemove, Box.createVerticalGlue(), btnUp, btnDown},
				0);
	}

	private static class PathCellRenderer extends DefaultListCellRenderer {
		private final PathSelector pathSelector;
		
		private PathCellRenderer(PathSelector pathSelector) {
			this.pathSelector = pathSelector;
		}

	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	        // Only a selected row paints its background.
	        setOpaque(isSelected);

	        File file;
	        if (value instanceof File) {
	        	file = (File) value;
	        } else {
	        	file = new File((String) value);
	        }
	        
	        // A path that is missing or cannot be canonicalised gets the working directory's icon;
	        // if that also fails, no icon is set.
	        file = pathSelector.getCheckFile(file);
	        File checkFile;
	        
	        try {
	        	checkFile = file.getCanonicalFile();
	        	if (!checkFile.exists()) {
	        		try {
						checkFile = new File(".").getCanonicalFile();
					} catch (IOException ex) {
						checkFile = null;
					}
	        	}
	        } catch (IOException ex) {
				try {
					checkFile = new File(".").getCanonicalFile();
				} catch (IOException ex2) {
					checkFile = null;
				}
	        }
	        
			if (checkFile != null) {
				Icon icon = pathSelector.getFileChooser().getIcon(checkFile);
				if (icon != null) {
					setIcon(icon);
				}
			}
			
	        pathSelector.specialModifications(this, file);
	        return this;
	    }
	}
}
