/*
 * Checks the hex digests that Hashing returns against fixed values for "abc", how an array of
 * fields is joined before hashing, and that an unknown algorithm name fails.
 */
package com.zalsaro.encryption;

import static org.junit.Assert.assertEquals;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;

public class HashingTest {

    @Test
    public void knownDigests() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hashing.generateHash256("abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", Hashing.generateHash("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hashing.generateMD5Hash("abc"));
    }

    @Test
    public void fieldsJoinWithHashAndNullAsEmpty() throws Exception {
        // Fields are joined with a single "#" and null counts as empty: "a" + "#" + "" + "#" + "b"
        // gives "a##b".
        assertEquals(Hashing.generateHash("a##b"), Hashing.generateHash(new String[] {"a", null, "b"}));
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void unknownAlgorithmThrows() throws Exception {
        Hashing.generateHash("abc", "NO-SUCH");
    }
}
