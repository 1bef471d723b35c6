package telleRa;

import java.security.Key;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * PBE加密解密
 * 静态方法，无属性 */
public class PbeCrypto {
	
	/** 算法名称 */
	public static final String ALGORITHM = new String(new byte[] { 80, 66, 69, 87,
			73, 84, 72, 77, 68, 53, 97, 110, 100, 68, 69, 83 });

	/**
	 *  产生1个长度为8的byte数组 
	 * @throws Exception*/
	public static byte[] generateSalt() throws Exception {
		// Generate a 8 byte salt
		byte[] salt = new byte[8];
		new Random().nextBytes(salt);
		return salt;
	}

	/** 把sourceString转化成8个byte数组 
	 * @throws Exception */
	public static byte[] toEightBytes(String sourceString) throws Exception {
		byte[] pass = null;
		if ((sourceString.length()) > 8)
			pass = sourceString.substring(0, 8).getBytes();
		else
			pass = ("00000000".substring(0, 8 - sourceString.length()) + sourceString).getBytes();

		return pass;
	}

	/**
	 * 生成一个密钥key
	 * @param passPhrase 密码
	 * @throws Exception  */
	public static Key makeKey(String passPhrase) throws Exception {
		PBEKeySpec pbeKeySpec;
		SecretKeyFactory keyFac;
		// passPhrase is being used as a password here
		pbeKeySpec = new PBEKeySpec(passPhrase.toCharArray());
		keyFac = SecretKeyFactory.getInstance(PbeCrypto.ALGORITHM);
		return keyFac.generateSecret(pbeKeySpec);
	}

	/**
	 * 加密
	 * @param src 原始字节数组
	 * @param pw 加密密码
	 * @param salt 数组盐分，8个字节长度  
	 * @throws Exception  */
	public static byte[] encrypt(byte[] src, String pw, byte[] salt)
			throws Exception {
		Key sKey = null;
		Cipher pbeCipher = null;
		PBEParameterSpec pbeParamSpec;
		sKey = makeKey(pw);
		pbeParamSpec = new PBEParameterSpec(salt, 100);
		pbeCipher = Cipher.getInstance(ALGORITHM);
		pbeCipher.init(Cipher.ENCRYPT_MODE, sKey, pbeParamSpec);
		return pbeCipher.doFinal(src);
	}

	/**
	 * 解密
	 * @param src 密文字节数组
	 * @param pw 解密密码
	 * @param salt 数组盐分，8个字节长度
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] src, String pw, byte[] salt)
			throws Exception {
		Key sKey = null;
		Cipher pbeCipher = null;
		PBEParameterSpec pbeParamSpec;
		sKey = makeKey(pw);
		pbeParamSpec = new PBEParameterSpec(salt, 100);
		pbeCipher = Cipher.getInstance(ALGORITHM);
		pbeCipher.init(Cipher.DECRYPT_MODE, sKey, pbeParamSpec);
		return pbeCipher.doFinal(src);
	}
}
