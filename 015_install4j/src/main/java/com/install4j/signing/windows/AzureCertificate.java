package com.install4j.signing.windows;

import com.install4j.signing.SigningCertificate;

import java.security.cert.X509Certificate;

/**
 * A certificate in an Azure key vault. The key never leaves the vault: signing is done by the
 * vault service, so this only holds the settings that address it.
 */
public class AzureCertificate extends SigningCertificate {
    private final String vaultUrl;
    private final String clientId;
    private final String clientSecret;
    private final String certificateName;

    public AzureCertificate(String vaultUrl, String clientId, String clientSecret, String certificateName) {
        this.vaultUrl = vaultUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.certificateName = certificateName;
    }

    public boolean matches(String vaultUrl, String clientId, String clientSecret, String certificateName) {
        return this.vaultUrl.equals(vaultUrl) && this.clientId.equals(clientId) && this.clientSecret.equals(clientSecret) && this.certificateName.equals(certificateName);
    }

    public String getVaultUrl() {
        return vaultUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getCertificateName() {
        return certificateName;
    }

    @Override
    public boolean isPasswordRequired() {
        return false;
    }

    @Override
    public void unlock(String password) {
    }

    /**
     * The certificate stays in the vault.
     */
    @Override
    public X509Certificate getCertificate() {
        return null;
    }
}
