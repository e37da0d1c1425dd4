/*
 * Round-trip tests for AESUtil: encrypt yields uppercase hex, and decrypt returns the request as a
 * JSON object whose last field, checkSum, is the uppercase SHA-256 hex of the request's pipe form.
 * The tests also cover non-hex input, the encryption.key system property and what main prints.
 */
package com.zalsaro.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class AESUtilTest {

    /**
     * Recomputes the expected checkSum on its own, so a change to the digest or its letter case
     * inside AESUtil shows up as a mismatch.
     */
    private static String checkSum(String pipeForm) {
        return DigestUtils.sha256Hex(pipeForm).toUpperCase();
    }

    @Test
    public void pipeRequestEncryptsToUpperHexAndDecryptsToJsonWithChecksum() {
        String request = "merchantCode=M1|reservationId=42|txnAmount=59";

        String encrypted = AESUtil.encrypt(request);

        assertTrue(encrypted, encrypted.matches("[0-9A-F]+"));
        // Keys keep their input order in the JSON, and the checksum covers the original pipe
        // string, not the JSON text.
        assertEquals("{\"merchantCode\":\"M1\",\"reservationId\":\"42\",\"txnAmount\":\"59\",\"checkSum\":\""
                + checkSum(request) + "\"}", AESUtil.decrypt(encrypted));
    }

    @Test
    public void jsonRequestIsTurnedIntoPipeFormBeforeChecksum() {
        assertEquals("{\"a\":\"1\",\"b\":\"2\",\"checkSum\":\"" + checkSum("a=1|b=2") + "\"}",
                AESUtil.decrypt(AESUtil.encrypt("{\"a\":\"1\",\"b\":\"2\"}")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void decryptOfNonHexThrows() {
        AESUtil.decrypt("not hex");
    }

    @Test
    public void keyComesFromTheEncryptionKeySetting() {
        String withDefaultKey = AESUtil.encrypt("a=1");
        String decrypted = AESUtil.decrypt(withDefaultKey);
        // The key is read from this property at call time: the ciphertext changes while the
        // decrypted text stays the same.
        System.setProperty("encryption.key", "0123456789abcdef0123456789abcdef");
        try {
            String withSetKey = AESUtil.encrypt("a=1");
            assertNotEquals(withDefaultKey, withSetKey);
            assertEquals(decrypted, AESUtil.decrypt(withSetKey));
        } finally {
            // Cleared so that later tests run with the default key again.
            System.clearProperty("encryption.key");
        }
    }

    @Test
    public void mainPrintsTheDecryptedEnquiry() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes sure each line main prints reaches the buffer before it is inspected.
        System.setOut(new PrintStream(captured, true));
        try {
            AESUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString(), captured.toString().contains(
                "decrypted: {\"merchantCode\":\"MERCHANT_CODE\",\"reservationId\":\"737545992\""));
    }
}
