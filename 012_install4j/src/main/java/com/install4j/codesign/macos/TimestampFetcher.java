package com.install4j.codesign.macos;

import com.install4j.codesign.DigestAlgorithm;
import com.install4j.codesign.TimestampRequester;
import com.install4j.signing.SigningException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Gets an RFC 3161 timestamp token for a digest from the timestamp servers of a
 * TimestampRequester, over HTTP.
 */
public class TimestampFetcher {

    private final TimestampRequester timestampRequester;

    public TimestampFetcher(TimestampRequester timestampRequester) {
        this.timestampRequester = timestampRequester;
    }

    /**
     * Returns the encoded token (a CMS ContentInfo), or null if a server answered without one.
     */
    public byte[] requestToken(byte[] digest, DigestAlgorithm digestAlgorithm) throws IOException, SigningException {
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        final TimeStampRequest request = generator.generate(getOid(digestAlgorithm), digest, new BigInteger(64, new SecureRandom()));
        final byte[] requestBytes = request.getEncoded();
        return timestampRequester.requestTimestamp(url -> {
            TimeStampResponse response;
            try {
                response = new TimeStampResponse(post(url, requestBytes));
                response.validate(request);
            } catch (TSPException e) {
                throw new IOException("Invalid timestamp response from " + url + ": " + e.getMessage(), e);
            }
            TimeStampToken token = response.getTimeStampToken();
            if (token == null && response.getFailInfo() != null) {
                throw new IOException("Timestamp server " + url + " refused the request: " + response.getStatusString());
            }
            return token == null ? null : token.getEncoded();
        });
    }

    private static ASN1ObjectIdentifier getOid(DigestAlgorithm digestAlgorithm) {
        return digestAlgorithm == DigestAlgorithm.SHA1 ? OIWObjectIdentifiers.idSHA1 : NISTObjectIdentifiers.id_sha256;
    }

    private static byte[] post(String url, byte[] request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/timestamp-query");
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Timestamp server " + url + " answered " + connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
