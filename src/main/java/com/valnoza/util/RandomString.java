/*
 * Builds random strings from ten digits and 26 uppercase letters; a length below 1 gives an empty
 * string.
 */
package com.valnoza.util;

import java.util.Random;

public final class RandomString{

	/**
	 * 生成由数字和大写字母组成的随机字符串
	 * @param length 长度
	 * @return 随机字符串
	 */
	public static String randomString(int length){
		Random randGen = new Random();
		char[] numbersAndLetters = ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
		if(length < 1){
			return "";
		}
		char[] randBuffer = new char[length];
		for(int i = 0; i < randBuffer.length; i++){
			// nextInt(36) spans exactly the 36-character alphabet.
			randBuffer[i] = numbersAndLetters[randGen.nextInt(36)];
		}

		return new String(randBuffer);
	}

}
