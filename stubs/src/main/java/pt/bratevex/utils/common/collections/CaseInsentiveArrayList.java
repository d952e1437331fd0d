// Replacement of the maker's utility library (list whose contains ignores the case of Strings).
package pt.bratevex.utils.common.collections;

import java.util.ArrayList;
import java.util.Collection;

public class CaseInsentiveArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	public CaseInsentiveArrayList() {
		super();
	}

	public CaseInsentiveArrayList(Collection<? extends E> collection) {
		super(collection);
	}

	/**
	 * For a String, true when an element equals it ignoring case; otherwise as ArrayList.
	 */
	@Override
	public boolean contains(Object object) {
		if (!(object instanceof String))
			return super.contains(object);

		for (E element : this) {
			if (element instanceof String && ((String) element).equalsIgnoreCase((String) object))
				return true;
		}
		return false;
	}
}
