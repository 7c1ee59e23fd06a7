/*
 * Produces a DER-encoded PKCS#7 signature over bytes that callers stream in through updateDigest
 * and updateDigestRange, using the first certificate and the private key of a CertificateSource.
 * sign() turns the accumulated digest into CMS SignedData with one signer and one extra signed
 * attribute whose value depends on useSha2, then passes the result to addCounterSignature. When
 * timestampConfig names a server, requestTimestamp posts the signer's signature value there. The
 * single signer info in the response becomes a counter-signature attribute, and the response's
 * certificates are appended. All digest updates must happen before sign(), which consumes the
 * shared MessageDigest.
 */
package com.install4j.authenticode;

import com.welneria.framework.io.IoUtil;
import com.melmedor.signing.SigningException;
import com.install4j.api.context.UserCanceledException;
import com.install4j.signing.CertificateSource;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.NoUsableCertificateException;
import com.install4j.signing.RetryPolicy;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

class AuthenticodeSigner {

    /**
     * Fixed identifiers: the first is the type of the signed attribute built in sign(), the next
     * two are the alternative values of that attribute picked by useSha2, and the last heads the
     * request body built in requestTimestamp.
     */
    private static final ASN1ObjectIdentifier authAttributeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.11");
    private static final ASN1ObjectIdentifier signatureOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.21");
    private static final ASN1ObjectIdentifier signatureOidSha2 = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.22");
    private static final ASN1ObjectIdentifier counterSignatureOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.2.1");

    /**
     * Supplies the certificate list, the private key and the file name used in error messages.
     */
    private CertificateSource certificateSource;
    /**
     * Gives the digest name for the MessageDigest, the signature algorithm for the content signer
     * and the OID stored with the precomputed digest.
     */
    private DigestAlgorithm signingAlgorithm;
    /**
     * Selects signatureOidSha2 instead of signatureOid as the value of the attribute added in
     * sign().
     */
    private boolean useSha2;
    /**
     * When null or without a name, no timestamp is requested; otherwise its name is the URL posted
     * to and its retry delay goes to the Downloader.
     */
    private final RetryPolicy timestampConfig;

    /**
     * Accumulates the bytes to be signed; created once in the constructor and reset by digest()
     * inside sign(), so a second sign() without new updates signs the digest of empty input.
     */
    private MessageDigest digest;

    /**
     * Fails early with NoUsableCertificateException when the JCA has no MessageDigest for the
     * configured name, so sign() can rely on the digest existing.
     */
    public AuthenticodeSigner(CertificateSource certificateSource, DigestAlgorithm signingAlgorithm, boolean useSha2, RetryPolicy timestampConfig) throws NoUsableCertificateException {
        this.certificateSource = certificateSource;
        this.signingAlgorithm = signingAlgorithm;
        this.timestampConfig = timestampConfig;
        this.useSha2 = useSha2;
        try {
            this.digest = MessageDigest.getInstance(signingAlgorithm.getAlgorithmName());
        } catch (NoSuchAlgorithmException e) {
            throw new NoUsableCertificateException(e);
        }
    }

