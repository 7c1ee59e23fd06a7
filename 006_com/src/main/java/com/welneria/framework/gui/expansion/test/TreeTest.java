/*
 * Shows an ExpansionTree of a fixed book hierarchy in the left pane of a split pane, with an empty
 * panel on the right. createNodes fills the root with two category nodes whose leaves carry
 * BookInfo objects. The constructor wraps that root in a DefaultTreeModel, installs the custom
 * Renderer and sets the tree's display options. Renderer draws each row as two stacked labels: the
 * node text above its row index, with the index label colored by selection. main builds the frame,
 * makes closing the window exit the JVM, then packs and shows it.
 */
package com.welneria.framework.gui.expansion.test;

import com.welneria.framework.gui.expansion.ExpansionTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class TreeTest extends JFrame {
    /**
     * Returns one shared panel for every cell instead of the superclass's label, so each call must
     * reset both labels' text and colour before the tree paints it.
     */
    private static class Renderer extends DefaultTreeCellRenderer {
    	JLabel label1;
    	JPanel panel;
    	JLabel label2;
    	
    	public Renderer(
			TreeTest TreeTest
		) {

    		label1 = new JLabel();
    		panel = new JPanel();
    		label2 = new JLabel();
    		
    		// GridLayout with zero rows and one column stacks the children vertically in
    		// equal-height rows, so label1 sits above label2.
    		panel.setLayout(new GridLayout(0, 1));
    		panel.add(label1);
    		panel.add(label2);
    		// Only label2 is opaque, so only its background colour is painted; label1 shows the
    		// panel's background.
    		label2.setOpaque(true);
    	}
    	
    	public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
        	
        	if (sel){
        		label2.setBackground(Color.green);
        	}
        	else{
        		label2.setBackground(Color.gray);
        	}
        	
        	// For a DefaultMutableTreeNode this shows the user object's text, so book rows show
        	// the title returned by BookInfo.toString.
        	label1.setText(value.toString());
        	// The row is the visible row index; with the root hidden, the first category is row 0.
        	String temp = "row: " + row;
        	label2.setText(temp);
     	

            return panel;
    	}        
    }
    
    private class BookInfo {
        public String bookName;
        public URL bookURL;
        /**
         * Field initializers run before the constructor body, so prefix is ready when the URL is
         * built; a working directory of /work with separator "/" gives file:/work/tutorial.html.
         */
        public String prefix = "file:" 
                                + System.getProperty("user.dir") 
                                + System.getProperty("file.separator");

        public BookInfo(String book, String filename) {
            bookName = book;
            try {
                bookURL = new URL(prefix + filename);
            } catch (MalformedURLException e) {
                System.err.println("Attempted to create a BookInfo "
                                   + "with a bad URL: " + bookURL);
                // A malformed URL leaves bookURL null, so any reader of bookURL must allow for
                // null.
                bookURL = null;
            }
        }
        
        public String toString() {
            return bookName;
        }
    }


    public TreeTest() throws IOException {
	    super("TreeTest");
	    
	    //Create the nodes.
	    DefaultMutableTreeNode top =
	        new DefaultMutableTreeNode("The Java Series");
	
	    // Children are added before the model is created, so the tree needs no insert events to
	    // show them.
	    createNodes(top);
	    
	    ExpansionTree tree = new ExpansionTree( new DefaultTreeModel( top ) );
	    tree.setCellRenderer(new Renderer(this));
	    tree.setShowsRootHandles(true);
	    // With the root hidden and root handles shown, the two categories appear as top-level rows
	    // that can be expanded.
	    tree.setRootVisible(false);
	    // A fixed row height gives every row the same 31 pixels for the renderer's two stacked
	    // labels.
	    tree.setRowHeight(31);
	    
	    //Create the scroll pane and add the tree to it. 
	    JScrollPane sp = new JScrollPane(tree);
				
		// Replaces the scroll pane's default border with insets of 10 on top and left and 1 on
		// bottom and right.
		Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 1, 1 );
		sp.setBorder(emptyBorder);
		
		JSplitPane sp1 = new JSplitPane();
		sp1.setLeftComponent(sp);
		sp1.setRightComponent(new JPanel());
		
		getContentPane().add(sp1, BorderLayout.CENTER);
}

    /**
     * Adds seven books under the first category and two under the second, each leaf holding a
     * BookInfo.
     */
    private void createNodes(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode book = null;

        category = new DefaultMutableTreeNode("Books for Java Programmers");
        top.add(category);

        //original Tutorial
        book = new DefaultMutableTreeNode(new BookInfo
            ("The Java Tutorial: Object-Oriented Programming for the Internet",
             "tutorial.html"));
        category.add(book);
        
        //Tutorial Continued
        book = new DefaultMutableTreeNode(new BookInfo
            ("The Java Tutorial Continued: The Rest of the JDK",
             "tutorialcont.html"));
        category.add(book);

        //JFC Swing Tutorial
        book = new DefaultMutableTreeNode(new BookInfo
            ("The JFC Swing Tutorial: A Guide to Constructing GUIs",
             "swingtutorial.html"));
        category.add(book);

        //Java Programming
        book = new DefaultMutableTreeNode(new BookInfo
           ("The Java Programming Language", "arnold.html"));
        category.add(book);

        //Java Developers FAQ
        book = new DefaultMutableTreeNode(new BookInfo
           ("The Java FAQ", "faq.html"));
        category.add(book);

        //Java Class Libraries
        book = new DefaultMutableTreeNode(new BookInfo
            ("The Java Class Libraries: An Annotated Reference", "chanlee.html"));
        category.add(book);

        //Concurrency
        book = new DefaultMutableTreeNode(new BookInfo
            ("Concurrent Programming in Java: Design Principles and Patterns", "thread.html"));
        category.add(book);

        category = new DefaultMutableTreeNode("Books for Java Implementers");
        top.add(category);

        //VM
        book = new DefaultMutableTreeNode(new BookInfo
            ("The Java Virtual Machine Specification", "vm.html"));
        category.add(book);

        //Language Spec
        book = new DefaultMutableTreeNode(new BookInfo
            ("The Java Language Specification", "jls.html"));
        category.add(book);
    }

	public static void main(String[] args) {
		TreeTest treeTest= null;

		try {
			treeTest = new TreeTest();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		WindowListener l = null;
		l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Ends the whole JVM, not just this frame.
                System.exit(0);
            }
        };

		treeTest.addWindowListener(l);
        // Sizes the frame to the preferred sizes of the split pane's contents before it is shown.
        treeTest.pack();
        treeTest.setVisible(true);
    }
}
