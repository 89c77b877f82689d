/*
 * XORs byte arrays in place with a repeating string key; encrypt and decrypt share one routine,
 * since applying it twice restores the data.
 */
package xor;

/**
 * 异或加密
 */
public class XorUtils {

    private static byte[] xorBytes(byte[] data, String key) {
        if (data==null || data.length==0) {
            return data;
        }
        byte[] bytes = data;
        for(int i=0,len=bytes.length;i<len;i++){
            // The key repeats: with a 3-char key, byte 4 uses key char 1 because 4 % 3 = 1.
            bytes[i] ^= key.charAt(i%key.length());
        }

        return data;
    }

    /**
     * 加密字节数组
     */
    public static byte[] encrypt(byte[] data, String key) {
        return xorBytes(data, key);
    }


    /**
     * 解密字节数组
     */
    public static byte[] decrypt(byte[] data, String key) {
        return xorBytes(data, key);
    }

}
