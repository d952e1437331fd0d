package pt.bratevex.dif.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Representation of a key- value option.
 *
 * @param <T> the type of the option value
 */
public class Option<T> implements Comparable<Option<T>> {

	/**
	 * Comparator for String based Option- elements
	 */
	public static final Comparator<Option<String>> STRING_VALUE_COMPARATOR =
		new Comparator<Option<String>>() {

			@Override
			public int compare(Option<String> o1, Option<String> o2) {
				// Natural String order is case sensitive; a null value throws
				// NullPointerException.
				return o1.getValue().compareTo(o2.getValue());
			}
		};

	/**
	 * Constructs an <code>Option</code> element
	 *
	 * @param key The representative key from this option
	 * @param value The representative value from this option
	 */
	public Option(String key, T value) {

		this.index = null;
		this.key = key;
		this.value = value;
	}

	/**
	 * Constructs an <code>Option</code> element
	 *
	 * @param key The representative key from this option
	 * @param value The representative value from this option
	 * @param index The option ordering
	 */
	public Option(String key, T value, Integer index) {

		this.index = null;
		this.key = key;
		this.value = value;
		this.index = index;

	}

	/**
	 * Constructs an <code>Option</code> element with a key, value and description
	 *
	 * @param key The representative key from this option
	 * @param value The representative value from this option
	 * @param description The option description
	 */
	public Option(String key, T value, String description) {

		this.index = null;
		this.key = key;
		this.value = value;
		this.description = description;
	}

	/**
	 * Converts a list of records to option list
	 *
	 * @param list the list to convert
	 * @param keyAttr the key
	 * @param valueAttr the value attribute
	 *
	 * @return the list of options
	 */
	public static List<Option<String>> listToOptions(List<? extends IBeanAttributes> list, String keyAttr, String valueAttr) {

		List<Option<String>> optionList = new ArrayList<Option<String>>();
		for (IBeanAttributes record : list) {
			optionList.add(new Option<String>(record.getAttributeAsString(keyAttr), record.getAttributeAsString(valueAttr)));
		}
		return optionList;
	}

