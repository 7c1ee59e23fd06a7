/*
 * Builds the CMS signed data for a code signature. Callers stream the bytes to sign through
 * updateDigest. sign then wraps the digest in an IndirectDataContent, signs it with the first
 * certificate's private key through BouncyCastle and adds the full certificate chain. When a
 * timestamp URL is set, sign also asks that service to countersign the signature and merges the
 * reply. Requests are Base64 over HTTP POST, retried after one-second pauses. sign consumes and
 * resets the shared digest, so each signature needs its own complete series of updateDigest calls.
 */
package com.install4j.signing.windows;

import com.install4j.api.context.UserCanceledException;
import com.install4j.signing.DigestType;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.SigningException;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.HttpRequestHandler;
import com.install4j.runtime.util.Base64;

import com.melmedor.exceptions.BuildException;
import com.welneria.framework.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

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
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Selector;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.StoreException;

class PkcsSigner {
    /**
     * Object identifiers used as the signed attribute type and value and as the type of the
     * timestamp request.
     */
    private static final ASN1ObjectIdentifier spcIndirectDataOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.11");
    private static final ASN1ObjectIdentifier individualSignerOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.21");
    private static final ASN1ObjectIdentifier commercialSignerOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.22");
    private static final ASN1ObjectIdentifier timestampRequestOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.2.1");

    private CodeSigner certificateSource;
    private DigestType algorithms;

    /**
     * Maximum number of timestamp requests per signature.
     */
    private final int retries;

    private String timestampUrl;
    private boolean commercial;
    private int timeout;
    private MessageDigest contentDigest;

    public PkcsSigner(CodeSigner certificateSource, DigestType algorithms, String timestampUrl, boolean commercial, int retries, int timeout) throws SigningException {
        this.certificateSource = certificateSource;
        this.algorithms = algorithms;
        this.retries = retries;
        // An empty URL is stored as null, which makes addCounterSignature skip timestamping.
        this.timestampUrl = "".equals(timestampUrl) ? null : timestampUrl;
        this.commercial = commercial;
        this.timeout = timeout;
        try {
            // An unknown digest name fails here, at construction, rather than later in sign.
            contentDigest = MessageDigest.getInstance(algorithms.getDigestName());
        } catch (NoSuchAlgorithmException e) {
            throw new SigningException(e);
        }
    }

