/*
 * Turns Base64 text into an RSA PublicKey.
 */
package com.calrovel.live.utils.string.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Loads RSA keys from their Base64 text.
 */
public class RSAEncrypt {

    /**
     * The text is the Base64 of an X.509 SubjectPublicKeyInfo; line breaks are allowed.
     */
    public static PublicKey loadPublicKey(String publicKeyText) throws Exception {
        byte[] keyBytes = Base64Utils.decode(publicKeyText);
        // Decoding and parsing errors are thrown to the caller; PEM header lines must be removed
        // first, since they are not Base64.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }
}