    public byte[] sign() throws NoUsableCertificateException, SigningException {
        try {
            // An empty certificate list is reported as a SigningException naming the source file.
            if (certificateSource.getCertificates().size() == 0) {
                throw new SigningException(certificateSource.getFile() + " contains no certificates.");
            }

            // A lone certificate is accepted only if its issuer equals its subject or the system
            // property install4j.allowAllCertificates is "true"; otherwise the chain is reported
            // as incomplete.
            if (certificateSource.getCertificates().size() == 1) {
                X509Certificate theOnlyCertificate = (X509Certificate) certificateSource.getCertificates().get(0);
                if (!(Boolean.getBoolean("install4j.allowAllCertificates") ||
                        Objects.equals(theOnlyCertificate.getIssuerX500Principal(), theOnlyCertificate.getSubjectX500Principal()))) {
                    throw new SigningException(certificateSource.getFile() + " does not contain the complete certificate chain. " +
                            "Please add root and intermediate certificates.");
                }
            }

            // The list is taken to start with the signer's own certificate; the whole list,
            // including it, is embedded through the JcaCertStore below.
            X509Certificate signingCert = (X509Certificate) certificateSource.getCertificates().get(0);

            JcaCertStore certs = new JcaCertStore(certificateSource.getCertificates());
            JcaSignerInfoGeneratorBuilder infoGeneratorBuilder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());
            ASN1EncodableVector signedAttributes = new ASN1EncodableVector();

            // One signed attribute holding a one-element sequence;
            // DefaultSignedAttributeTableGenerator adds its own standard attributes, such as the
            // message digest, to this table.
            signedAttributes.add(new Attribute(authAttributeOid, new DERSet(new DERSequence(useSha2 ? signatureOidSha2 : signatureOid))));

            infoGeneratorBuilder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(signedAttributes)));

            // The content signer uses the source's private key with the signature algorithm of
            // signingAlgorithm, through the BouncyCastle provider registered as "BC".
            ContentSigner sha1Signer = new JcaContentSignerBuilder(signingAlgorithm.getSignatureAlgorithm()).setProvider("BC").build(certificateSource.getPrivateKey());

            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(infoGeneratorBuilder.build(sha1Signer, signingCert));
            gen.addCertificates(certs);

            // digest.digest() finishes and resets the running digest. The result is wrapped with
            // the algorithm OID and encapsulated by generate(content, true). The generated
            // structure then goes through content.embedIn, and the rest of sign() works on what
            // that returns.
            PrecomputedDigestContent content = new PrecomputedDigestContent(digest.digest(), signingAlgorithm.getOid());
            CMSSignedData pkcs7 = content.embedIn(gen.generate(content, true));

            // Returns pkcs7 unchanged when no timestamp server is configured.
            pkcs7 = addCounterSignature(pkcs7);

            return pkcs7.getEncoded();
        } catch (SigningException e) {
            throw e;
        } catch (Exception e) {
            throw new NoUsableCertificateException(e);
        }
    }

    /**
     * Adds a timestamp counter-signature to the single signer of pkcs7 and returns the rebuilt
     * structure. It returns pkcs7 unchanged when there is not exactly one signer or the response
     * does not hold exactly one signer.
     */
    private CMSSignedData addCounterSignature(CMSSignedData pkcs7) throws SigningException {
        if (timestampConfig == null || timestampConfig.getName() == null) {
            return pkcs7;
        }
        Collection<SignerInformation> signers = pkcs7.getSignerInfos().getSigners();
        if (signers.size() == 1) {
            SignerInformation signer = signers.iterator().next();
            try {
                // The request runs through timestampConfig.execute and the returned bytes must
                // parse as CMS SignedData; the value sent is the signer's signature, not the
                // content digest.
                CMSSignedData timeStampResponse = new CMSSignedData(timestampConfig.execute(() -> requestTimestamp(signer.getSignature())));
                if (timeStampResponse.getSignerInfos().getSigners().size() == 1) {
                    SignerInformation signerInformation = timeStampResponse.getSignerInfos().getSigners().iterator().next();

                    // Existing unsigned attributes are kept; a missing table is replaced by an
                    // empty one so add() has something to extend.
                    AttributeTable attrTable = signer.getUnsignedAttributes();
                    if (attrTable == null) {
                        attrTable = new AttributeTable(new Hashtable());
                    }

                    attrTable = attrTable.add(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, signerInformation.toASN1Structure());
                    SignerInformation newInfo = SignerInformation.replaceUnsignedAttributes(signer, attrTable);
                    // CMS objects are immutable, so the signer and then the whole SignedData are
                    // rebuilt around the new attribute.
                    pkcs7 = CMSSignedData.replaceSigners(pkcs7, new SignerInformationStore(Collections.singleton(newInfo)));

                    // getMatches(null) returns every certificate in a BouncyCastle store. The
                    // signer's chain keeps its order, and the response certificates follow it in
                    // reverse of their order in the response.
                    ArrayList<X509CertificateHolder> allCertHolders = new ArrayList<>(pkcs7.getCertificates().getMatches(null));
                    ArrayList<X509CertificateHolder> timeStampCertHolders = new ArrayList<X509CertificateHolder>(timeStampResponse.getCertificates().getMatches(null));
                    Collections.reverse(timeStampCertHolders);
                    allCertHolders.addAll(timeStampCertHolders);

                    // The selector is ignored, so the replacement store returns the merged list
                    // for any query; null for the other two stores leaves no attribute
                    // certificates or CRLs.
                    pkcs7 = CMSSignedData.replaceCertificatesAndCRLs(pkcs7, selector -> allCertHolders, null, null);
                }
            } catch (SigningException e) {
                throw e;
            } catch (Throwable e) {
                throw new SigningException("error during counter signing: " + e, e);
            }
        }
        return pkcs7;
    }

    /**
     * Posts a base64-encoded DER request wrapping encryptedDigest to the timestamp URL and returns
     * the base64-decoded response body.
     */
    private byte[] requestTimestamp(byte[] encryptedDigest) throws IOException, SigningException {
        // The request is a sequence of counterSignatureOid and a content info of type data whose
        // explicit [0] field is an octet string holding the signature bytes.
        byte[] buf = Base64.encode(new DERSequence(new ASN1Encodable[]{
                counterSignatureOid,
                new DERSequence(new ASN1Encodable[]{
                        PKCSObjectIdentifiers.data,
                        new DERTaggedObject(0, new DEROctetString(encryptedDigest))
                })
        }).getEncoded("DER"));

        Downloader downloader = new Downloader(timestampConfig.getRetryDelay(), null);
        downloader.setShowProxyOnErrorCode(true);
        try {
            // The callback sets the connection up as a POST of buf with an explicit Content-Length
            // and writes the body; the response is read afterwards from
            // downloader.getConnection().
            downloader.connect(timestampConfig.getName(), connection -> {
                HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpURLConnection.setRequestProperty("Accept", "application/octet-stream");
                httpURLConnection.setRequestProperty("User-Agent", "Transport");
                httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(buf.length));
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream out = httpURLConnection.getOutputStream();
                out.write(buf);
                out.close();
            });
        } catch (IOException e) {
            // Connection failures are rethrown as IOException carrying the original message plus
            // instructions for choosing another timestamp URL, with the original exception kept as
            // cause.
            throw new IOException(e.getMessage() +
                    "\nYou can set a different timestamp signing service by setting the VM parameter -Dinstall4j.timestampUrl=http://... in bin/install4j.vmoptions" +
                    "\nor by setting the compiler variable sys.ext.timestampUrl in your project.", e);
        } catch (UserCanceledException e) {
            throw new SigningException(true);
        }
        // The whole body is buffered, and the stream is closed even if copying fails.
        InputStream is = ((HttpURLConnection) downloader.getConnection()).getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            IoUtil.copy(is, baos);
        } finally {
            is.close();
        }
        baos.close();

        // The body becomes a String in the platform default charset and is base64-decoded back
        // into DER bytes.
        return Base64.decode(baos.toString());
    }

    /**
     * Adds bytes to the running digest; all updates must come before sign(), and their order
     * defines what is signed.
     */
    public void updateDigest(byte[] bytesBefore) {
        digest.update(bytesBefore);
    }

    /**
     * Like updateDigest, for toRead bytes of bytes starting at pos.
     */
    public void updateDigestRange(byte[] bytes, int pos, int toRead) {
        digest.update(bytes, pos, toRead);
    }
}
