package com.install4j.bundle

import com.install4j.d.notarization.NotarizationCredentials as AppleIdCredentials

/**
 * Shows the Apple ID dialog and returns its Apple ID and password as credentials, or null if the
 * dialog was canceled.
 */
fun promptAppleId(errorMessage: String?): AppleIdCredentials? {
    val dialog = AppleIdDialog(errorMessage)
    dialog.setVisible(true)
    return if (dialog.isCanceled()) {
        null
    } else {
        AppleIdCredentials(dialog.appleId, dialog.password)
    }
}
