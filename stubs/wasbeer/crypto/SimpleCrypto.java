/*
 * Stand-in for the wasbeer library's SimpleCrypto, which cannot be had: each character is XORed
 * with the key's characters in turn, so the same call under the same key encrypts and decrypts.
 */
package wasbeer.crypto;

public class SimpleCrypto {
    public String crypt(String text, String key) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
            sb.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
        return sb.toString();
    }
}
