/*
 * Encrypts and decrypts text with AES in CBC mode. The stream variants read the whole stream as
 * UTF-8 text, close it, and reuse the string methods, so their byte format is identical to the
 * text format. decrypt only recovers the plaintext when given exactly what encrypt produced with
 * the same key string.
 */
package com.cysanor.beeeye.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地文件加解密工具。密文为Base64文本：随机IV加上AES/CBC密文，密钥取自key字符串的SHA-256。
 * 流的方法与文本的方法格式相同，encrypt(key, InputStream)的结果即为流内容文本加密后的字节。
 */
public class CryptoTools {

	public static String encrypt(String key, String plainText) throws Exception {
		byte[] iv = new byte[16];
		// A new random IV on each call means encrypting the same text twice gives different
		// output.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
		byte[] encrypted = cipher.doFinal(plainText.getBytes("utf-8"));
		// Layout example: 5 bytes of UTF-8 text pad to one 16-byte block, so all holds 16 + 16 =
		// 32 bytes and the Base64 string is 44 characters long.
		byte[] all = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
		return Base64.getEncoder().encodeToString(all);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		// The MIME decoder tolerates line breaks inside the text, and trim drops surrounding
		// whitespace. The first 16 decoded bytes are the IV and the rest is ciphertext. Input
		// shorter than 16 bytes makes the length negative and fails with an exception, and a wrong
		// key normally fails on padding.
		byte[] all = Base64.getMimeDecoder().decode(cipherText.trim());
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 16));
		return new String(cipher.doFinal(all, 16, all.length - 16), "utf-8");
	}

	public static byte[] encrypt(String key, InputStream is) throws Exception {
		return encrypt(key, readAll(is)).getBytes("utf-8");
	}

	public static InputStream decrypt(String key, InputStream is) throws Exception {
		return new ByteArrayInputStream(decrypt(key, readAll(is)).getBytes("utf-8"));
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		// Only the first 16 bytes of the SHA-256 digest are used, so the cipher runs with a
		// 128-bit AES key.
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static String readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		// The stream is closed here once read to its end, so callers must not use it afterwards.
		is.close();
		return bos.toString("utf-8");
	}
}
