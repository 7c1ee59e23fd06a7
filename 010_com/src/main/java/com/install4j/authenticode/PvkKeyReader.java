/*
 * Parses a PVK key file and rebuilds its RSA private key. The constructor reads the little-endian
 * header, an optional salt and the key blob. decrypt(password) replaces an encrypted blob with its
 * RC4-decrypted form, and readPrivateKey turns the plain blob into an RSA CRT key through
 * KeyFactory. For an encrypted file decrypt must succeed first, because readPrivateKey parses
 * whatever keyData holds.
 */
package com.install4j.authenticode;

import com.welneria.framework.io.IoUtil;
import com.install4j.signing.InvalidPasswordException;
import com.install4j.signing.NoUsableCertificateException;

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

class PvkKeyReader {

    /**
     * The first int of the file must equal this value or the file is rejected.
     */
    private static final int MAGIC = 0xb0b5f11e;
    private int magic;
    private int keyType;
    private int keyBlobSize;

    private byte[] salt;
    private byte[] keyData;

    public PvkKeyReader(File file) throws NoUsableCertificateException {
        try {
            ByteBuffer buf = IoUtil.readFile(file);
            // All header fields are little-endian.
            buf.order(ByteOrder.LITTLE_ENDIAN);
            magic = buf.getInt();
            if (magic != MAGIC) {
                throw new NoUsableCertificateException("no pvk file: " + magic);
            }
            // Two header ints after the magic value are skipped.
            buf.getInt();
            buf.getInt();
            keyType = buf.getInt();
            int keyLen = buf.getInt();
            keyBlobSize = buf.getInt();
            // keyLen is the salt length; zero leaves salt null, which isEncrypted and decrypt
            // treat as no salt.
            if (keyLen > 0) {
                salt = new byte[keyLen];
                buf.get(salt);
            }
            // Skips eight bytes (1 + 1 + 2 + 4) that keyBlobSize counts, so only keyBlobSize - 8
            // bytes of key data remain; for keyBlobSize 1172 that is 1164.
            buf.get();
            buf.get();
            buf.getShort();
            buf.getInt();
            if (keyBlobSize > 0) {
                keyData = new byte[keyBlobSize - 8];
                buf.get(keyData);
            }
        } catch (IOException e) {
            throw new NoUsableCertificateException(e);
        }
    }

    public boolean isEncrypted() {
        // Either marker counts; a successful decrypt clears both.
        return keyType == 1 || salt != null;
    }

    public PrivateKey readPrivateKey() throws NoUsableCertificateException {
        // The blob opens with a four-byte header, skipped by wrapping at offset 4, then the bit
        // length, the public exponent and the components. For bitLength 2048, byteLength is 256:
        // modulus 256 bytes, five values of 128 bytes each, and a 256-byte private exponent. With
        // the 12 leading bytes, that makes 1164.
        ByteBuffer buf = ByteBuffer.wrap(keyData, 4, keyData.length - 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        int bitLength = buf.getInt();
        int byteLength = bitLength >> 3;
        // The public exponent is a single 32-bit int.
        BigInteger exponent = BigInteger.valueOf(buf.getInt());

        BigInteger modulus = readBigInteger(buf, byteLength);
        BigInteger prime1 = readBigInteger(buf, byteLength / 2);
        BigInteger prime2 = readBigInteger(buf, byteLength / 2);
        BigInteger exponent1 = readBigInteger(buf, byteLength / 2);
        BigInteger exponent2 = readBigInteger(buf, byteLength / 2);
        BigInteger coefficient = readBigInteger(buf, byteLength / 2);
        BigInteger privateExponent = readBigInteger(buf, byteLength);

        RSAPrivateCrtKeySpec privateKeySpec = new RSAPrivateCrtKeySpec(modulus, exponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(privateKeySpec);
        } catch (Exception e) {
            throw new NoUsableCertificateException(e);
        }
    }

    // reads a little-endian unsigned integer of the given length
    private BigInteger readBigInteger(ByteBuffer buf, int byteLength) {
        byte[] a = new byte[byteLength];
        buf.get(a);
        // Builds a big-endian hex string by walking the bytes from last to first, padding each to
        // two digits; radix-16 parsing gives a non-negative value. Bytes {0x01, 0x02} become
        // "0201", which is 513.
        StringBuilder sb = new StringBuilder();

        for (int i = a.length - 1; i >= 0; i--) {
            byte b = a[i];

            String s = Integer.toHexString(b&0xff);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }

        return new BigInteger(sb.toString(), 16);
    }

    public void decrypt(String password) throws NoUsableCertificateException, InvalidPasswordException {
        try {
            // Without a salt there is nothing to decrypt and the blob is left as is.
            if (salt == null) {
                return;
            }
            // The RC4 key is the first 16 bytes of SHA-1 over the salt followed by the UTF-8
            // password.
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(salt);
            digest.update(password.getBytes("UTF-8"));
            byte[] key = digest.digest();
            Cipher rc4 = Cipher.getInstance("RC4");
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, 16, "RC4");
            rc4.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] newKeyData = rc4.update(keyData);
            // A correct key yields a blob whose first four bytes spell RSA2.
            if (!isRsa2Header(newKeyData)) {
                // retry with a weak 40 bit key
                Arrays.fill(key, 5, key.length, (byte)0);
                keySpec = new SecretKeySpec(key, 0, 16, "RC4");
                rc4.init(Cipher.DECRYPT_MODE, keySpec);
                newKeyData = rc4.update(keyData);
                if (!isRsa2Header(newKeyData)) {
                    throw new InvalidPasswordException("Password seems to be wrong.");
                }
            }
            // The blob is replaced and both markers cleared only after a verified header, so a
            // failed attempt leaves the reader unchanged for another try.
            keyData = newKeyData;
            keyType = 0;
            salt = null;
        } catch (InvalidKeyException e) {
            throw new NoUsableCertificateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new NoUsableCertificateException(e);
        } catch (NoSuchPaddingException e) {
            throw new NoUsableCertificateException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new NoUsableCertificateException(e);
        }
    }

    /**
     * Expects data to hold at least four bytes.
     */
    private static boolean isRsa2Header(byte[] data) {
        return data[0] == 'R' && data[1] == 'S' && data[2] == 'A' && data[3] == '2';
    }
}
