package com.install4j.authenticode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.Pkcs12CertificateSource;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 010's Authenticode signer (package-private, so the test stands in its package): a PE image is
 * digested like signing tools do and the signature is checked with bouncycastle's CMS.
 */
class AuthenticodeSignerTest {

    @Test
    void signsPeImageDigestWithKeyFromPkcs12(@TempDir Path dir) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("signer", keyPair.getPrivate(), "secret".toCharArray(), new Certificate[] {cert});
        Path p12 = dir.resolve("signer.p12");
        try (FileOutputStream out = new FileOutputStream(p12.toFile())) {
            keyStore.store(out, "secret".toCharArray());
        }

        Pkcs12CertificateSource source = new Pkcs12CertificateSource(p12.toFile());
        assertTrue(source.isPasswordRequired());
        source.unlock("secret");

        // a PE32 image: DOS header pointing at the PE signature, COFF and optional header, code
        ByteBuffer pe = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        pe.put(0, (byte)'M').put(1, (byte)'Z').putInt(0x3c, 0x80).putInt(0x80, 0x4550).putShort(0x80 + 24, (short)0x10b);
        for (int i = 0x200; i < 1024; i++) {
            pe.put(i, (byte)i);
        }
        byte[] image = pe.array();
        AuthenticodeSigner signer = new AuthenticodeSigner(source, DigestAlgorithm.SHA2, false, null);
        // everything except the checksum and the certificate table entry
        signer.updateDigestRange(image, 0, 0x80 + 88);
        signer.updateDigestRange(image, 0x80 + 92, 60);
        signer.updateDigestRange(image, 0x80 + 160, 1024 - 0x80 - 160);
        CMSSignedData signed = new CMSSignedData(signer.sign());

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(image, 0, 0x80 + 88);
        sha256.update(image, 0x80 + 92, 60);
        sha256.update(image, 0x80 + 160, 1024 - 0x80 - 160);
        // SpcIndirectDataContent { SpcAttributeTypeAndOptionalValue, DigestInfo { algorithm, digest } }
        ASN1Sequence indirectData = ASN1Sequence.getInstance(SignedData.getInstance(signed.toASN1Structure().getContent()).getEncapContentInfo().getContent());
        assertEquals("1.3.6.1.4.1.311.2.1.4", signed.getSignedContentTypeOID());
        ASN1Sequence digestInfo = ASN1Sequence.getInstance(indirectData.getObjectAt(1));
        assertArrayEquals(sha256.digest(), ASN1OctetString.getInstance(digestInfo.getObjectAt(1)).getOctets());

        SignerInformation signerInfo = signed.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder signerCert = (X509CertificateHolder)signed.getCertificates().getMatches(signerInfo.getSID()).iterator().next();
        assertEquals(name, signerCert.getSubject());
        assertTrue(signerInfo.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(signerCert)));
    }
}