    public byte[] sign() throws SigningException, BuildException {
        try {
            // At least two certificates are required: the signing certificate first, followed by
            // chain certificates.
            if (certificateSource.getCertificates().size() == 0) {
                throw new BuildException(certificateSource.getCertificateFile() + " contains no certificates.");
            } else if (certificateSource.getCertificates().size() == 1) {
                throw new BuildException(certificateSource.getCertificateFile() + " does not contain the complete certificate chain. Please add root and intermediate certificates.");
            }

            X509Certificate cert = certificateSource.getCertificates().get(0);

            Store certs = new JcaCertStore(certificateSource.getCertificates());

            JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());

            ASN1EncodableVector v = new ASN1EncodableVector();

            // Signed attribute keyed by spcIndirectDataOid, whose value is commercialSignerOid or
            // individualSignerOid depending on the commercial flag.
            v.add(new Attribute(spcIndirectDataOid, new DERSet(new DERSequence(commercial ? commercialSignerOid : individualSignerOid))));
            builder.setSignedAttributeGenerator(
                    new DefaultSignedAttributeTableGenerator(new AttributeTable(v)));

            // The signature algorithm comes from algorithms, and the key comes from the
            // certificate source, both used through the BC provider.
            ContentSigner sha1Signer = new JcaContentSignerBuilder(algorithms.getSignatureAlgorithm()).setProvider("BC").build(certificateSource.getPrivateKey());

            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();

            gen.addSignerInfoGenerator(builder.build(sha1Signer, cert));

            gen.addCertificates(certs);

            // digest() returns the hash of every byte passed to updateDigest and resets
            // contentDigest for the next use.
            IndirectDataContent data = new IndirectDataContent(contentDigest.digest(), algorithms.getDigestIdentifier());

            // Passing true to generate encapsulates the content inside the signed data.
            CMSSignedData signedData = data.embedIn(gen.generate(data, true));

            // Timestamping must follow signing because the request covers the finished signature
            // value.
            signedData = addCounterSignature(signedData);
            return signedData.getEncoded();

        } catch (BuildException e) {
            throw e;
        } catch (Exception ex) {
            throw new SigningException(ex);
        }
    }

    private CMSSignedData addCounterSignature(CMSSignedData signedData) throws BuildException {
        // Without a URL, or when the signed data does not have exactly one signer, the data is
        // returned unchanged.
        if (timestampUrl != null) {
            Collection signers = signedData.getSignerInfos().getSigners();
            if (signers.size() == 1) {
                SignerInformation signerInfo = (SignerInformation)signers.iterator().next();
                try {
                    byte[] stampBytes = timestampWithRetries(signerInfo.getSignature());
                    CMSSignedData stampData = new CMSSignedData(stampBytes);
                    // A reply that does not have exactly one signer is dropped, and the signature
                    // stays without a timestamp.
                    if (stampData.getSignerInfos().getSigners().size() != 1) {
                        return signedData;
                    }
                    final SignerInformation tsSigner = stampData.getSignerInfos().getSigners().iterator().next();

                    // The timestamp signer is added under the PKCS#9 counterSignature attribute,
                    // next to any unsigned attributes the signer already has.
                    AttributeTable attributeTable = signerInfo.getUnsignedAttributes();
                    if (attributeTable == null) {
                        attributeTable = new AttributeTable(new Hashtable<>());
                    }
                    SignerInformation newSignerInfo = SignerInformation.replaceUnsignedAttributes(
                            signerInfo,
                            attributeTable.add(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, tsSigner.toASN1Structure()));

                    signedData = CMSSignedData.replaceSigners(signedData, new SignerInformationStore(Collections.singleton(newSignerInfo)));

                    // The reply's certificates are appended after the existing ones in reverse
                    // order, and the replacement store returns this list for any selector.
                    ArrayList<Object> newCertificates = new ArrayList<>(signedData.getCertificates().getMatches(null));
                    ArrayList<Object> tsCerts = new ArrayList<>(stampData.getCertificates().getMatches(null));
                    Collections.reverse(tsCerts);
                    newCertificates.addAll(tsCerts);

                    signedData = CMSSignedData.replaceCertificatesAndCRLs(signedData, new Store() {
                        @Override
                        public Collection getMatches(Selector selector) throws StoreException {
                            return newCertificates;
                        }
                    }, null, null);
                } catch (BuildException e) {
                    throw e;
                } catch (Throwable t) {
                    throw new BuildException("error during counter signing: " + t, t);
                }
            }
        }
        return signedData;
    }

    private byte[] timestampWithRetries(byte[] signature) throws IOException, BuildException {
        IOException e = null;
        int attempts = 0;
        // With retries set to 10, there are at most 10 requests and 9 one-second pauses. Only an
        // IOException leads to another attempt, and the last one is rethrown.
        while (attempts < retries) {
            if (attempts > 0) {
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(1));
            }
            try {
                return requestTimestamp(signature);
            } catch (IOException e1) {
                e = e1;
            }
            attempts++;
        }
        throw e;
    }

    private byte[] requestTimestamp(byte[] signature) throws IOException, BuildException {
        // The request body is a DER sequence of timestampRequestOid and a data-typed sequence
        // holding the signature in a [0]-tagged octet string, sent as Base64 text.
        byte[] requestBytes = Base64.encode(new DERSequence(new ASN1Encodable[] {
                timestampRequestOid,
                new DERSequence(new ASN1Encodable[] {
                        PKCSObjectIdentifiers.data,
                        new DERTaggedObject(0, new DEROctetString(signature))
                })
        }).getEncoded("DER"));

        HttpRequestHandler.ConnectionPreparer preparer = new HttpRequestHandler.ConnectionPreparer() {
            public void prepare(URLConnection con) throws IOException {
                HttpURLConnection httpCon = (HttpURLConnection) con;
                httpCon.setRequestMethod("POST");
                httpCon.setRequestProperty("Content-Type", "application/octet-stream");
                httpCon.setRequestProperty("Accept", "application/octet-stream");
                httpCon.setRequestProperty("User-Agent", "Transport");
                httpCon.setRequestProperty("Cache-Control", "no-cache");
                // The length is that of the Base64 text, which is exactly what gets written below.
                httpCon.setRequestProperty("Content-Length", String.valueOf(requestBytes.length));
                httpCon.setDoInput(true);
                httpCon.setDoOutput(true);

                OutputStream out = httpCon.getOutputStream();
                out.write(requestBytes);
                out.close();
            }
        };

        Downloader downloader = new Downloader(timeout, null);
        downloader.setShowProxyOnErrorCode(true);

        try {
            downloader.connect(timestampUrl, preparer);
        } catch (IOException e) {
            throw new IOException(e.getMessage()
                    + "\nYou can set a different timestamp signing service by setting the VM parameter -Dinstall4j.timestampUrl=http://... in bin/install4j.vmoptions"
                    + "\nor by setting the compiler variable sys.ext.timestampUrl in your project.", e);
        } catch (UserCanceledException e) {
            // A cancellation by the user stops the build instead of being retried.
            throw new BuildException(true);
        }
        InputStream is = ((HttpURLConnection) downloader.getConnection()).getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileUtils.copy(is, baos);
            baos.close();
        } finally {
            is.close();
        }

        // The reply body is Base64 text and is decoded back to DER bytes for CMSSignedData.
        String tsReplyInBase64 = baos.toString();
        return Base64.decode(tsReplyInBase64);

    }

    public void updateDigest(byte[] b) {
        // Every updateDigest call must come before sign(), which reads and resets this digest.
        contentDigest.update(b);
    }

    public void updateDigest(byte[] b, int off, int len) {
        contentDigest.update(b, off, len);
    }
}
