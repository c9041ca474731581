/*
 * Decrypts Base64 text with an AES key derived from a string, returning null on any failure.
 */
package com.hw.libcommon.tools.encrypt;

import android.util.Base64;

import com.xh.libcommon.tools.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端下发配置的解密。
 */
public class EncryptUtils {

    /**
     * text 为 AES/ECB/PKCS5Padding 密文的 Base64，AES 密钥为 key（UTF-8）的 16 字节 MD5。
     * 返回 UTF-8 明文，失败返回 null。
     */
    public static String decodeString(String text, String key) {
        try {
            // MD5 always gives 16 bytes, so any key string yields a 128-bit AES key.
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("decodeString 失败: " + e.getMessage());
            return null;
        }
    }
}
