/*
 * Builds a Swing tree of bean classes listed in JAR manifests. It reads a manifest resource first,
 * then the manifest of each .jar in the application's extensions directory. Each entry whose
 * attribute, for any of the given attribute names, is "true" has its class loaded and
 * introspected. A BeanNode is then added under a category node named by the descriptor's
 * "beanCategory" value, or straight under the root. Children are kept ordered on insert:
 * categories come before beans, beans are ordered by "sortKey" when both have one, and otherwise
 * every node is ordered by its display text.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.install4j.Install4JApplication;
import com.install4j.api.beans.Bean;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class BeanTreeModel extends DefaultTreeModel {
  private static final String CLASS_SUFFIX = ".class";

  private String[] attributeNames;
  /**
   * Class names already placed in the tree, kept across the built-in manifest and every extension
   * jar. A later entry for the same class is reported and skipped.
   */
  private Set<String> loadedClasses = new HashSet<String>();
  
  public BeanTreeModel(String manifestPath, String attributeName) {
    this(manifestPath, new String[] {attributeName});
  }

  public BeanTreeModel(String manifestPath, String[] attributeNames) {
    super(new RootNode());

    this.attributeNames = attributeNames;

    RootNode root = (RootNode) this.root;

    // A missing resource throws at once, while a read failure after opening is only printed and
    // leaves the tree partly filled.
    InputStream in = getClass().getResourceAsStream(manifestPath);
    if (in == null) {
      throw new RuntimeException(manifestPath + " not found.");
    }
    try {
      try {
        loadBeans(new Manifest(in), root);
      } finally {
        in.close();
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    // Runs after the built-in manifest, so for a class listed in both places the built-in entry is
    // the one kept.
    scanJarManifests(root);
  }

  /**
   * Does nothing when no application instance exists or the directory cannot be listed. Each jar
   * is closed after its manifest is read, even when loading fails.
   */
  private void scanJarManifests(RootNode root) {
    Install4JApplication install4JApplication = Install4JApplication.getInstance();
    if (install4JApplication == null) {
      return;
    }
    File extensionsDir = install4JApplication.getExtensionsDir();
    String[] list = extensionsDir.list();
    if (list == null) {
      return;
    }
    for (String file : list) {
      if (file.toLowerCase().endsWith(".jar")) {
        File jarFile = new File(extensionsDir, file);
        if (!jarFile.isDirectory()) {
          try {
            JarFile jar = new JarFile(jarFile);
            try {
              Manifest manifest = jar.getManifest();
              // jars without a manifest contribute no beans
              if (manifest != null) {
                loadBeans(manifest, root);
              }
            } finally {
              jar.close();
            }
          } catch (IOException ex) {
            ex.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Turns entry names into class names, for example "com/a/MyAction.class" becomes
   * "com.a.MyAction". Any failure while loading, constructing or introspecting one class is
   * printed and skips only that entry. Returns true if at least one bean was added.
   */
  private boolean loadBeans(Manifest manifest, RootNode root) {
    boolean result = false;
    for (Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
      String className = entry.getKey().replace('/', '.');
      if (className.endsWith(CLASS_SUFFIX)) {
        className = className.substring(0, className.length() - CLASS_SUFFIX.length());
      }
      boolean enabled = isEnabled(entry);
      if (enabled) {
        try {
          Class beanClass = Class.forName(className);

          // The check comes after Class.forName, so a class that fails to load is never recorded
          // as loaded.
          if (loadedClasses.contains(className)) {
            System.err.println("duplicate class " + className);
          } else {
            loadedClasses.add(className);

            // A class that cannot be built with a no-argument constructor throws here and gets no
            // node, but it stays recorded in loadedClasses.
            Object o = beanClass.newInstance();

            BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
            BeanNode beanNode = new BeanNode(beanInfo, entry);
            BeanTreeNode categoryNode = findOrCreateCategory(beanNode, root);
            insertSorted(beanNode, categoryNode);

            result = true;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * Case-insensitive match, so "TRUE" or "True" under any one of the names enables the entry.
   */
  private boolean isEnabled(Map.Entry<String, Attributes> entry) {
    for (String attributeName : attributeNames) {
      String enabled = entry.getValue().getValue(attributeName);
      if (enabled != null && enabled.toLowerCase().equals("true")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Categories are matched by exact name against the root's direct children only, so all
   * categories sit one level below the root.
   */
  private BeanTreeNode findOrCreateCategory(BeanNode beanNode, RootNode root) {
    String category = BeanAttributes.getStringValue(beanNode.getBeanInfo().getBeanDescriptor(),
        "beanCategory", "");
    if (category.length() > 0) {
      for (Enumeration children = root.children(); children.hasMoreElements();) {
        BeanTreeNode node = (BeanTreeNode) children.nextElement();
        if (node instanceof CategoryNode && node.toString().equals(category)) {
          return node;
        }
      }
      CategoryNode node = new CategoryNode(category);
      insertSorted(node, root);
      return node;
    } else {
      return root;
    }
  }

  /**
   * Linear scan that inserts before the first child that sorts higher. Ties go after the existing
   * equal children, so equal nodes keep the order they arrived in.
   */
  private void insertSorted(BeanTreeNode beanNode, BeanTreeNode parent) {
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      BeanTreeNode node = (BeanTreeNode) parent.getChildAt(i);
      if (beanNode.compareTo(node) < 0) {
        parent.insert(beanNode, i);
        return;
      }
    }
    parent.add(beanNode);
  }

  public static class RootNode extends BeanTreeNode {
  }

  public static class CategoryNode extends BeanTreeNode {
    public CategoryNode(String s) {
      super(s);
    }

    /**
     * Makes categories sort ahead of every bean; two categories compare by name.
     */
    @Override
    public int compareTo(BeanTreeNode beanTreeNode) {
      if (beanTreeNode instanceof BeanNode) {
        return -1;
      } else {
        return super.compareTo(beanTreeNode);
      }
    }
  }

  public static class BeanNode extends BeanTreeNode {
    private BeanInfo beanInfo;
    private Map.Entry<String, Attributes> manifestEntry;

    public BeanNode(BeanInfo beanInfo, Map.Entry<String, Attributes> manifestEntry) {
      this.beanInfo = beanInfo;
      this.manifestEntry = manifestEntry;
    }
     
    public BeanInfo getBeanInfo() {
      return beanInfo;
    }

    public Map.Entry<String, Attributes> getManifestEntry() {
      return manifestEntry;
    }

    public Bean createBean() {
      try {
        return (Bean) beanInfo.getBeanDescriptor().getBeanClass().newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    public String toString() {
      return beanInfo.getBeanDescriptor().getDisplayName();
    }
    
    /**
     * Numeric sortKey order applies only when both beans define one. For example, keys 2 and 10
     * give 2 first, while a bean without a key is compared to the other by display name.
     */
    public int compareTo(BeanTreeNode node2) {
      if (node2 instanceof CategoryNode) {
        return 1;
      } else if (node2 instanceof BeanNode) {
        BeanNode beanNode2 = (BeanNode) node2;
        Integer key1 = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
        Integer key2 = BeanAttributes.getValue(beanNode2.beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
        if (key1 != null && key2 != null) {
          return key1.compareTo(key2);
        } else {
          return super.compareTo(node2);
        }
      } else {
        return super.compareTo(node2);
      }
    }
  }

  /**
   * Default order is by toString, which for beans is the descriptor's display name and for
   * categories is the category name.
   */
  public static abstract class BeanTreeNode extends DefaultMutableTreeNode implements Comparable<BeanTreeNode> {
    public BeanTreeNode() {
    }

    public BeanTreeNode(Object o) {
      super(o);
    }

    public int compareTo(BeanTreeNode node2) {
      return toString().compareTo(node2.toString());
    }
  }

}
