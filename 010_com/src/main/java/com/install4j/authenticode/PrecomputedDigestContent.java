package com.install4j.authenticode;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;

/**
 * The signed content of an Authenticode signature: the digest of the executable, computed before,
 * with the OID of its digest algorithm, inside an SPC indirect data structure.
 */
class PrecomputedDigestContent implements CMSTypedData {
    private static final ASN1ObjectIdentifier SPC_INDIRECT_DATA = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.4");
    private static final ASN1ObjectIdentifier SPC_PE_IMAGE_DATA = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.15");

    private final DERSequence content;

    PrecomputedDigestContent(byte[] digest, ASN1ObjectIdentifier digestAlgorithm) {
        // SpcPeImageData: no flags, the file as an SpcLink holding an empty unicode file name
        DERSequence peImageData = new DERSequence(new ASN1Encodable[] {
                new DERBitString(new byte[0]),
                new DERTaggedObject(0, new DERTaggedObject(2, new DERTaggedObject(false, 0, new DERBMPString(""))))
        });
        DERSequence data = new DERSequence(new ASN1Encodable[] {SPC_PE_IMAGE_DATA, peImageData});
        DERSequence digestInfo = new DERSequence(new ASN1Encodable[] {
                new DERSequence(new ASN1Encodable[] {digestAlgorithm, DERNull.INSTANCE}),
                new DEROctetString(digest)
        });
        content = new DERSequence(new ASN1Encodable[] {data, digestInfo});
    }

    public ASN1ObjectIdentifier getContentType() {
        return SPC_INDIRECT_DATA;
    }

    /**
     * Writes what the signature digests: the encoded content without its outer tag and length.
     */
    public void write(OutputStream out) throws IOException {
        byte[] encoded = content.getEncoded("DER");
        int headerLength = 2;
        if ((encoded[1] & 0x80) != 0) {
            headerLength += encoded[1] & 0x7f;
        }
        out.write(encoded, headerLength, encoded.length - headerLength);
    }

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
                new ContentInfo(SPC_INDIRECT_DATA, content), data.getCertificates(), data.getCRLs(), data.getSignerInfos())));
    }
}
