/*
 * Renders one tree-column cell as a label: the table passes each node's state, and this same label
 * is reconfigured with an icon, colours and text and then returned. init loads the look-and-feel
 * icons on each updateUI. The last table rendered is remembered so getFont can follow that table's
 * font. The empty property-change, repaint and revalidate overrides keep the per-cell setter calls
 * from firing events or requesting layout work.
 */
package com.welneria.framework.gui.treetable;

import com.welneria.framework.gui.quicksearch.QuickSearchableLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class DefaultTreeTableCellRenderer extends QuickSearchableLabel implements TreeTableCellRenderer {
   private Icon folderOpenIcon;
   private Icon folderClosedIcon;
   private Icon leafIcon;
   private Color selectionBackground;
   private JTreeTable treeTable;

      /**
       * Sets the icon used to represent non-leaf nodes
       * that are expanded.
       */
      public void setFolderOpenIcon(Icon folderOpenIcon) {
         this.folderOpenIcon = folderOpenIcon;
      }

      /**
       * Sets the icon used to represent non-leaf nodes
       * that are not expanded.
       */
      public void setFolderClosedIcon(Icon folderClosedIcon) {
         this.folderClosedIcon = folderClosedIcon;
      }

      /**
       * Sets the icon used to represent leaf nodes.
       */
      public void setLeafIcon(Icon leafIcon) {
         this.leafIcon = leafIcon;
      }

      /**
       * This overwrites all three icons, so any icon given through the setters is replaced by the
       * look-and-feel default the next time updateUI runs.
       */
      private void init(){
         folderOpenIcon = UIManager.getDefaults().getIcon("Tree.openIcon");
         folderClosedIcon = UIManager.getDefaults().getIcon("Tree.closedIcon");
         leafIcon = UIManager.getDefaults().getIcon("Tree.leafIcon");
         selectionBackground = UIManager.getDefaults().getColor("Table.selectionBackground");
      }

      public Component getTreeTableCellRendererComponent(JTreeTable treeTable, Object value,
                                                         boolean isSelected, boolean expanded,
                                                         boolean leaf, int row, boolean hasFocus) {
         // Kept so getFont can fall back to this table's font; it always holds the table from the
         // latest call.
         this.treeTable = treeTable;
         // Leaf wins over expanded: a leaf passed with expanded true still gets leafIcon.
         if (leaf) {
            setIcon(leafIcon);
         }
         else if (expanded ) {
            setIcon(folderOpenIcon);
         }
         else {
            setIcon(folderClosedIcon);
         }

         if (isSelected){
            setForeground(treeTable.getSelectionForeground());
            setBackground(treeTable.getSelectionBackground());
         }else{
            setForeground(treeTable.getForeground());
            setBackground(treeTable.getBackground());
         }

         // value must not be null, since toString is called on it directly.
         setText(value.toString());

         return this;
      }

      public void updateUI() {
         super.updateUI();
         init();
      }

      /**
       * With these bodies empty, setText, setIcon and the colour setters change the label's state
       * without notifying listeners or asking for repaint and layout.
       */
      public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue){}
      public void firePropertyChange(String propertyName, byte oldValue, byte newValue){}
      public void firePropertyChange(String propertyName, char oldValue, char newValue){}
      public void firePropertyChange(String propertyName, double oldValue, double newValue){}
      public void firePropertyChange(String propertyName, float oldValue, float newValue){}
      public void firePropertyChange(String propertyName, int oldValue, int newValue){}
      public void firePropertyChange(String propertyName, long oldValue, long newValue){}
      protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}
      public void firePropertyChange(String propertyName, short oldValue, short newValue){}
      protected void fireVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException{}
      public void repaint(Rectangle r){}
      public void repaint(long tm, int x, int y, int width, int height){}
      public void revalidate(){}
      public void validate(){}

      // A font that is only a UI default gives way to the tree table's font
      public Font getFont() {
        // Before the first render call treeTable is null, so even a UIResource font is returned as
        // is; a font set explicitly, which is not a UIResource, always wins over the table's font.
        Font f = super.getFont();
        if(f instanceof UIResource && null != treeTable) {
            return treeTable.getFont();
        }
        return f;
      }
}
