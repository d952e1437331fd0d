// Replacement of the maker's utility library (AES encryption keyed by the seed, as Base64 text).
package pt.bratevex.utils.crypto.impl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pt.bratevex.utils.crypto.IEncryptor;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * AES-256/GCM with a key that is the SHA-256 of the seed (plus the key text, when one is given).
 * The result is the Base64 of a random 12-byte IV followed by the cipher text; decrypting with
 * another seed or key text fails with a CryptoException.
 */
public class EncryptorBase64Impl implements IEncryptor {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private static final SecureRandom random = new SecureRandom();

	private String seed = "";

	@Override
	public void setSeed(String seed) {
		this.seed = seed;
	}

	@Override
	public String encrypt(String text) throws CryptoException {
		return encrypt(text, null);
	}

	@Override
	public String encrypt(String text, String key) throws CryptoException {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);

			Cipher cipher = makeCipher(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CryptoException("Could not encrypt the text", e);
		}
	}

	@Override
	public String decrypt(String encryptedText) throws CryptoException {
		return decrypt(encryptedText, null);
	}

	@Override
	public String decrypt(String encryptedText, String key) throws CryptoException {
		try {
			byte[] data = Base64.getDecoder().decode(encryptedText.trim());
			Cipher cipher = makeCipher(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));

			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CryptoException("Could not decrypt the text", e);
		}
	}

	/**
	 * The cipher for the mode and IV, keyed by the SHA-256 of the seed, and of the key text after a
	 * NUL separator when one is given.
	 */
	private Cipher makeCipher(int mode, String key, GCMParameterSpec iv) throws GeneralSecurityException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");

		digest.update(String.valueOf(seed).getBytes(StandardCharsets.UTF_8));
		if (key != null) {
			digest.update((byte) 0);
			digest.update(key.getBytes(StandardCharsets.UTF_8));
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(digest.digest(), "AES"), iv);
		return cipher;
	}
}
