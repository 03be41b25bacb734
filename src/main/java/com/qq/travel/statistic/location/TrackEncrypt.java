/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, using a fixed key and IV. It then
 * Base64-encodes the ciphertext into text for transport.
 */
package com.qq.travel.statistic.location;

import com.qq.travel.statistic.basecode.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TrackEncrypt {
    private static String KEY = "YOUR_AES_KEY_16B";
    private static byte[] IV_VALUE = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    /**
     * Returns null after printing the stack trace if any step throws. The key comes from the
     * platform default charset, so it must encode to 16, 24 or 32 bytes for AES.
     */
    private static byte[] encrypt(String strPlain) {
        byte[] buff = null;
        try {
            byte[] key = KEY.getBytes();
            byte[] sim_enc = strPlain.getBytes("utf-8");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV_VALUE));
            buff = cipher.doFinal(sim_enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buff;
    }

    /**
     * Passes encrypt's result straight to Base64.encode, so a failed encryption reaches it as
     * null.
     */
    public static String encode(String plain) {
        byte[] bytes = encrypt(plain);
        return new String(Base64.encode(bytes));
    }
}
