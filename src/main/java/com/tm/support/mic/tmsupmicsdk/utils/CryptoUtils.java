/*
 * DES-encrypts strings with a fixed class key and renders the cipher bytes as uppercase hex;
 * encryptToHex chains UTF-8 getBytes, desEncrypt and bytesToHex, and a Base64 helper encodes bytes
 * without line breaks.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtils {
    private static final String secretKey = "YOUR_DES_KEY";
    private static String CHARSET = "UTF-8";

    public static String bytesToHex(byte[] bytes) {
        String hexStr = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0–255, so -1 gives "ff" rather than a
            // sign-extended "ffffffff"; byte 0x0A gives "a".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            // Pad a single hex digit with a leading zero
            if (str.length() == 1) {
                hexStr += ("0" + str);
            } else {
                hexStr += str;
            }
        }
        // Make it a capital letter
        return hexStr.toUpperCase();
    }

    /**
     * 加密 转化为HexString
     */
    public static String encryptToHex(String beforeEncrypt) {
        String encrypted = beforeEncrypt;
        try {
            // Null or empty input, and any exception during encryption, return the original string
            // unchanged after printing the trace.
            if (beforeEncrypt != null && beforeEncrypt.length() > 0) {
                byte[] byteHex = desEncrypt(beforeEncrypt.getBytes(CHARSET));
                encrypted = bytesToHex(byteHex);//转化为16进制字符串
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encrypted;
    }

    public static String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * 客户端的des加密
     *
     * @param datasource byte[]
     * @return byte[]
     */
    public static byte[] desEncrypt(byte[] datasource) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // The key bytes use the platform default charset; DESKeySpec reads only the first 8 bytes
        // and throws if fewer are given.
        byte[] key = secretKey.getBytes();
        DESKeySpec desKeySpec = new DESKeySpec(key);

        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // Plain "DES" leaves mode and padding to the provider's defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] actualPrice = cipher.doFinal(datasource);
        return actualPrice;
    }

}
