/*
 * Checks a license's registration key against the configured client name and an entity id, and
 * builds such keys. generateKey joins three encrypted segments (client, expiry date, edition) with
 * a separator. Each segment is layered through one shared, lazily built Base64 encryptor seeded by
 * getSeed. register stores the key and entity, then calls isRegistered, which runs checkKey and
 * caches only a passing result; later calls then recheck just the expiry. unregister clears the
 * key state so the next check starts over.
 */
package pt.bratevex.dif.dem.objects;

import java.text.ParseException;
import java.util.Date;

import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.IEncryptor;
import pt.bratevex.utils.crypto.exeption.CryptoException;
import pt.bratevex.utils.crypto.impl.EncryptorBase64Impl;

public class LicenseImpl implements ILicense
{

	/**
	 * Date segment value meaning no expiry; when decrypted, checkKey leaves expirationDate null.
	 */
	private static final String FULL_VERSION_DATE = "00000000";
	private static final char[] hideInPlainSight = {'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r'};
	/**
	 * Separator between key segments; simpleKeyCheck rejects any key without at least one
	 * occurrence.
	 */
	private static final String SPLITER_REGISTRATION_KEY = "-&-";
	private static final String variableToReturn = new String(hideInPlainSight);

	/**
	 * Shared across all instances and built on first use by getEncryptator.
	 */
	private static IEncryptor encryptor = null;

	private LicenseEditionType	edition;
	private boolean				active;
	private String				entityId;
	private Date				expirationDate;
	private String				key;
	/**
	 * Becomes true only after a passing check, so a failing key is rechecked on every isRegistered
	 * call.
	 */
	private Boolean				keyChecked;
	private String				name;
	private boolean				registrable;

	private boolean				validKey;

	public LicenseImpl()
	{
		this.active = true;
		this.expirationDate = null;
		this.keyChecked = false;
		this.registrable = true;
		this.validKey = false;
	}

	public LicenseImpl(String name)
	{
		this();
		this.name = name;
	}

	public LicenseImpl(String name, String key)
	{
		this();
		this.name = name;
		this.key = key;
	}

