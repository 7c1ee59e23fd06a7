package com.install4j.signing.macos;

import com.install4j.signing.KeyStoreCertificate;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * One identity of a macOS key store: the key and the certificate chain that sign one kind of
 * media, e.g. Developer ID applications.
 */
public class MacSigningIdentity {
    private final MacCertificate.Type type;
    private final KeyStoreCertificate.KeyEntry entry;

    public MacSigningIdentity(MacCertificate.Type type, KeyStoreCertificate.KeyEntry entry) {
        this.type = type;
        this.entry = entry;
    }

    public MacCertificate.Type getType() {
        return type;
    }

    public PrivateKey getPrivateKey() {
        return entry.getPrivateKey();
    }

    public List<X509Certificate> getChain() {
        return entry.getChain();
    }

    public String getCommonName() {
        return attribute("CN");
    }

    /**
     * Apple puts the team ID into the organizational unit of the certificate.
     */
    public String getTeamId() {
        return attribute("OU");
    }

    private String attribute(String type) {
        try {
            for (Rdn rdn : new LdapName(entry.getCertificate().getSubjectX500Principal().getName()).getRdns()) {
                if (rdn.getType().equalsIgnoreCase(type)) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            // no such attribute
        }
        return null;
    }
}
