/*
 * Wraps and unwraps values through one shared Base64 encryptor: encryptValue prefixes the value
 * with the current time in DateUtils.SIMPLE_DATE_FORMAT_TIME and a "|||" separator before
 * encrypting, and decryptValue reverses this, rejecting results without exactly that shape.
 */
package pt.bratevex.dif.servermanager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;
import pt.bratevex.utils.crypto.impl.EncryptorBase64Impl;

public class ServerManagerUtils {
    
    /**
     * Built on first use by getEncriptor and reused by both directions, so encryption and
     * decryption share the same seed.
     */
    private static EncryptorBase64Impl encriptor = null;

    public static String decryptValue(String encriptedValue) throws ServerManagerException, CryptoException {
        EncryptorBase64Impl encriptor = getEncriptor();

        DateFormat df = new SimpleDateFormat (DateUtils.SIMPLE_DATE_FORMAT_TIME);
        // Decryption: the value is expected as "<timestamp>|||<value>"
        String decriptedServerURL = encriptor.decrypt(encriptedValue);
        String[] decriptions = decriptedServerURL.split("\\|\\|\\|");
        // A value that itself contains "|||" splits into more than two parts, and split drops a
        // trailing empty value so "ts|||" gives one part, so both cases are rejected here.
        if (decriptions.length != 2)
            throw new ServerManagerException("Parameter is invalid. Security check on decription failed!");
        
        String dateTimeDecription = decriptions[0];
        String serviceURLDecrypted = decriptions[1];
        
        try {
            // Only the timestamp's format is checked; the parsed date is discarded and not
            // compared with the current time.
            df.parse(dateTimeDecription);
        } catch (ParseException e) {
            throw new ServerManagerException("Parameter is invalid. Security check on decription failed!", e);
        }
        return serviceURLDecrypted;
    }

    private static EncryptorBase64Impl getEncriptor() {
        if (encriptor == null) {
            encriptor = new EncryptorBase64Impl();
            encriptor.setSeed("SERVER_MANAGER_SEED_PLACEHOLDER");
        }
        return encriptor;
    }

    public static String encryptValue(String value) throws CryptoException {
        DateFormat df = new SimpleDateFormat (DateUtils.SIMPLE_DATE_FORMAT_TIME);

        String valueToEncrypt = df.format(new Date())+"|||"+value;

        EncryptorBase64Impl encriptor = getEncriptor();
        return encriptor.encrypt(valueToEncrypt);
    }
    
}
