/*
 * Produces hex-encoded message digests; every public method funnels into generateHash(String,
 * String). That method digests the input's default-charset bytes with the named MessageDigest
 * algorithm and writes each byte as two lowercase hex digits. The single-string overload and the
 * varargs overload both use SHA-512, the varargs one after joining its fields with '#'.
 */
package com.zalsaro.encryption;

import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public class Hashing {

    /**
     * This method will create the SHA-256 hash for the input string.
     */
    public static String generateHash256(String input) throws Exception {
        // Yields 64 lowercase hex characters; AESUtil uppercases them before use.
        return generateHash(input, "SHA-256");
    }

    public static String generateHash(String input) throws Exception {
        return generateHash(input, "SHA-512");
    }

    public static String generateMD5Hash(String input) throws Exception {
        return generateHash(input, "MD5");
    }

    public static String generateHash(String inputString, String algorithm) throws Exception {
        // An algorithm name the runtime does not support throws NoSuchAlgorithmException.
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(inputString.getBytes());

        byte[] byteData = md.digest();

        //convert the bytes to lowercase hex
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < byteData.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255; for example byte -1 gives
            // "ff" and byte 10 gives "a".
            String hex = Integer.toHexString(0xff & byteData[i]);
            // Pads single-digit values, so byte 10 becomes "0a" and every byte contributes exactly
            // two characters.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Joins the fields with '#' (null fields as empty) and hashes the result with SHA-512.
     */
    public static String generateHash(String... fields) throws Exception {
        // A call with exactly two strings binds to generateHash(String, String) and treats the
        // second string as the algorithm name, so two fields must be passed as an array. A single
        // string binds to the one-argument SHA-512 overload, which gives the same digest.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            // The separator goes before every field except the first, so ("a", null, "b") joins to
            // a##b and zero fields hash the empty string.
            if (i > 0) {
                sb.append("#");
            }
            sb.append(StringUtils.defaultString(fields[i]));
        }
        return generateHash(sb.toString(), "SHA-512");
    }
}
