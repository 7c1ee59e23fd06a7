/*
 * Produces detached CMS signatures over given bytes, using the private key and certificate chain
 * from a Pkcs12Keystore, optionally with a timestamp token as an unsigned attribute. The
 * constructor caches the chain as a certificate store and fixes the reserved signature length.
 * sign builds a generator through createGenerator and signs once. When timestamp URLs are
 * configured, it fetches a token over a digest of that signature and signs again with the same
 * signing time plus the token.
 */
package com.install4j.codesign.macos;

import com.install4j.codesign.DigestAlgorithm;
import com.install4j.codesign.KeystoreException;
import com.install4j.codesign.Pkcs12Keystore;
import com.install4j.codesign.TimestampRequester;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

public class CmsSigner {

    private Pkcs12Keystore keyStore;
    private final DigestAlgorithm digestAlgorithm;
    private final TimestampRequester timestampRequester;
    /**
     * Holds the whole keystore chain; every generator adds it, so each signature carries the full
     * chain.
     */
    private Store certificateStore;

    /**
     * Twice the keystore's getSignatureSize; MacCodeSigner reserves this many bytes for the
     * signature blob.
     */
    private int signatureLength;

    public CmsSigner(Pkcs12Keystore keyStore, DigestAlgorithm digestAlgorithm, TimestampRequester timestampRequester) throws KeystoreException {
        this.keyStore = keyStore;
        this.digestAlgorithm = digestAlgorithm;
        this.timestampRequester = timestampRequester;
        try {
            this.signatureLength = (int) keyStore.getSignatureSize();
            // Unless install4j.allowAllCertificates is set, a chain of exactly one certificate is
            // rejected; what the keystore creates is thrown and, if it is an Exception, wrapped in
            // a KeystoreException below.
            if (!Boolean.getBoolean("install4j.allowAllCertificates") && keyStore.getCertificates().size() == 1) {
                throw keyStore.createSingleCertificateException();
            }
            List certificates = keyStore.getCertificates();
            certificateStore = new JcaCertStore(certificates);
            // Example: a size of 4000 from getSignatureSize gives a reserved length of 8000.
            this.signatureLength = signatureLength * 2;
        } catch (Exception exception) {
            throw new KeystoreException(exception);
        }
    }

    public byte[] sign(byte[] dataToSign) throws KeystoreException {
        try {
            Date signingTime = new Date();
            CMSProcessableByteArray signableContent = new CMSProcessableByteArray(dataToSign);

            CMSSignedDataGenerator generator = createGenerator(signingTime, null);
            // The false argument keeps the content out of the result, which gives a detached
            // signature.
            CMSSignedData signedData = generator.generate(signableContent, false);

            if (timestampRequester != null && timestampRequester.getTimestampUrls() != null) {
                Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
                // createGenerator adds exactly one signer, so the first SignerInformation holds
                // this key's signature.
                SignerInformation signedInfo = signers.iterator().next();
                MessageDigest digester = MessageDigest.getInstance(digestAlgorithm.getName());
                // The digest covers only the signer's signature bytes, and these are what the
                // timestamp token is requested for.
                byte[] digest = digester.digest(signedInfo.getSignature());

                TimestampFetcher timestampFetcher = new TimestampFetcher(timestampRequester);
                byte[] timestampToken = timestampFetcher.requestToken(digest, digestAlgorithm);
                if (timestampToken != null) {
                    // Reusing signingTime keeps the signed attributes identical to the first pass,
                    // so the second signature is computed over the same bytes as the timestamped
                    // one. A null token leaves the signature without a timestamp.
                    generator = createGenerator(signingTime, timestampToken);
                    signedData = generator.generate(signableContent, false);
                }
            }
            return signedData.getEncoded();
        } catch (Exception e) {
            throw new KeystoreException(e);
        }

    }

    public CMSSignedDataGenerator createGenerator(Date signingTime, byte[] timestampToken) throws OperatorCreationException, IOException, CertificateException, CMSException {
        // Index 0 is the first certificate of the chain that Pkcs12Keystore loaded, and it is used
        // as the signing certificate.
        X509Certificate signerCertificate = (X509Certificate) keyStore.getCertificates().get(0);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // Both the content signer and the digest calculators are built with the provider named BC,
        // which must be registered for build to succeed.
        ContentSigner contentSigner = new JcaContentSignerBuilder(digestAlgorithm.getSignatureAlgorithm()).setProvider("BC").build(keyStore.getPrivateKey());

        Attribute signingTimeAttr = new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signingTime)));
        JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());
        if (timestampToken != null) {
            ASN1EncodableVector encodableVector = new ASN1EncodableVector();
            // The token bytes are parsed as one ASN.1 object and stored under the
            // signature-timestamp-token attribute; being unsigned, it does not change what the
            // signature covers.
            encodableVector.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(new ASN1InputStream(new ByteArrayInputStream(timestampToken)).readObject())));
            AttributeTable unsignedAttribute = new AttributeTable(encodableVector);
            builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(unsignedAttribute));
        }
        ASN1EncodableVector signedAttributeVector = new ASN1EncodableVector();
        signedAttributeVector.add(signingTimeAttr);
        AttributeTable signedAttribute = new AttributeTable(signedAttributeVector);
        // Only the signing time is given here; DefaultSignedAttributeTableGenerator adds its
        // standard attributes such as content type and message digest.
        builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signedAttribute));
        generator.addSignerInfoGenerator(builder.build(contentSigner, signerCertificate));
        generator.addCertificates(certificateStore);
        return generator;
    }

    public int getSignatureLength() {
        return signatureLength;
    }

}
