package pt.bratevex.dif.dem.objects.parameters.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 *	This object represents an String array
 */
public class StringArray extends ArrayList<String> {

	/**
	 *	Class serial version UID
	 */
	private static final long serialVersionUID = -5488542915988058660L;

	/**
	 * Instantiates a blank new StringArray
	 */
	public StringArray() {
		super();
	}

	/**
	 * Instantiates a new StringArray with the items in the collection taken as initial items
	 * 
	 * @param itens
	 */
	public StringArray(Collection<? extends String> itens) {
		super(itens);
	}

	/**
	 * Instantiates a new StringArray with the specified initial capacity
	 * 
	 * @param initialCapacity
	 */
	public StringArray(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Instantiates a new StringArray and populates it from a comma separated string
	 * 
	 * @param commaSeparatedItems
	 */
	public StringArray(String commaSeparatedItems) {
		super();
		setFromCommaSeparatedString(commaSeparatedItems);
	}

	/**
	 * Return the items in this StringArray as a comma separated string
	 * 
	 * @return CSV String
	 */
	public String getAsCommaSeparatedString() {
		return CollectionUtils.listToCommaSeparatedString(this);
	}

	/**
	 * Sets the items in this StringArray from a comma separated String
	 * 
	 * @param commaSeparatedString
	 */
	public StringArray setFromCommaSeparatedString(String commaSeparatedString) {
		// Clearing first makes this replace the contents rather than append to them.
		this.clear();
		// Blank input leaves the list empty.
		if (StringUtils.isNotBlank(commaSeparatedString)) {
			// The split drops trailing empty fields but keeps inner ones, so "a, ,b,," gives "a",
			// "", "b" once the entries are trimmed.
			StringArray valueList = new StringArray(Arrays.asList(commaSeparatedString.split(",")));
			for (String valueEntry : valueList) {
				this.add(valueEntry.trim());
			}
		}
		return this;
	}

}
