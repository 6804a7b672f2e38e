/*
 * Stateless static helpers that turn strings into tokens: generateRandomId draws a ten-character
 * id, shortMd5 shortens the 32-digit MD5 hex of a text to sixteen characters by hopping through
 * it, and aesEncrypt encrypts text with AES in CBC mode and returns the ciphertext as upper-case
 * hex. The private md5Hex and toHexString do the byte-to-hex work for the last two.
 */
package com.pelranor.tvconnector.sdk.config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * Appends ten characters, each picked by nextInt(36) from the 36-entry table, so every entry
     * can be chosen; a fresh Random is made per call. If anything in the try throws, the exception
     * is printed and null is returned.
     */
    public static String generateRandomId() {
        String uuid = null;
        try {
            StringBuilder sb = new StringBuilder();
            char[] chars = {'0', 'a', 'q', '1', 'b', 's', '2',
                    'r', 'c', '3', 't', 'd', '4', 'u', 'e', '5',
                    'g', 'v', '6', 'f', 'p', '7', 'h', 'w', '8',
                    'o', 'x', '9', 'i', 'j', 'k', 'l', 'm', 'n',
                    'y', 'z'};
            Random random = new Random();
            while (sb.length() < 10) {
                int index = random.nextInt(36);
                sb.append(chars[index]);
            }
            uuid = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static String shortMd5(final String text) {
        String result = null;
        if (text != null) {
            String md5str = md5Hex(text, "utf-8", "MD5");
            StringBuffer sb = new StringBuffer();
            // Example: if the hex starts with "a0", 'a' (code 97, 97 % 3 = 1) is taken and the
            // index moves by 2; a '0' (48) moves it by 1 and a '2' (50) by 3. Steps are thus 1 to
            // 3, and the modulo wraps the index within the 32-character digest, so positions can
            // repeat.
            for (int i = 0, index = 0; i < 16; i++) {
                sb.append(md5str.charAt(index));
                index += (md5str.charAt(index) % 3) + 1;
                index %= md5str.length();
            }
            result = sb.toString();
        }
        return result;
    }

    public static String aesEncrypt(final String content,
            final String passwd) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            // NoPadding adds nothing, so the content is zero-filled up to the next multiple of the
            // block size; with AES's 16-byte blocks, 20 bytes become 20 + (16 - 4) = 32 and 32
            // bytes stay 32. The new array starts zeroed, so copying the content in leaves the
            // tail as the padding.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength
                        + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            // The password's bytes are the key and its reversed text's bytes the IV, so init
            // succeeds only when they give a valid AES key length and a 16-byte IV; otherwise, as
            // with a null argument, the exception is printed and null returned.
            SecretKeySpec keyspec = new SecretKeySpec(passwd.getBytes(), "AES");
            StringBuffer sb = new StringBuffer(passwd);
            sb = sb.reverse();
            String iv = sb.toString();
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);
            result = toHexString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the digest as lower-case hex, two digits per byte, so 32 characters for MD5; an
     * unavailable algorithm or charset returns origin unchanged, and null gives null.
     */
    private static String md5Hex(final String origin, final String charsetName,
                          final String alg) {
        String resultString;
        if (origin != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance(alg);
                md5.reset();
                md5.update(origin.getBytes(charsetName));
                byte[] resultByte = md5.digest();

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < resultByte.length; i++) {
                    if (Integer.toHexString(0xFF & resultByte[i]).length() == 1) {
                        sb.append("0").append(
                                Integer.toHexString(0xFF & resultByte[i]));
                    } else {
                        sb.append(Integer.toHexString(0xFF & resultByte[i]));
                    }
                }
                resultString = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                resultString = origin;
            } catch (UnsupportedEncodingException e) {
                resultString = origin;
            }
        } else {
            resultString = null;
        }
        return resultString;
    }

    /**
     * Upper-case form of md5Hex's encoding: bytes {0x0f, 0xa0} give "0FA0", and the & 0xFF keeps a
     * negative byte from sign-extending into eight hex digits.
     */
    private static String toHexString(final byte[] b) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                s = '0' + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

}