	/**
	 * Converts a map to a list of options
	 *
	 * @param map the map to convert
	 *
	 * @return the list of options
	 */
	public static List<Option<String>> mapToObjectOptions(Map<String, String> map) {

		List<Option<String>> optionList = new ArrayList<Option<String>>();
		// The result follows the map's iteration order.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			optionList.add(new Option<String>(entry.getKey(), entry.getValue()));
		}
		return optionList;
	}

	/**
	 * Converts a map to a list of options
	 *
	 * @param map the map to convert
	 *
	 * @return the list of options
	 */
	public static List<Option<String>> mapToOptions(Map<String, String> map) {

		List<Option<String>> optionList = new ArrayList<Option<String>>();
		// The result follows the map's iteration order.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			optionList.add(new Option<String>(entry.getKey(), entry.getValue()));
		}
		return optionList;
	}

	/**
	 * Sorts a list of options
	 *
	 * @param options the options
	 *
	 * @return the completed sorted list
	 */
	public static List<Option<String>> sortListOptions(List<Option<String>> options) {

		try {
			Collator collatorInstance = Collator.getInstance();
			// PRIMARY strength compares base letters only, so case and accent differences do not
			// separate values, for example "Ávila" and "avila" are equal.
			collatorInstance.setStrength(Collator.PRIMARY);
			Collections.sort(options, new Comparator<Option<? extends Object>>() {

				@Override
				public int compare(Option<? extends Object> arg0, Option<? extends Object> arg1) {

					// Sorting is by value, not key, so this order differs from compareTo, which
					// compares keys.
					return collatorInstance.compare(arg0.getValue(), arg1.getValue());
				}
			});

			// Collect the options with a custom index, clamped to the list bounds
			List<Option<String>> optionsWithCustomIndex = new ArrayList<Option<String>>();
			// An index above the list size becomes the size, so the option is appended; for 4
			// options, index 10 becomes 4. A negative index becomes 0.
			for (Option opt : options) {
				if (opt.getIndex() != null) {
					int index = opt.getIndex();
					if (opt.getIndex() > options.size()) {
						index = options.size();
					} else if (opt.getIndex() < 0) {
						index = 0;
					}
					opt.setIndex(index);
					optionsWithCustomIndex.add(opt);
				}
			}
			// Indexed options are moved in ascending target order, so each later insert is made
			// after the positions already filled.
			Collections.sort(optionsWithCustomIndex, new Comparator<Option<? extends Object>>() {

				@Override
				public int compare(Option<? extends Object> arg0, Option<? extends Object> arg1) {

					return arg0.getIndex().compareTo(arg1.getIndex());
				}
			});

			// Move each indexed option to its requested position
			for (Option opt : optionsWithCustomIndex) {
				// indexOf relies on Object equality, because Option does not override equals, so
				// the instance itself is found even when several options share key and value.
				int currentIndex = options.indexOf(opt);
				options.add(currentIndex < opt.getIndex() ? Math.min(opt.getIndex() + 1, options.size()) : opt.getIndex(), opt);
				// Inserting at or before the current position shifts the original one place right.
				// With current 3 and target 1, the copy goes to 1 and the original, now at 4, is
				// removed.
				options.remove(currentIndex < opt.getIndex() ? currentIndex : currentIndex + 1);
			}
		} catch (Exception e) {
			// Any failure is only printed, and the list is returned in whatever order it had
			// reached; the input list is sorted in place.
			e.printStackTrace();
		}
		return options;
	}

	/**
	 * Converts a list of records to option list with translation capability
	 *
	 * @param context the context to lookup internacionalization
	 * @param list the list to convert
	 * @param keyAttr the key
	 * @param valueAttr the value attribute
	 * @param valueAttrEn the value attribute in English
	 *
	 * @return the list of options
	 */
	public static List<Option<String>> listToOptionsWithTranslation(IDIFContext context, List<? extends IBeanAttributes> list, String keyAttr, String valueAttr, String valueAttrEn) {

		List<Option<String>> optionList = new ArrayList<Option<String>>();
		for (IBeanAttributes record : list) {
			optionList.add(new Option<String>(record.getAttributeAsString(keyAttr),
				MessageUtils.getTranslation(context, record.getAttributeAsString(valueAttr), record.getAttributeAsString(valueAttrEn))));
		}
		return optionList;
	}
	private String description;
	private String imagePath;

	private Integer index;

	private String key;

	private T value;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Option<T> toCompare) {

		// Natural order is by key only; a null key throws NullPointerException.
		return this.getKey().compareTo(toCompare.getKey());
	}

	public String getDescription() {

		return description;
	}

	public Option<T> setDescription(String description) {

		this.description = description;
		return this;
	}

	public String getImagePath() {

		return imagePath;
	}

	public Option<T> setImagePath(String imagePath) {

		this.imagePath = imagePath;
		return this;
	}

	public Integer getIndex() {

		return index;
	}

	public void setIndex(Integer index) {

		this.index = index;
	}

	/**
	 * Returns the representative key from this option
	 *
	 * @return the representative key from this option
	 */
	public String getKey() {

		return key;
	}

	/**
	 * Sets the representative key from this option
	 *
	 * @param key the representative key from this option
	 *
	 * @return this instance
	 */
	public Option<T> setKey(String key) {

		this.key = key;
		return this;
	}

	/**
	 * Returns the representative value from this option
	 *
	 * @return the representative value from this option
	 */
	public T getValue() {

		return value;
	}

	/**
	 * Sets the representative value from this option
	 *
	 * @param value the representative value from this option
	 *
	 * @return this instance
	 */
	public Option<T> setValue(T value) {

		this.value = value;
		return this;
	}
}
