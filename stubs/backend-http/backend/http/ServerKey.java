package backend.http;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The stand-in server's own test key: the private half (PKCS#8, RSA 2048, generated for these stand-ins)
 * of the public key the app ships as the asset rsa_public_key.pem. The app sends passwords RSA-encrypted
 * with that key (CrashLogger.encrypt: RSA/ECB/PKCS1Padding, Base64); the stand-ins read them with
 * {@link #decrypt}.
 */
public final class ServerKey {

    private static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQClbVoxpQEeZrkdZduUbQlpXRgDHWnTR7hsdfK2IqJIGvXu"
            + "vXYZhSlUejU7SGLNIvn24yUSWHNTRhGP7T4LvxAjO+HYlD1WCiLja8DBVYFMUZOOh0Cdn9bK0XkUZQd8JkT2K8+RRVT2D8hm"
            + "oNqzyRyde+GAcCMabDdz669Hv3p50H4YJxpy3XO+dyil1bxCt8ZyAIFdjbmtoOlQFK4VXftx+dKjwDeHEMVRco+o1n8xG9HP"
            + "TqcIfUDpC3lk4Cbqb5URxh78XEWNukYrOH4zMp+GIAuIRsHR7FdA4tThdiodzoIfPs+OCB8XAz29H7MOPFBtJ9jfMVfCK+9o"
            + "HZhtJfaXAgMBAAECggEADAGaRLUhlifFcq1EWQrq3nNLvVoipptzdqe+1FpCJfKS+99TVXnVLJTsDR/tT88kjjchJyo1QIt6"
            + "1dPVp3uX+76qXxIvO3Hj41acOEvw5O2cxIDrfyUtLS4z1/eXKfsLEUTPvU7nYi52EIDHLro/ceyeSriYy5+kDK1D3PS4OmP6"
            + "B64z22KdQQmfHGneyzUomuVqnSJeXbLRC/nPTiiAg5vYAH0qlJTJETOkOZaBl+wXpIZoPqbwmnWbu4W3DUZmW2Xf2P0zpnFb"
            + "+0WxaGmGHA4SGP43uqIMlf53bU4m2aQ1GRT1FOnK/3Q0f6v3F52TyykkIaKev6T02Y0L+LQ/+QKBgQDUkKNFoaScHJ65T05N"
            + "/DmLwEJF0n1fA2pp/0V2i3Zi638WbWlmSyN3I0aRmsqW/iGT3QtGgus28PFqKNFiVGhsclX4lZ9H1OcrpFCo7Jvh1y3kJflz"
            + "WczovYpO3Pkgu4qUE/VNEli82H6tnDzuG53botH4liM3xf0hazoZGsfESQKBgQDHOupANmhATllGTCtisxtKDqn+zasd3tAr"
            + "lMsOvnipSNyoHnzB6J6A2oXL/SlBtRtdiHLAgit4F67x+c6HSMwcHssRSK0v5wCq0HFWF0HBm6sTK7Xectw5ao7w3VszpQAa"
            + "NzPB1mhDlG6pDeOP+8Jp4PiB+dgKfwmrHIOdJuwj3wKBgFws2FBClwIHOyD6bedNX5rlZRen/iusbIHIa1PLiCu/GR4dld4A"
            + "6UEpb9mF+SHe06qt6MzLyrnJY7Z4Osvb9GhKcFNadnaMsS3wk/WcnMAjMkhD21cU8tFeF9K46eMy0BYETZP9R7OkYdJg9N7/"
            + "5MUwZsLYQC9YULskJ05pmYTZAoGADXhXRDYpgEeL06vstwSjELPDHJ4tNpzM+FVcEUghgliRyrAdAUNIDDA6IZuhQXcMPZuv"
            + "HoLui3UWd/fK1ey/GBug4S9Hvlhg/CuRrh9ua7eprmcjKcIcT6l7tp9QvkImqp8W2cE0VXVgsf9lZmPANkZmpusMh1ElhzMr"
            + "VuG9z4MCgYEAgQp5FHW1cwvF7HUnmwTKkCjpxhw779d7s9E0MJCSN/MDPK/sP3yii01jH96/G+jh6q/B1oCV0TbkhB3SqReS"
            + "sTko6i8KWqQUgB9hv7tvw+FoQMqDQl4OMhx0zLSOF+4IFBO6Idcx7Qcelk8Un54E47OPBJNXDEVpofoldDyrxts=";

    private ServerKey() {
    }

    /** The password the app encrypted, or null when the value does not decrypt with this key. */
    public static String decrypt(String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
