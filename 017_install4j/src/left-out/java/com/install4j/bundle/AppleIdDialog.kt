/*
 * Shows an OK/Cancel dialog that asks for an Apple ID and an app-specific password. The
 * constructor preloads the Apple ID from user preferences, sets up the dialog, and on each
 * activation moves focus to the Apple ID field or the password field. OK is accepted only when
 * both values are non-empty. The trimmed Apple ID is then written back to preferences before the
 * dialog completes, while the password stays in memory only.
 */
package com.install4j.bundle

import com.welneria.framework.gui.HelpUtils
import com.welneria.framework.gui.MultiLineLabel
import com.welneria.framework.gui.OkCancelDialog
import com.welneria.framework.gui.WindowUtils
import com.welneria.framework.gui.text.FormTextField
import com.install4j.MessageDialogs

import java.awt.Component
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.util.prefs.Preferences

import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

import net.miginfocom.swing.MigLayout

/**
 * A null errorMessage makes the panel show the default notarization explanation instead.
 */
internal class AppleIdDialog(private val errorMessage: String?) : OkCancelDialog(WindowUtils.getDefaultParent()) {
    private val appleIdField: FormTextField = FormTextField()
    private val passwordField = JPasswordField()

    /**
     * Builds a new String from the field's char array on each read and, unlike appleId, does not
     * trim it.
     */
    val password: String
        get() = String(this.passwordField.password)

    /**
     * Trimmed, so an ID made only of spaces counts as empty both in onOk and in the focus choice.
     */
    val appleId: String
        get() = this.appleIdField.text.trim()

    override fun getDialogWidth(): Int {
        return 450
    }

    override fun getDialogTitle(): String {
        return "Configure Your Apple ID"
    }

    override fun getDialogHeight(): Int {
        return -1
    }

    protected fun buildPanel(): JPanel {
        val panel = JPanel()
        // Two columns hold a label and a growing field; wrap starts a new row after each pair, and
        // the message spans both columns.
        panel.layout = MigLayout("insets 0, wrap", "[][grow]")
        val messageLabel = MultiLineLabel(this.errorMessage ?: "Your Apple ID is required for notarizing the generated media files for macOS")
        panel.add(messageLabel as Component, "spanx, growx, wrap para")
        this.addLabeledField(panel, "Apple ID:", this.appleIdField, "Your Apple ID for the account that generated the certificate that you are signing with.<p>The Apple ID will be cached, so you do not have to enter it every time.")
        this.addLabeledField(panel, "App-specific Password:", this.passwordField, "The app-specific password will not be saved and has to be re-entered each time.<p>This is not your Apple ID password, but has to be generated on the Apple ID account page.")
        return panel
    }

    override fun getContent(): JComponent {
        return this.buildPanel() as JComponent
    }

    private fun addLabeledField(panel: JPanel, labelText: String, field: JTextField, helpText: String) {
        val label = JLabel(labelText)
        panel.add(label as Component)
        HelpUtils.addWithHelp(field as JComponent, "growx", panel, helpText)
    }

    /**
     * The checks run in order, so only the first problem is reported, and super.onOk runs only
     * when both fields are non-empty.
     */
    override fun onOk() {
        if (this.appleId.isEmpty()) {
            MessageDialogs.showMessage(this as Component, "The Apple ID must not be empty", null, JOptionPane.WARNING_MESSAGE)
        } else {
            if (this.password.isEmpty()) {
                MessageDialogs.showMessage(this as Component, "The password must not be empty", null, JOptionPane.WARNING_MESSAGE)
            } else {
                // Only the Apple ID is cached, the password is never stored
                try {
                    val preferences = Preferences.userRoot()
                    val node = preferences.node("/com/install4j/appleId")
                    node.put("user", this.appleId)
                    preferences.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onOk()
            }
        }
    }

    init {
        try {
            // A missing key yields the empty default; a read failure is printed and leaves the
            // field as constructed.
            this.appleIdField.text = Preferences.userRoot().node("/com/install4j/appleId")["user", ""]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.setupDialog()
        this.addWindowListener(object : WindowAdapter() {
            // On every activation, focus goes to the Apple ID field if its trimmed text is empty,
            // and to the password field otherwise.
            override fun windowActivated(e: WindowEvent) {
                (if (this@AppleIdDialog.appleId.isEmpty()) this@AppleIdDialog.appleIdField else this@AppleIdDialog.passwordField).requestFocus()
            }
        })
    }

    companion object {
        /**
         * The same path and key are also written as literals in init and onOk, so they must change
         * together.
         */
        const val PREFERENCES_PATH = "/com/install4j/appleId"
        const val PREFERENCES_KEY_USER = "user"
    }
}
