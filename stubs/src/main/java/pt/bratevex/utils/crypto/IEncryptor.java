// Replacement of the maker's utility library (reversible text encryption).
package pt.bratevex.utils.crypto;

import pt.bratevex.utils.crypto.exeption.CryptoException;

public interface IEncryptor {

	public void setSeed(String seed);

	public String encrypt(String text) throws CryptoException;

	/**
	 * Encrypts with a key made from the seed and the given key text.
	 */
	public String encrypt(String text, String key) throws CryptoException;

	public String decrypt(String encryptedText) throws CryptoException;

	/**
	 * Reverses encrypt(String, String) with the same key text.
	 */
	public String decrypt(String encryptedText, String key) throws CryptoException;
}
