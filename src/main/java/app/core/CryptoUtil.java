/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both directions build their Cipher through the same helper. A string
 * therefore decrypts only with a key whose first 16 UTF-8 bytes match the ones used to encrypt it.
 */
package app.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암호화 유틸 (AES/CBC/PKCS5Padding, Base64 출력)
 * 키 문자열의 앞 16바이트를 키와 IV 로 쓴다 (짧으면 0 으로 채움).
 */
public class CryptoUtil {

	public static String encrypt(String text, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		// The text becomes UTF-8 bytes before encryption. Base64.DEFAULT output can contain line
		// breaks, and decrypt decodes with the same flag.
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.DEFAULT);
	}

	public static String decrypt(String text, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(out, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		// The key is always 16 bytes, which is AES-128. A 3-byte key such as "abc" fills slots 0
		// to 2 and leaves the rest zero, and every byte past the 16th of a longer key is dropped.
		byte[] keyBytes = new byte[16];
		byte[] given = key.getBytes("UTF-8");
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The same 16 bytes serve as both the key and the IV, so decrypting needs nothing but the
		// key string.
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
		return cipher;
	}
}
