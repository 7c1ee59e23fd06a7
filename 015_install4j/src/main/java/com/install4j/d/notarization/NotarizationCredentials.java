package com.install4j.d.notarization;

import java.io.File;

/**
 * Credentials for the notarization service: an App Store Connect API key, an Apple ID with an
 * app-specific password, or a keychain profile that holds the password.
 */
public class NotarizationCredentials {

    public enum Type {API_KEY, PASSWORD, KEYCHAIN_PROFILE}

    private final Type type;
    private final String account;
    private final String password;
    private final String issuerId;
    private final File keyFile;

    /**
     * API key credentials: the key ID, the issuer ID and the private key file (.p8).
     */
    public NotarizationCredentials(String keyId, String issuerId, File keyFile) {
        this.type = Type.API_KEY;
        this.account = keyId;
        this.password = null;
        this.issuerId = issuerId;
        this.keyFile = keyFile;
    }

    /**
     * An Apple ID with its password. For an account with a stored password (see
     * hasStoredPassword) the account is the name of the keychain profile and the password is not
     * used.
     */
    public NotarizationCredentials(String appleId, String password) {
        this.type = hasStoredPassword(appleId) ? Type.KEYCHAIN_PROFILE : Type.PASSWORD;
        this.account = appleId;
        this.password = password;
        this.issuerId = null;
        this.keyFile = null;
    }

    /**
     * Apple IDs are mail addresses. An account name without "@" names a keychain profile that was
     * stored with "notarytool store-credentials", so no password has to be asked for.
     */
    public static boolean hasStoredPassword(String appleId) {
        return appleId != null && !appleId.contains("@");
    }

    public Type getType() {
        return type;
    }

    /**
     * The Apple ID, the keychain profile name or the API key ID.
     */
    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public File getKeyFile() {
        return keyFile;
    }
}
