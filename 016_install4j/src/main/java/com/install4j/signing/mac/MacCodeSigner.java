package com.install4j.signing.mac;

import com.install4j.keystore.KeystoreException;
import com.install4j.macsign.MachOSigner;
import com.install4j.signing.CertificateCodeSigner;
import com.install4j.signing.SigningException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Signs the Mach-O executables of a bundle with the key of a PKCS #12 code signer; the signatures
 * are built by MachOSigner. Certificates missing from the key store's chain are taken from the
 * certificates directory.
 */
public class MacCodeSigner {
    private final MachOSigner signer;
    private final List<File> resourceFiles = new ArrayList<>();

    public MacCodeSigner(CertificateCodeSigner codeSigner, File certificatesDir) throws SigningException {
        try {
            signer = new MachOSigner(codeSigner.getCertificateSource(), certificatesDir);
        } catch (KeystoreException e) {
            throw new SigningException(e);
        }
    }

    public void setIdentifier(String identifier) {
        signer.setIdentifier(identifier);
    }

    public void setInfoPlist(File infoPlist) throws IOException {
        signer.setInfoPlist(infoPlist);
    }

    /**
     * The sealed resources (_CodeSignature/CodeResources) that the signature covers.
     */
    public void setCodeResources(File codeResources) throws IOException {
        signer.setResourceDir(codeResources);
    }

    /**
     * The entitlements that are embedded in the signature.
     */
    public void setSignatureFile(File signatureFile) throws IOException {
        signer.setEntitlements(signatureFile);
    }

    /**
     * Another executable of the bundle that is signed together with the main executable.
     */
    public void addResourceFile(File file) {
        resourceFiles.add(file);
    }

    /**
     * Signs the added executables and then the main executable, in place.
     */
    public void sign(File executable) throws SigningException, IOException {
        try {
            for (File resourceFile : resourceFiles) {
                signer.sign(resourceFile);
            }
            signer.sign(executable);
        } catch (KeystoreException e) {
            throw new SigningException(e);
        }
    }

    public void signBundle(File executable) throws SigningException, IOException {
        sign(executable);
    }

    /**
     * Signs the file in place, or with sidecar writes the signature next to it as an AppleDouble
     * file ("._" and the file name) and leaves the file unchanged.
     */
    public void signFile(File file, boolean sidecar) throws SigningException, IOException {
        if (sidecar) {
            try {
                signer.writeSignatureSidecar(file, false);
            } catch (KeystoreException e) {
                throw new SigningException(e);
            }
        } else {
            sign(file);
        }
    }

    /**
     * The signature of the file as the entries of an AppleDouble sidecar, without changing the
     * file.
     */
    public Map createSignature(File file) throws SigningException, IOException {
        try {
            return signer.buildSignatureMap(file);
        } catch (KeystoreException e) {
            throw new SigningException(e);
        }
    }
}
