/*
 * Derives a fixed-length key from a password and a salt string and returns it as hex. createHash
 * checks the salt, builds a PBEKeySpec, asks SecretKeyFactory for the PBKDF2 algorithm and passes
 * the raw bytes to toHex. Library failures are wrapped in CannotPerformOperationException, so
 * callers catch a single checked type.
 */
package com.ralrovex.android.nissan.Security;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 (HMAC-SHA1) hashing of a password with a given salt. The same inputs always give the
 * same hash, so it can serve as a key that is derived again on every start.
 */
public class SecurityHashGenerator {

    /**
     * The standard Java algorithm name passed to SecretKeyFactory.getInstance.
     */
    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int PBKDF2_ITERATIONS = 1000;
    /**
     * 32 bytes is a key length of 256 bits, which toHex writes as 64 characters.
     */
    private static final int HASH_BYTE_SIZE = 32;

    /**
     * Thrown when the hash cannot be computed: no salt, or the platform lacks the algorithm.
     */
    public static class CannotPerformOperationException extends Exception {

        public CannotPerformOperationException(String message) {
            super(message);
        }

        public CannotPerformOperationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Returns the hash as lowercase hex, 64 characters long.
     */
    public static String createHash(String password, String salt) throws CannotPerformOperationException {
        // An empty salt is rejected as well as a null one.
        if (salt == null || salt.isEmpty()) {
            throw new CannotPerformOperationException("A salt is required.");
        }
        // The salt is read as UTF-8 bytes so the result does not depend on the platform's default
        // charset. The key length is given in bits: 32 * 8 = 256.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
                PBKDF2_ITERATIONS, HASH_BYTE_SIZE * 8);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            return toHex(factory.generateSecret(spec).getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new CannotPerformOperationException("Hash algorithm not supported.", e);
        } catch (InvalidKeySpecException e) {
            throw new CannotPerformOperationException("Invalid key spec.", e);
        } finally {
            // The spec's copy of the password is cleared in finally, whether the hash succeeds or
            // throws.
            spec.clearPassword();
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x prints each byte as two hex digits, and negative bytes as their unsigned value:
            // 10 gives "0a" and -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
