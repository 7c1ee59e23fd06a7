package com.install4j.signing.windows;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;

/**
 * The signed content of an Authenticode signature (SpcIndirectDataContent): it names the signed
 * object a PE image and holds the digest of the file.
 */
class IndirectDataContent implements CMSTypedData {
    private static final ASN1ObjectIdentifier indirectDataOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.4");
    private static final ASN1ObjectIdentifier peImageDataOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.15");

    private final DERSequence content;

    public IndirectDataContent(byte[] digest, AlgorithmIdentifier digestIdentifier) {
        // SpcPeImageData: no flags and the file link [0] -> SpcLink file [2] -> SpcString unicode [0]
        DERSequence peImageData = new DERSequence(new ASN1EncodableVector() {{
            add(new DERBitString(new byte[0]));
            add(new DERTaggedObject(true, 0, new DERTaggedObject(true, 2, new DERTaggedObject(false, 0, new DERBMPString("<<<Obsolete>>>")))));
        }});
        ASN1EncodableVector data = new ASN1EncodableVector();
        data.add(peImageDataOid);
        data.add(peImageData);
        ASN1EncodableVector digestInfo = new ASN1EncodableVector();
        digestInfo.add(digestIdentifier);
        digestInfo.add(new DEROctetString(digest));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERSequence(data));
        v.add(new DERSequence(digestInfo));
        content = new DERSequence(v);
    }

    @Override
    public ASN1ObjectIdentifier getContentType() {
        return indirectDataOid;
    }

    /**
     * Writes what the signature digests: the encoded content without its outer tag and length.
     */
    @Override
    public void write(OutputStream out) throws IOException {
        byte[] encoded = content.getEncoded("DER");
        int headerLength = 2;
        if ((encoded[1] & 0x80) != 0) {
            headerLength += encoded[1] & 0x7f;
        }
        out.write(encoded, headerLength, encoded.length - headerLength);
    }

    @Override
    public Object getContent() {
        return content;
    }

    /**
     * The signed data with this content itself in place of the octet string that the CMS
     * generator wraps it in, as Authenticode readers expect it.
     */
    CMSSignedData embedIn(CMSSignedData signedData) throws CMSException {
        SignedData data = SignedData.getInstance(signedData.toASN1Structure().getContent());
        return new CMSSignedData(new ContentInfo(ContentInfo.signedData, new SignedData(data.getDigestAlgorithms(),
                new ContentInfo(indirectDataOid, content), data.getCertificates(), data.getCRLs(), data.getSignerInfos())));
    }
}
