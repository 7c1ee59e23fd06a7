/*
 * JavaHelp broker that either loads its help set lazily from a HelpSetProvider or takes one up
 * front, then installs custom table-of-contents and content-viewer UIs, a fixed window size and an
 * icon. Before the help window is shown or its topic changes, it checks CustomDialog's modal
 * stack. A visible stand-alone help frame is hidden while a modal dialog is open, and that dialog
 * becomes the presentation's activation window. Links to http and mailto URLs in help pages can be
 * routed to application Actions looked up by name. The action map and the table-of-contents width
 * are static, so the broker constructed last sets them for every instance.
 */
package com.welneria.framework.gui;

import com.welneria.framework.util.PlatformHandler;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.help.JHelpTOCNavigator;
import javax.help.Map;
import javax.help.NavigatorView;
import javax.help.WindowPresentation;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.help.plaf.basic.BasicTOCCellRenderer;
import javax.help.plaf.basic.BasicTOCNavigatorUI;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class CustomHelpBroker extends DefaultHelpBroker {
    //------------------------------------------
    // Static Members
    //------------------------------------------

    public static final String HELP_ACTION_EXTERNAL = "external";
    public static final String HELP_ACTION_MAILTO = "mailto";

    private static final String IMAGES_DIRECTORY = "images/";
    /**
     * getResource resolves the name relative to this class's package, so the icons live in an
     * images folder beside the class.
     */
    private static final Icon ICON_LEAF = loadIcon("help_leaf.gif");
    private static final Icon ICON_OPEN = loadIcon("help_open.gif");
    private static final Icon ICON_CLOSED = loadIcon("help_closed.gif");
    /**
     * Static because the UI classes below are created by the look-and-feel machinery, which gives
     * them no reference to a broker.
     */
    private static int tocWidth;
    private static HashMap actionNameToAction;

    private static Icon loadIcon(String name) {
        return (new ImageIcon(CustomHelpBroker.class.getResource(
                    IMAGES_DIRECTORY + name)));
    }

    //------------------------------------------
    // Instance Members
    //------------------------------------------

    private HelpSetProvider helpSetProvider;
    private ImageIcon icon;
    private Dimension size;

    public CustomHelpBroker(HelpSetProvider provider, ImageIcon icon,
        Dimension size, int tocWidth, HashMap actionNameToAction) {
        this.helpSetProvider = provider;
        // With only a provider, no help set exists yet, so init skips initUI and leaves it to
        // ensureHelpSetInitialized.
        init(icon, size, tocWidth, actionNameToAction);
    }

    public CustomHelpBroker(HelpSet hs, ImageIcon icon, Dimension size,
        int tocWidth, HashMap actionNameToAction) {
        super(hs);
        init(icon, size, tocWidth, actionNameToAction);
    }

    public void setActivationObject(Object obj) {
        // maybeCloseFrame runs first here and in setCurrentID, so an open help frame is hidden
        // while a modal dialog shows before the content changes.
        maybeCloseFrame();
        super.setActivationObject(obj);
    }

    public void initUI() {
        // The L&F manager will initialize itself using these keys
        UIDefaults defaults = UIManager.getDefaults();

        // Swing looks up a UI class name under a component's UI class ID and calls its static
        // createUI. From here on, new JavaHelp table-of-contents navigators and content viewers
        // therefore use the classes below. On Solaris the JavaHelp defaults stay in place.
        if (!PlatformHandler.isSolaris()) {
            defaults.put("HelpTOCNavigatorUI",
                MyTOCNavigatorUI.class.getName());
            defaults.put("HelpContentViewerUI",
                MyContentViewerUI.class.getName());
        }

        initPresentation();
        setSize(size);
    }

    public void setImageIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public HelpSet getHelpSet() {
        ensureHelpSetInitialized();

        return super.getHelpSet();
    }

    public void setCurrentID(String id) throws BadIDException {
        maybeCloseFrame();
        ensureHelpSetInitialized();
        super.setCurrentID(id);
    }

    /**
     * Hides the stand alone help frame while a modal dialog is showing.
     */
    private void maybeCloseFrame() {
        WindowPresentation wp = getWindowPresentation();
        CustomDialog modalDialog = CustomDialog.getCurrentModalDialog();
        Window helpWindow = wp.getHelpWindow();

        if ((modalDialog != null) && (helpWindow instanceof Frame) &&
                helpWindow.isVisible()) {
            helpWindow.setVisible(false);
        }
    }

    public void setDisplayed(boolean display) {
        ensureHelpSetInitialized();
        CustomDialog modalDialog = CustomDialog.getCurrentModalDialog();
        WindowPresentation wp = getWindowPresentation();

        if (modalDialog != null) {
            // The open modal dialog, or null when none is open, is given to the presentation
            // before initPresentation builds the help window.
            wp.setActivationWindow(modalDialog);
        } else {
            wp.setActivationWindow(null);
        }

        initPresentation();
        Window window = wp.getHelpWindow();

        // Only a frame window takes the icon; a dialog presentation is left without one.
        if (window instanceof JFrame) {
            ((JFrame) window).setIconImage(icon.getImage());
        }

        window.setBackground(UIManager.getColor("control"));
        super.setDisplayed(display);
    }

    private void ensureHelpSetInitialized() {
        // Creates the help set on first use and then builds the UI; later calls find it already
        // set and do nothing. When the constructor was given a help set, the provider is never
        // asked.
        if (super.getHelpSet() == null) {
            setHelpSet(helpSetProvider.createHelpSet());
            initUI();
        }
    }

    private void init(ImageIcon icon, Dimension size, int tocWidth,
        HashMap actionNameToAction) {
        this.icon = icon;
        this.size = size;
        CustomHelpBroker.tocWidth = tocWidth;
        CustomHelpBroker.actionNameToAction = actionNameToAction;

        HelpSet hs = super.getHelpSet();

        if (hs != null) {
            initUI();
        }
    }

    public interface HelpSetProvider {
        public HelpSet createHelpSet();
    }

    public static class MyContentViewerUI
        extends BasicContentViewerUI {
        /**
         * UIManager calls this reflectively through the key set in initUI, which is why it must be
         * public and static with this signature.
         */
        public static ComponentUI createUI(JComponent c) {
            return (new MyContentViewerUI((JHelpContentViewer) c));
        }

        private MyContentViewerUI(JHelpContentViewer c) {
            super(c);
        }

        protected void linkActivated(URL url) {
            // An http link goes to the "external" action with the full URL as its command, and a
            // mailto link goes to the "mailto" action with only the path part. Any other protocol,
            // or a missing action, falls back to normal navigation in the viewer. The protocol
            // match ignores case and does not include https.
            if (url.getProtocol().equalsIgnoreCase("http") &&
                    actionNameToAction.containsKey(HELP_ACTION_EXTERNAL)) {
                ((Action) actionNameToAction.get(HELP_ACTION_EXTERNAL)).actionPerformed(new ActionEvent(
                        this, 0, url.toExternalForm()));
            } else if (url.getProtocol().equalsIgnoreCase("mailto") &&
                    actionNameToAction.containsKey(HELP_ACTION_MAILTO)) {
                ((Action) actionNameToAction.get(HELP_ACTION_MAILTO)).actionPerformed(new ActionEvent(
                        this, 0, url.getPath()));
            } else {
                super.linkActivated(url);
            }
        }
    }

    private static class MyTOCCellRenderer
        extends BasicTOCCellRenderer {
        private MyTOCCellRenderer(Map map) {
            super(map);

            // Use custom icons in the table of contents tree
            setLeafIcon(ICON_LEAF);
            setOpenIcon(ICON_OPEN);
            setClosedIcon(ICON_CLOSED);
        }
    }

    public static class MyTOCNavigatorUI
        extends BasicTOCNavigatorUI {
        public static ComponentUI createUI(JComponent c) {
            return (new MyTOCNavigatorUI((JHelpTOCNavigator) c));
        }

        private MyTOCNavigatorUI(JHelpTOCNavigator tocNavigator) {
            super(tocNavigator);
        }

        public Dimension getPreferredSize(JComponent c) {
            // The width comes from the static tocWidth; the height is always 100.
            return (new Dimension(tocWidth, 100));
        }

        protected void setCellRenderer(NavigatorView navigator, JTree tree) {
            // The renderer receives the help set's combined map, which also covers any merged help
            // sets.
            Map map = navigator.getHelpSet().getCombinedMap();
            tree.setCellRenderer(new MyTOCCellRenderer(map));
        }
    }
}
