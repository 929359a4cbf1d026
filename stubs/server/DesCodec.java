// Part of the stand-in for the app's server, which can't be had: token encryption as the app's web/Crypto does it.
package server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding with this build's IV. The app key (comma-separated hex bytes) is used when
 * the key text is null or empty; otherwise the UTF-8 bytes of the key text (first 8 used).
 * Output is Base64 like Android's Base64.DEFAULT: 76-char lines, each ended by "\n".
 */
public final class DesCodec {
    public static final String APP_KEY = "53,6f,6c,4d,65,76,31,6b";
    public static final String APP_IV = "12,34,56,78,90,ab,cd,ef";

    private DesCodec() {
    }

    public static String encrypt(String plain, String userKey) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, userKey);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            String b64 = Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(out);
            return b64.isEmpty() ? "" : b64 + "\n";
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed: " + e, e);
        }
    }

    /** Returns null when the text cannot be decoded or decrypted with this key. */
    public static String decrypt(String token, String userKey) {
        if (token == null) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(token.replaceAll("\\s", ""));
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, userKey);
            // A wrong key now and then leaves a valid padding: its bytes are then no UTF-8 text.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(cipher.doFinal(data))).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String userKey) throws Exception {
        byte[] key = userKey == null || userKey.isEmpty()
                ? hexToBytes(APP_KEY)
                : userKey.getBytes(StandardCharsets.UTF_8);
        SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secret, new IvParameterSpec(hexToBytes(APP_IV)));
        return cipher;
    }

    static byte[] hexToBytes(String list) {
        String[] parts = list.split(",");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
        }
        return out;
    }
}
