/*
 * A dialog that shows one JdkProvider's releases as a tree of categories and releases;
 * chooseRelease returns the selected release's config key. Releases are fetched behind a progress
 * dialog. addNodes wraps the result recursively in CategoryNode and ReleaseNode objects, and the
 * model is replaced on the event thread. The provider field records which provider the current
 * tree belongs to and is reset to null after a failed load. NodeRenderer asks each wrapper node
 * for its icons and styled label text.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.internal.gui.CustomScrollPane
import com.welneria.internal.gui.GuiConstants
import com.welneria.internal.gui.LabelStyles
import com.welneria.internal.gui.ProgressDialogs
import com.welneria.internal.gui.OkCancelDialog
import com.welneria.internal.gui.tree.CustomTree
import com.welneria.internal.gui.tree.CustomTreeCellRenderer
import com.welneria.internal.gui.IconConstants
import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import com.install4j.MessageDialogs
import com.jidesoft.swing.StyledLabelBuilder
import com.jidesoft.tree.StyledTreeCellRenderer
import java.awt.Component
import java.awt.EventQueue
import java.awt.Window
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.concurrent.Callable
import javax.swing.JComponent
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeSelectionModel
import net.miginfocom.swing.MigLayout

class ReleaseDialog(parentWindow: Window) : OkCancelDialog(parentWindow) {
    private val tree: CustomTree
    /**
     * Null before the first load and after a failed one, which forces chooseRelease to reload.
     */
    private var provider: JdkProvider? = null

    override fun getDialogTitle(): String {
        return "Select Release"
    }

    override fun getPreferredWidth(): Int {
        return 600
    }

    override fun getPreferredHeight(): Int {
        return 400
    }

    /**
     * Each call wraps the same tree in a new borderless scroll pane that fills the panel.
     */
    protected fun createContentPanel(): JPanel {
        val contentPanel = JPanel(MigLayout("insets 0, wrap", "[grow]"))
        val scrollPane = CustomScrollPane(tree)
        scrollPane.setBorderless(true)
        contentPanel.add(scrollPane, "grow, pushy")
        return contentPanel
    }

    override fun getContentComponent(): JComponent {
        return createContentPanel()
    }

    fun chooseRelease(jdkProvider: JdkProvider): String? {
        // The tree is reloaded only when the provider changes or the last load failed, so
        // reopening for the same provider keeps the loaded tree and the last selection.
        if (provider != jdkProvider) {
            // An empty root clears the previous provider's releases while the new ones load.
            tree.model = DefaultTreeModel(DefaultMutableTreeNode())
            provider = jdkProvider
            // The load is queued on the event thread instead of run here, so this call reaches
            // isVisible = true first.
            EventQueue.invokeLater { loadReleases(jdkProvider) }
        }
        isVisible = true
        val selectedNode = selectedNode
        // The result depends only on the tree selection, not on which button closed the dialog.
        // Categories and an empty selection yield null.
        return if (selectedNode != null && selectedNode.isLeaf) selectedNode.delegate.configKey else null
    }

    private val selectedNode: ReleaseNode?
        get() {
            val selPath = tree.selectionPath
            // Returns null when nothing is selected or when the selection is a CategoryNode.
            return when (val lastPathComponent = selPath?.lastPathComponent) {
                is ReleaseNode -> {
                    return lastPathComponent
                }

                else -> null
            }
        }

    private fun loadReleases(jdkProvider: JdkProvider) {
        ProgressDialogs.runWithProgress("Getting releases ...", this, Callable {
            val rootNode = DefaultMutableTreeNode()
            try {
                // Any exception from fetching or converting the releases is caught below, so the
                // Callable itself completes normally.
                addNodes(jdkProvider.releases, rootNode)
                // The model swap and the provider reset are both posted to the event thread, so
                // the tree and the field change there whichever thread runs the Callable.
                EventQueue.invokeLater {
                    tree.model = DefaultTreeModel(rootNode)
                    tree.scrollRectToVisible(GuiConstants.TOP_LEFT_RECTANGLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing provider makes the next chooseRelease for the same provider try the
                // load again.
                EventQueue.invokeLater { provider = null }
                MessageDialogs.showMessage(this@ReleaseDialog, "Error getting releases", e.toString(), JOptionPane.ERROR_MESSAGE)
            }
        })
    }

    /**
     * Depth-first and order-preserving: a category holding two releases becomes a CategoryNode
     * with two ReleaseNode children. Nodes of any other type are skipped along with anything below
     * them.
     */
    fun addNodes(jdkNodes: Collection<JdkNode>, parentTreeNode: DefaultMutableTreeNode) {
        for (jdkNode in jdkNodes) {
            val treeNode = when (jdkNode) {
                is JdkCategoryNode -> {
                    val categoryNode = CategoryNode(jdkNode)
                    addNodes(jdkNode.children, categoryNode)
                    categoryNode
                }
                is JdkReleaseNode -> ReleaseNode(jdkNode)
                else -> null
            }
            if (treeNode != null) {
                parentTreeNode.add(treeNode)
            }
        }
    }

    /**
     * Has no overrides, so it uses the base class's folder icons and plain display name.
     */
    private class CategoryNode(delegate: JdkCategoryNode) : DelegateTreeNode<JdkCategoryNode>(delegate)

    private class ReleaseNode(delegate: JdkReleaseNode) : DelegateTreeNode<JdkReleaseNode>(delegate) {
        override fun configureRenderer(renderer: StyledTreeCellRenderer) {
            renderer.closedIcon = IconConstants.JDK_RELEASE
            renderer.openIcon = IconConstants.JDK_RELEASE
            renderer.leafIcon = IconConstants.JDK_RELEASE
        }

        override fun addLabelText(styledLabelBuilder: StyledLabelBuilder) {
            super.addLabelText(styledLabelBuilder)
            // Appends the platforms in secondary style: a release with platforms a and b is
            // labelled "name [a, b]", and one with no platforms is labelled "name []".
            styledLabelBuilder.add(delegate.platforms.joinToString(prefix = " [", postfix = "]"), LabelStyles.SECONDARY)
        }
    }

    /**
     * The T & Any bound makes delegate non-null. toString also returns the display name, which is
     * the text JTree falls back on.
     */
    private open class DelegateTreeNode<T : JdkNode?>(val delegate: T & Any) : DefaultMutableTreeNode() {
        open fun configureRenderer(renderer: StyledTreeCellRenderer) {
            renderer.closedIcon = IconConstants.FOLDER_CLOSED
            renderer.openIcon = IconConstants.FOLDER_OPEN
            renderer.leafIcon = IconConstants.FOLDER_OPEN
        }

        open fun addLabelText(styledLabelBuilder: StyledLabelBuilder) {
            styledLabelBuilder.add(delegate.displayName)
        }

        override fun toString(): String {
            return delegate.displayName
        }


    }

    private class NodeRenderer : CustomTreeCellRenderer() {
        override fun getTreeCellRendererComponent(tree: JTree, value: Any, sel: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean): Component {
            if (value is DelegateTreeNode<*>) {
                // The renderer is shared by every row, so each node sets all three icons before
                // super renders the row with them.
                value.configureRenderer(this)
            }
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus)
            return this
        }

        override fun customizeStyledLabel(tree: JTree, value: Any, sel: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
            // Style ranges are cleared first because the reused renderer would otherwise keep the
            // previous row's styling.
            clearStyleRanges()
            val styledLabelBuilder = StyledLabelBuilder()
            if (value is DelegateTreeNode<*>) {
                value.addLabelText(styledLabelBuilder)
            }
            styledLabelBuilder.configure(this)
        }
    }

    init {
        tree = CustomTree().apply {
            // Single selection keeps selectedNode to one path.
            selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
            cellRenderer = NodeRenderer()
            isRootVisible = false
            addMouseListener(object : MouseAdapter() {
                override fun mouseClicked(e: MouseEvent) {
                    // Double-clicking a category does not confirm; only a release does.
                    if (e.clickCount == 2 && this@ReleaseDialog.selectedNode != null) {
                        doOk()
                    }
                }
            })
        }
        // Runs after tree is assigned, because the content panel built during dialog setup wraps
        // the tree.
        initDialog()
    }
}
