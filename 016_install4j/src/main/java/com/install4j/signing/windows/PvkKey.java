/*
 * Reads an RSA private key from a little-endian PVK file. The constructor parses the header and
 * keeps the optional salt and the key blob. decrypt turns an encrypted blob into plain text using
 * RC4 keyed by a SHA-1 hash of salt and password. readPrivateKey then parses the plain blob into
 * the modulus, exponents, primes and coefficient of an RSA key. readPrivateKey therefore needs an
 * unencrypted file or a prior successful decrypt.
 */
package com.install4j.signing.windows;

import com.install4j.keystore.PasswordException;
import com.install4j.signing.SigningException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.welneria.framework.io.FileUtils;

class PvkKey {

    private static final int magic = 0xB0B5F11E;

    private int header;
    private int keyType;
    private int dataLength;

    /**
     * Present only when the header gives a non-zero salt length, and its presence alone makes
     * needsPassword true.
     */
    private byte[] salt;

    /**
     * Key blob that stays encrypted until decrypt replaces it with the plain text, which starts
     * with the four bytes RSA2.
     */
    private byte[] encryptedData;

    public PvkKey(File pvkFile) throws SigningException {
        try {
            ByteBuffer bb = FileUtils.readFile(pvkFile);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            header = bb.getInt();
            if (header != magic) {
                throw new SigningException("no pvk file: " + header);
            }
            // The two ints after the magic value are read only to move past them.
            bb.getInt();
            bb.getInt();
            keyType = bb.getInt();
            int encryptedLength = bb.getInt();
            dataLength = bb.getInt();
            if (encryptedLength > 0) {
                salt = new byte[encryptedLength];
                bb.get(salt);
            }
            // skip header fields that are not needed
            bb.get();
            bb.get();
            bb.getShort();
            bb.getInt();
            // dataLength includes the 8 skipped bytes, so a dataLength of 1172 leaves a blob of
            // 1164 bytes.
            if (dataLength > 0) {
                encryptedData = new byte[dataLength - 8];
                bb.get(encryptedData);
            }
        } catch (IOException e) {
            throw new SigningException(e);
        }
    }

    public boolean needsPassword() {
        return keyType == 1 || salt != null;
    }

    public PrivateKey readPrivateKey()  throws SigningException {
        // The first 4 bytes, which decrypt checks for RSA2, are skipped.
        ByteBuffer bb = ByteBuffer.wrap(encryptedData, 4, encryptedData.length - 4).order(ByteOrder.LITTLE_ENDIAN);
        int bitLength = bb.getInt();
        // Field sizes follow from the bit length. A 2048-bit key has a 256-byte modulus and
        // private exponent, and 128-byte primes, prime exponents and coefficient.
        int octetLength = bitLength >> 3;
        BigInteger e = BigInteger.valueOf(bb.getInt());
        BigInteger modulus = readBigInteger(bb, octetLength);
        BigInteger prime1 = readBigInteger(bb, octetLength / 2);
        BigInteger prime2 = readBigInteger(bb, octetLength / 2);
        BigInteger exp1 = readBigInteger(bb, octetLength / 2);
        BigInteger exp2 = readBigInteger(bb, octetLength / 2);
        BigInteger coeff = readBigInteger(bb, octetLength / 2);
        BigInteger privateExponent = readBigInteger(bb, octetLength);

        RSAPrivateCrtKeySpec keySpec = new RSAPrivateCrtKeySpec(modulus, e, privateExponent, prime1, prime2, exp1, exp2, coeff);
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (Exception e1) {
            throw new SigningException(e1);
        }
    }

    // reads a little-endian unsigned integer
    private BigInteger readBigInteger(ByteBuffer bb, int octetLength) {
        // Bytes are reversed into hex with two digits each, so {0x01, 0x02} becomes "0201", which
        // is 513, and the result is never negative.
        byte[] buf = new byte[octetLength];
        bb.get(buf);
        StringBuilder sb = new StringBuilder();
        for (int i = buf.length - 1; i >= 0; i--) {
            String s = Integer.toHexString(buf[i] & 0xff);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return new BigInteger(sb.toString(), 16);
    }

    public void decrypt(String password)  throws SigningException, PasswordException {
        try {
            if (salt == null) {
                return;
            }
            // The RC4 key is the first 16 bytes of SHA-1 over the salt followed by the UTF-8
            // password.
            MessageDigest dig = MessageDigest.getInstance("SHA-1");
            dig.update(salt);
            dig.update(password.getBytes("UTF-8"));
            byte[] pwHash = dig.digest();
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pwHash, 0, 16, "RC4"));
            byte[] decrypted = cipher.update(encryptedData);

            // A wrong key yields bytes that do not start with RSA2, which is how a bad password is
            // detected.
            if (!hasRsa2Magic(decrypted)) {
                // retry with a key that keeps only the first 5 bytes of the hash
                Arrays.fill(pwHash, 5, pwHash.length, (byte)0);
                // The key stays 16 bytes long, with 11 zero bytes after the 5 kept bytes.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pwHash, 0, 16, "RC4"));
                decrypted = cipher.update(encryptedData);

                if (!hasRsa2Magic(decrypted)) {
                    throw new PasswordException("Password seems to be wrong.");
                }
            }
            // The plain blob replaces the encrypted one. Clearing keyType and salt makes
            // needsPassword false, so readPrivateKey can run and a later decrypt returns at once.
            encryptedData = decrypted;
            keyType = 0;
            salt = null;
        } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            throw new SigningException(e);
        }
    }

    private static boolean hasRsa2Magic(byte[] decrypted) {
        return decrypted[0] == 'R' &&
                decrypted[1] == 'S' &&
                decrypted[2] == 'A' &&
                decrypted[3] == '2';
    }
}
