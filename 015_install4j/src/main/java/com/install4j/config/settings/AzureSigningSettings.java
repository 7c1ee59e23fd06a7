package com.install4j.config.settings;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * The Azure key vault that holds the Windows code signing certificate.
 */
public class AzureSigningSettings extends ProjectNode {
    private String vaultUrl = "";
    private String clientId = "";
    private String clientSecret = "";
    private String certificateName = "";

    public AzureSigningSettings(ProjectConfig project) {
        super(project);
    }

    public String getVaultUrl(boolean resolve) {
        return resolve(vaultUrl, resolve);
    }

    public void setVaultUrl(String vaultUrl) {
        this.vaultUrl = vaultUrl;
    }

    public String getClientId(boolean resolve) {
        return resolve(clientId, resolve);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret(boolean resolve) {
        return resolve(clientSecret, resolve);
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getCertificateName(boolean resolve) {
        return resolve(certificateName, resolve);
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }
}
