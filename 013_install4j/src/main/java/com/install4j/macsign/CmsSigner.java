/*
 * Produces detached CMS signatures over byte arrays, using the first certificate and the private
 * key of a PKCS#12 source. The constructor builds the certificate store once. A lone certificate
 * is expanded into its full chain by a resolver reading certificatesFile; otherwise the source's
 * own chain is used. It also computes signatureLength, an estimate that callers use to reserve
 * room before the real signature exists.
 */
package com.install4j.macsign;

import com.install4j.keystore.CertificateChainResolver;
import com.install4j.keystore.KeystoreException;
import com.install4j.keystore.Pkcs12CertificateSource;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

public class CmsSigner {
    private Pkcs12CertificateSource certificateSource;
    private Store certStore;
    private int signatureLength;

    public CmsSigner(Pkcs12CertificateSource certificateSource, File certificatesFile) throws KeystoreException {
        this.certificateSource = certificateSource;
        try {
            // The PKCS#12 file size is the base estimate, and a resolved chain adds the resolver's
            // extra length; for example, a 3000-byte file plus 2000 extra bytes gives 5000.
            signatureLength = (int) certificateSource.getFile().length();
            List certificates;
            // Exactly one certificate means the chain is completed from certificatesFile; two or
            // more are taken as already complete.
            if (certificateSource.getCertificates().size() == 1) {
                CertificateChainResolver resolver = new CertificateChainResolver(certificatesFile);
                certificates = resolver.resolve((X509Certificate) certificateSource.getCertificates().get(0));
                signatureLength += resolver.getExtraLength();
            } else {
                certificates = certificateSource.getCertificates();
            }

            certStore = new JcaCertStore(certificates);
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    /**
     * Signs data with SHA1withRSA, attaches the store's certificates and returns the encoded
     * signed data. Both builders ask for the provider named BC, which must be registered with the
     * JCA. Any failure is wrapped in KeystoreException.
     */
    public byte[] sign(byte[] data) throws KeystoreException {
        try {
            CMSSignedData sigData;

            CMSProcessableByteArray msg = new CMSProcessableByteArray(data);

            X509Certificate cert = (X509Certificate) certificateSource.getCertificates().get(0);

            CMSSignedDataGenerator sGen = new CMSSignedDataGenerator();

            ContentSigner sha1Signer = new JcaContentSignerBuilder("SHA1withRSA").setProvider("BC").build(certificateSource.getPrivateKey());
            sGen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()).build(sha1Signer, cert));
            sGen.addCertificates(certStore);

            // detached signature: the content itself is not embedded
            sigData = sGen.generate(msg, false);

            return sigData.getEncoded();
        } catch (Exception e) {
            throw new KeystoreException(e);
        }        
    }

    public int getSignatureLength() {
        return signatureLength;
    }
}
