package br.com.dravarel.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a random IV written in front of the cipher text; both travel as one hex string.
 */
public class SecurityUtils {

	private static final String TRANSFORMACAO = "AES/CBC/PKCS5Padding";
	private static final String SEGREDO = "br.com.dravarel.lib.util.SecurityUtils";
	private static final int TAMANHO_IV = 16;

	public static String encryptToHex(String texto) throws Exception {
		byte[] iv = new byte[TAMANHO_IV];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
		cipher.init(Cipher.ENCRYPT_MODE, chave(), new IvParameterSpec(iv));
		byte[] cifrado = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));

		byte[] saida = new byte[iv.length + cifrado.length];
		System.arraycopy(iv, 0, saida, 0, iv.length);
		System.arraycopy(cifrado, 0, saida, iv.length, cifrado.length);
		return toHex(saida);
	}

	/**
	 * Reverses encryptToHex; hex digits may be in either case.
	 */
	public static String decrypt(String hex) throws Exception {
		byte[] entrada = fromHex(hex);
		Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
		cipher.init(Cipher.DECRYPT_MODE, chave(), new IvParameterSpec(entrada, 0, TAMANHO_IV));
		byte[] texto = cipher.doFinal(entrada, TAMANHO_IV, entrada.length - TAMANHO_IV);
		return new String(texto, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec chave() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEGREDO.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

}
