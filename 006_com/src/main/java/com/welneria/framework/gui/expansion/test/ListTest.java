package com.welneria.framework.gui.expansion.test;

import com.welneria.framework.gui.expansion.ExpansionList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Test frame which shows an ExpansionList inside a split pane.
 */

public class ListTest extends JFrame {

	/**
	 * Renders unselected cells on white, so the list's light gray background shows only where no
	 * cell is painted.
	 */
	private static class ListRenderer extends DefaultListCellRenderer {

        /**
         * Creates a new ListRenderer.
         *
         * @param listTest the owning ListTest frame
         */
        private ListRenderer (
			ListTest listTest
        ) {
			this.listTest = listTest;
        }

        /**
         * Configures and returns the appropriate cell renderer.
         * <p>
         * If this renderer is not selected, this will set the cell's background color to white.
         * 
         * @param list the list being rendered
         * @param value the value of the cell being configured
         * @param index the list row that the cell is in
         * @param isSelected set to true if the target cell is selected
         * @param cellHasFocus set to true if the target cell has the focus
         * @return the new configured cell renderer
         */
        public Component getListCellRendererComponent (
            JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus
        ){

			// The cast holds because DefaultListCellRenderer is itself a JLabel and returns that
			// same instance, configured for this cell.
			JLabel orig = (JLabel)super.getListCellRendererComponent(
				list, 
				value, 
				index, 
				isSelected, 
				cellHasFocus
			);
			
			// Without this, unselected cells take the list's light gray background. Selected cells
			// keep the selection colors.
			if (!isSelected){

				orig.setBackground(Color.white);

			}

			return orig;
        }

		/**
		 * The owning ListTest frame.
		 */
		private final ListTest listTest;
    }
    
	public ListTest() throws IOException {
		super("List Test");
	
		String labels[] = {
					"First Name",
					"Last Name",
					"Favorite Color",
					"Favorite Number",
					"Vegetarian",
					};
		
		ExpansionList list = new ExpansionList(labels);
		list.setBackground(Color.lightGray);
		list.setCellRenderer(new ListRenderer(this));
				
		JScrollPane sp = new JScrollPane(list);
		
		JSplitPane sp1 = new JSplitPane();
		sp1.setLeftComponent(sp);
		sp1.setRightComponent(new JPanel());
		
		getContentPane().add(sp1, BorderLayout.CENTER);
        
	}

	public static void main(String[] args) {
		ListTest listTest= null;
		
		try {
			listTest = new ListTest();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		WindowListener l = null;
		// JFrame only hides on close by default, which would leave the process running; this ends
		// it.
		l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        };

		listTest.addWindowListener(l);
        // Packing before showing opens the frame at its preferred size.
        listTest.pack();
        listTest.setVisible(true);
    }

}
