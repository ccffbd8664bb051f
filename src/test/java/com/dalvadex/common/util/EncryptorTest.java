package com.dalvadex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryption round trip, and the key-code check refusing what is no key code (no key is made here).
 */
class EncryptorTest {

    @Test
    void encryptedTextDecryptsBackAndAnEmptyOrUndecryptableKeyCodeIsRefused() {
        // The ciphertext differs from the text and decrypts back to it.
        String secret = Encryptor.encrypt("trader@desk");
        assertNotEquals("trader@desk", secret);
        assertEquals("trader@desk", Encryptor.decrypt(secret));

        Logger logger = LoggerFactory.getLogger(EncryptorTest.class);
        // An empty key code and one that cannot be decrypted are both refused.
        assertFalse(Encryptor.checkKeyCodeIsLegal(1, "trader", "desk", "", logger, null));
        assertFalse(Encryptor.checkKeyCodeIsLegal(1, "trader", "desk", "not-a-key-code", logger, null));
    }
}
