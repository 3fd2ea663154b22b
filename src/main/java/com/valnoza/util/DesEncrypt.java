/*
 * Triple-DES string cipher: the constructor builds a 168-bit key from a seed string, encrypt turns
 * text into uppercase hex ciphertext and decrypt reverses it. Both directions use the one key
 * field, so text encrypted by one instance decrypts in another only if both derive the same key.
 */
package com.valnoza.util;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * DESede加密与解密 密钥长度为168位 使用hex编码为输出结果
 * 
 */
public final class DesEncrypt {

	private Key key = null;

	/**
	 * 构造函数
	 */
	public DesEncrypt() {
		getKey("KEY_PLACEHOLDER");
	}

	/**
	 * 获得密钥
	 * 
	 * @param strKey
	 */
	public void getKey(String strKey) {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
			// The generator draws from this SHA1PRNG seeded with the string's bytes, so the seed
			// string steers which key is produced.
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			secureRandom.setSeed(strKey.getBytes());
			keyGen.init(168, secureRandom);

			key = keyGen.generateKey();
			keyGen = null;
		} catch (Exception e) {
			// On failure the trace is printed and key keeps its earlier value, null on first use.
			e.printStackTrace();
		}
	}

	/**
	 * 加密明文字符串
	 * 
	 * @param encryptStr
	 * @return
	 */
	public String encrypt(String encryptStr) {
		// Uses the platform default charset; decrypt decodes with the same default, so both ends
		// must share it.
		byte[] encryptByte = getEncCode(encryptStr.getBytes());

		return (byte2hex(encryptByte));
	}

	/**
	 * 解密密文字符串
	 * 
	 * @param decryptStr
	 * @return
	 */
	public String decrypt(String decryptStr) {
		byte[] decryptByte = getDesCode(hex2byte(decryptStr.getBytes()));

		return (new String(decryptByte));
	}

	/**
	 * 加密
	 * 
	 * @param decryptByte
	 * @return
	 */
	private byte[] getEncCode(byte[] decryptByte) {
		byte[] encryptByte = null;
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptByte = cipher.doFinal(decryptByte);
			cipher = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cipher = null;
		}

		return encryptByte;
	}

	/**
	 * 解密
	 * 
	 * @param encryptByte
	 * @return
	 */
	private byte[] getDesCode(byte[] encryptByte) {
		Cipher cipher = null;
		byte[] decryptByte = null;

		try {
			cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, key);
			decryptByte = cipher.doFinal(encryptByte);
			cipher = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cipher = null;
		}

		return decryptByte;
	}

	/**
	 * 字节数组转为16进制
	 * 
	 * @param b
	 * @return
	 */
	public String byte2hex(byte[] b) {
		String tmpStr = "";
		String resultStr = "";

		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF drops sign extension, e.g. byte -1 gives ff and byte 10 gives a,
			// padded below to 0a.
			tmpStr = Integer.toHexString(b[n] & 0XFF);

			if (tmpStr.length() == 1) {
				resultStr = resultStr + "0" + tmpStr;
			} else {
				resultStr = resultStr + tmpStr;
			}
		}

		return resultStr.toUpperCase();
	}

	/**
	 * 16进制转为字节数组
	 * 
	 * @param b
	 * @return
	 */
	public byte[] hex2byte(byte[] b) {
		// An odd length cannot form whole bytes, so null comes back; otherwise each pair parses as
		// base 16, e.g. 0AFF gives 10 and -1 after the byte cast.
		if ((b.length % 2) != 0) {
			return null;
		}

		byte[] b2 = new byte[b.length / 2];
		String tmpStr = null;
		for (int n = 0; n < b.length; n += 2) {
			tmpStr = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(tmpStr, 16);
		}

		return b2;
	}
}
