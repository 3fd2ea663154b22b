/*
 * Hashes UTF-8 text with MD5 and formats the digest as hex.
 */
package com.valnoza.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，以32位大写16进制输出（用于比较存储的密码与标志）
 */
public final class MDSecret {

	public String getMDSecret(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Signum 1 keeps the number positive and %032X pads zeros, so a digest starting with 0x00
		// still gives 32 characters.
		return String.format("%032X", new BigInteger(1, digest));
	}
}
