/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding and returns Base64 text, using UTF-8
 * bytes for both key and data.
 */
package com.valsazo.xiaogangsale.util;

import android.util.Base64;

import com.valsazo.xiaogangsale.manager.Constant;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 订单加密：以 Constant.DES_KEY 做 DES 加密，结果为 Base64 文本
 *
 */
public class DesUtil {

	public static String encrypt(String data) throws Exception {
		// DESKeySpec takes the first 8 bytes of the key and throws if there are fewer.
		DESKeySpec keySpec = new DESKeySpec(Constant.DES_KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		// NO_WRAP keeps the output on one line with no line breaks.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
