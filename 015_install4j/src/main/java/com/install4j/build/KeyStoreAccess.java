package com.install4j.build;

import com.install4j.build.platform.TargetPlatform;
import com.install4j.signing.AuthenticationException;
import com.install4j.signing.SigningCertificate;
import com.install4j.signing.SigningException;
import com.melmedor.errors.AbortableException;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Opens key stores from the IDE, asking the user for the password until it is accepted.
 */
public class KeyStoreAccess {
    /**
     * Throws an aborted AbortableException when the user cancels the password dialog.
     */
    public static void unlockKeyStore(TargetPlatform platform, SigningCertificate keyStore) throws SigningException, AbortableException {
        String error = null;
        while (keyStore.isPasswordRequired()) {
            JPasswordField field = new JPasswordField(20);
            Object[] message = error == null ? new Object[] {"Password for the " + platform.getDisplayName() + " key store:", field}
                    : new Object[] {error, "Password for the " + platform.getDisplayName() + " key store:", field};
            if (JOptionPane.showConfirmDialog(null, message, "Key Store Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
                throw new AbortableException("The password was not entered.", true);
            }
            try {
                keyStore.unlock(new String(field.getPassword()));
            } catch (AuthenticationException e) {
                error = e.getMessage();
            }
        }
    }
}
