package com.install4j.signing;

import com.install4j.compiler.CompilerSupport;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

/**
 * A certificate on a hardware token or smart card, read through the PKCS #11 library of the
 * device. The PIN is the password. The certificate is chosen by its issuer and serial number.
 */
public class Pkcs11Certificate extends SigningCertificate {
    private final File library;
    private final int slot;
    private final String issuer;
    private final String serial;
    private final String providerName;
    private X509Certificate certificate;
    private PrivateKey privateKey;
    protected KeyStore unlocked;

    /**
     * The extension variable "pkcs11ProviderName" overrides the name of the provider that is
     * configured for the library.
     */
    public Pkcs11Certificate(CompilerSupport.Context context, File library, int slot, String issuer, String serial) {
        this.library = library;
        this.slot = slot;
        this.issuer = issuer;
        this.serial = serial;
        this.providerName = context == null ? "install4j" : context.getExtensionVariable("pkcs11ProviderName", "install4j");
    }

    public boolean matches(CompilerSupport.Context context, File library, int slot, String issuer, String serial) throws IOException {
        return this.library.getCanonicalFile().equals(library.getCanonicalFile()) && this.slot == slot && this.issuer.equals(issuer) && this.serial.equals(serial);
    }

    @Override
    public boolean isPasswordRequired() {
        return certificate == null;
    }

    @Override
    public String getPasswordPrompt(com.install4j.media.build.SigningPlatform signingPlatform) {
        return "Enter the PIN of the PKCS #11 device for " + signingPlatform.getDisplayName() + " code signing.";
    }

    @Override
    public void unlock(String password) throws SigningException {
        Provider base = Security.getProvider("SunPKCS11");
        if (base == null) {
            throw new SigningException("PKCS #11 is not supported by this Java runtime.");
        }
        Provider provider = base.configure("--name=" + providerName + "\nlibrary=" + library.getAbsolutePath() + "\nslot=" + slot + "\n");
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
            try {
                keyStore.load(null, password.toCharArray());
            } catch (IOException e) {
                throw new AuthenticationException("The PIN was not accepted: " + e.getMessage());
            }
            unlocked = keyStore;
            if (issuer.isEmpty()) {
                // no certificate is configured yet: the key store is only opened to list its certificates
                return;
            }
            X500Principal issuerPrincipal = new X500Principal(issuer);
            BigInteger serialNumber = new BigInteger(serial, 16);
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (keyStore.getCertificate(alias) instanceof X509Certificate) {
                    X509Certificate candidate = (X509Certificate)keyStore.getCertificate(alias);
                    if (candidate.getIssuerX500Principal().equals(issuerPrincipal) && candidate.getSerialNumber().equals(serialNumber)) {
                        certificate = candidate;
                        privateKey = (PrivateKey)keyStore.getKey(alias, null);
                        return;
                    }
                }
            }
            throw new SigningException("No certificate of " + issuer + " with serial " + serial + " was found on the PKCS #11 device.");
        } catch (GeneralSecurityException e) {
            throw new SigningException(e);
        }
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    @Override
    public X509Certificate getCertificate() {
        return certificate;
    }
}