	/**
	 * Fails early on an empty client name, a null entityId or a key without the separator. Segment
	 * 0, decrypted plain and then with the app, must equal the accent-stripped client. Segment 1
	 * then yields the date, which can set expirationDate and fail an expired key. An optional
	 * segment 2 can raise the edition to PREMIUM, and a crypto failure there fails the whole key.
	 */
	private boolean checkKey()
	{
		boolean result = false;

		String client = getClientName();
		if (client == null || "".equals(client))
		{
			DIFLogger.getLogger().debug("The client name is not configured.");
			return false;
		}

		if (entityId == null)
		{
			DIFLogger.getLogger().debug("The entityID cannot be null.");
			return false;
		}

		String theClient = StringUtils.removeAccents(client);
		String theApp = StringUtils.removeAccents(entityId);

		if (!simpleKeyCheck(key))
		{
			return false;
		}

		String[] str = null;
		// Attempt to decrypt the registration codes
		try
		{
			str = key.split(SPLITER_REGISTRATION_KEY);
			String aux = getEncryptator().decrypt(str[0]);
			String clientEnc = getEncryptator().decrypt(aux, theApp);
			result = clientEnc.equals(theClient);
			if (result)
			{
				aux = getEncryptator().decrypt(str[1]);
				aux = getEncryptator().decrypt(aux, theApp);
				String dateEnc = getEncryptator().decrypt(aux, theClient);
				// For example, generateKey called with a null date writes this value, so the
				// decoded key sets no expiration date.
				if (!dateEnc.equals(FULL_VERSION_DATE))
				{
					try
					{
						expirationDate = DateUtils.stringToSimpleDate(dateEnc);
						result = !hasExpired();
					} catch (ParseException e)
					{
						DIFLogger.getLogger().debug(e.getMessage());
						result = false;
					}
				}
			}
			// Set before the result test, so a rejected key or a missing third segment leaves the
			// edition STANDARD.
			edition = LicenseEditionType.STANDARD;
			if (result)
			{
				if (str.length > 2)
				{
					try
					{
						aux = getEncryptator().decrypt(str[2]);
						aux = getEncryptator().decrypt(aux, theApp);
						String decryptEdition = getEncryptator().decrypt(aux, theClient);

						if (LicenseEditionType.PREMIUM.name().equals(decryptEdition))
						{
							edition = LicenseEditionType.PREMIUM;
						}
					} catch (CryptoException e1)
					{
						result = false;
					}
				}
			}
			// Overwrites name with the decrypted client even when it did not match.
			name = clientEnc;
		} catch (CryptoException e)
		{
			DIFLogger.getLogger().debug(e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Generates the registration key for the given client and entity
	 */
	@Override
	public String generateKey(String client, String entity, String date, LicenseEditionType edition)
	{
		// A null edition becomes STANDARD and a blank date becomes FULL_VERSION_DATE, giving a key
		// that never expires.
		if (edition == null)
			edition = LicenseEditionType.STANDARD;
		if (date == null || "".equals(date.trim()))
			date = FULL_VERSION_DATE;
		String theClient;
		// A blank client falls back to the configured client name.
		if (client == null || "".equals(client.trim()))
			theClient = StringUtils.removeAccents(getClientName());
		else
			theClient = StringUtils.removeAccents(client);
		String theApp = StringUtils.removeAccents(entity);

		String result = null;
		String phaseOne = null;
		String phaseTwo = null;
		String phaseThree = null;

		try
		{
			// checkKey undoes these layers in reverse: plain decrypt first, then with the app,
			// then with the client.
			String aux = getEncryptator().encrypt(theClient, theApp);
			phaseOne = getEncryptator().encrypt(aux);
			aux = getEncryptator().encrypt(date, theClient);
			aux = getEncryptator().encrypt(aux, theApp);
			phaseTwo = getEncryptator().encrypt(aux);
			aux = getEncryptator().encrypt(edition.name(), theClient);
			aux = getEncryptator().encrypt(aux, theApp);
			phaseThree = getEncryptator().encrypt(aux);
			result = phaseOne + SPLITER_REGISTRATION_KEY + phaseTwo + SPLITER_REGISTRATION_KEY + phaseThree;
		} catch (CryptoException e)
		{
			DIFLogger.getLogger().info(e.getMessage());
			result = null;
		}
		return result;
	}

	protected String getClientName()
	{
		return DIFGeneralConfigurationParameters.getInstance().getClient();
	}

	@Override
	public LicenseEditionType getEdition()
	{
		LicenseEditionType result = null;
		// Returns null unless registered; the first call may run the full checkKey.
		if (isRegistered())
			result = edition;
		return result;
	}

	private IEncryptor getEncryptator()
	{
		if (encryptor == null)
		{
			encryptor = new EncryptorBase64Impl();
			// The seed comes from whichever instance first reaches this method, because the
			// encryptor is static.
			encryptor.setSeed(getSeed());
		}
		return encryptor;
	}

	@Override
	public Date getExpirationDate()
	{
		return expirationDate;
	}

	@Override
	public String getKey()
	{
		return this.key;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	protected String getSeed()
	{
		return variableToReturn;
	}

	@Override
	public boolean hasExpirationDate()
	{
		boolean result;
		result = (this.getExpirationDate() != null);
		return result;
	}

	@Override
	public boolean hasExpired()
	{
		boolean result;
		if (this.expirationDate == null)
			result = false;
		else
		{
			// The key counts as expired only once the current trimmed date is strictly after
			// expirationDate.
			Date dateCur = DateUtils.getTrimmedDate();
			result = dateCur.after(this.expirationDate);
		}
		return result;
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	@Override
	public void setActive(boolean active)
	{
		this.active = active;
	}

	@Override
	public boolean isRegistered()
	{
		boolean result;
		// Cached path: a key that passed before is rechecked only for expiry, with no decryption.
		if (keyChecked)
		{
			if (hasExpirationDate())
				result = !hasExpired();
			else
				result = isValidKey();
		} else
		{
			// keyChecked mirrors the result, so only a valid key is cached.
			setValidKey(checkKey());
			keyChecked = isValidKey();
			result = isValidKey();
		}
		return result;
	}

	@Override
	public boolean isRegistrable()
	{
		return registrable;
	}

	@Override
	public void setRegistrable(boolean registrable)
	{
		this.registrable = registrable;
	}

	private boolean isValidKey()
	{
		return validKey;
	}

	private void setValidKey(boolean validKey)
	{
		this.validKey = validKey;
	}

	@Override
	public boolean register(String key, String entityId)
	{
		boolean registered = true;
		// When not registrable, returns true without storing the key.
		if (isRegistrable())
		{
			this.key = key;
			this.entityId = entityId;
			keyChecked = false;
			active = true;
			registered = isRegistered();
		}
		return registered;
	}

	private boolean simpleKeyCheck(String _regKeyToCheck)
	{
		return _regKeyToCheck != null && _regKeyToCheck.indexOf(SPLITER_REGISTRATION_KEY) != -1;
	}

	@Override
	public void unregister()
	{
		// Leaves active, registrable, entityId and edition as they were.
		this.key = null;
		this.validKey = false;
		this.keyChecked = false;
		this.expirationDate = null;
	}
}
