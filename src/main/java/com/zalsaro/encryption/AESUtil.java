/*
 * Turns request text into uppercase hex ciphertext and back. encrypt flattens JSON-style text into
 * key=value pairs joined by pipes, appends a SHA-256 checkSum pair, then encrypts with
 * AES/CBC/PKCS5Padding. decrypt reverses the hex and cipher steps and rebuilds a flat JSON-style
 * object from the pairs. Both directions get their key from makeKey and their IV from makeIv, so
 * ciphertext decrypts only under the same key source and IV. Cipher failures surface as unchecked
 * exceptions that carry the cause.
 */
package com.zalsaro.encryption;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class AESUtil {

    /**
     * Used only when the encryption.key system property is absent; its UTF-8 byte length must be a
     * valid AES key size (16, 24 or 32) or cipher initialisation throws.
     */
    private static final String ENCRYPTION_KEY = "ACME-1234ACME-12ACME-1234ACME-12";
    /**
     * Its UTF-8 bytes form the CBC IV, which must be exactly 16 bytes long or cipher
     * initialisation throws.
     */
    private static final String ENCRYPTION_IV = "4e5Wa71fYoT7MFEX";

    /**
     * This method will return the encrypted pay-load in HEX format.
     *
     * @param src
     * @return encData
     */
    public static String encrypt(String src) {
        String encryptedValue = "";

        try {

            System.out.println(src);
            //Formatted Request.
            src = createFormattedRequest(src);

            // The checksum is computed over the already-flattened text, so it covers exactly the
            // pairs that get encrypted; for example a=1 becomes a=1|checkSum= followed by 64
            // uppercase hex characters.
            src = addChecksumToResponse(src);

            System.out.println("ROBIN----" + src);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, makeKey(), makeIv());

            // Encodes with the platform default charset, and decrypt decodes with the same
            // default, so both ends must run with matching charsets.
            byte[] encVal = cipher.doFinal(src.getBytes());

            // Each ciphertext byte becomes two hex digits, so a 20-byte plaintext padded to 32
            // bytes yields 64 characters.
            encryptedValue = Hex.encodeHexString(encVal).toUpperCase();

            System.out.println("EncData:" + encryptedValue);

        } catch (Exception e) {
            // Any failure, including a wrong key or IV length, is rethrown unchecked with the
            // original exception attached as the cause.
            throw new IllegalStateException("Error in encryption: " + e.getMessage(), e);
        }

        return encryptedValue;
    }

    /**
     * This method will append check-sum to the request received and return
     * updated response.
     */
    public static String addChecksumToResponse(String src) {
        String result = "";
        try {
            // A SHA-256 digest is 32 bytes, which gives 64 hex characters; it is uppercased to
            // match the ciphertext's case.
            String checksum = Hashing.generateHash256(src).toUpperCase();

            src = src + "|checkSum=" + checksum;

            result = src;

        } catch (Exception e) {

            // On failure the error is only printed and the empty initial result is returned
            // instead of throwing.
            System.out.println("Error in appending Checksum: " + e.getMessage());
        }
        return result;

    }

    /**
     * This method will return the formatted request
     */
    public static String createFormattedRequest(String src) {
        String result = "";
        try {
            // Worked example: {"a":"1","b":"2"} becomes {"a":"1|b":"2"}, then {"a=1|b=2"}, and
            // after both wrappers are stripped it becomes a=1|b=2.
            src = src.replace("\",\"", "|").replace("\":\"", "=").replace("{\"", "").replace("\"}", "");

            // Folds a txns array into the same pair list by removing the txns":[ prefix and
            // turning a ],\" boundary into a pipe. Text already in pipe form, like main's enquiry,
            // passes through unchanged.
            src = src.replace("txns\":[", "").replace("],\"", "|");

            result = src;

        } catch (Exception e) {

            throw new IllegalArgumentException("Error in formatting Request: " + e.getMessage(), e);
        }

        return result;
    }

    /**
     * This method will return the decrypted response.
     *
     * @param src
     * @return decrypted
     */
    public static String decrypt(String src) {
        String decrypted = "";
        try {
            //Decryption for hex request
            src = src.replace(" ", "+");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, makeKey(), makeIv());
            // The hex must decode to a whole number of 16-byte blocks with valid padding under the
            // same key and IV, otherwise doFinal throws.
            decrypted = new String(cipher.doFinal(Hex.decodeHex(src.toCharArray())));

            // The checkSum pair is still present here and is not verified, so it ends up as a
            // checkSum property in the rebuilt object.
            decrypted = createDecryptedRequest(decrypted);

        } catch (Exception ex) {

            throw new IllegalArgumentException("Error in decryption: " + ex.getMessage(), ex);
        }

        return decrypted;
    }

    /**
     * This method will return the formatted decrypted response
     */
    public static String createDecryptedRequest(String decryptedStr) {
        try {
            // Worked example: a=1|checkSum=AB becomes a=1","checkSum=AB and then
            // a":"1","checkSum":"AB.
            decryptedStr = decryptedStr.replace("|", "\",\"").
                    replace("=", "\":\"");
            // Adding the outer quote-brace wrappers completes it as {"a":"1","checkSum":"AB"}.
            decryptedStr = "{\"" + decryptedStr + "\"}";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedStr;
    }

    static AlgorithmParameterSpec makeIv() {
        try {
            return new IvParameterSpec(ENCRYPTION_IV.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    static Key makeKey() {
        try {
            // The encryption.key system property, when set, overrides the constant for both
            // encryption and decryption.
            byte[] key = System.getProperty("encryption.key", ENCRYPTION_KEY).getBytes("UTF-8");
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param args the command line arguments
     *
     * @throws java.lang.Exception
     */
    public static void main(String args[]) throws Exception {

        String enquiry = "merchantCode=MERCHANT_CODE|reservationId=737545992|txnAmount=59|currencyType=INR|appCode=BOOKING|pymtMode=Internet|txnDate=20170227|securityId=CRIS|RU=https://payments.example/eticketing/BankResponse";

        //encrypting enquiry data
        String enquiryData = AESUtil.encrypt(enquiry);

        //decrypting enquiry data
        String decrypted = AESUtil.decrypt(enquiryData);

        // Prints the hex ciphertext and the rebuilt JSON-style text, which includes the checkSum
        // property.
        System.out.println("encrypted: " + enquiryData);
        System.out.println("decrypted: " + decrypted);

    }

}
