/*
 * Base for numeric constraints: it limits supported types to a fixed set of numeric classes and
 * turns string input into a Double before passing it to the subclass's Double check.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.AbstractParameterConstraint;

public abstract class AbstractNumericParameterConstraint extends AbstractParameterConstraint {

	/**
	 * Classes are matched by canonical name, so boxed and primitive byte, int, long and double are
	 * accepted, while float and short are not.
	 */
	private static final List<String> supportedClasses = new ArrayList<String>() {
		
		{
			add(Byte.class.getCanonicalName());
			add(Integer.class.getCanonicalName());
			add(Long.class.getCanonicalName());
			add(Double.class.getCanonicalName());

			add(byte.class.getCanonicalName());
			add(int.class.getCanonicalName());
			add(long.class.getCanonicalName());
			add(double.class.getCanonicalName());
		}
		
	};
	
	@Override
	public boolean isSupportedClass(Class<?> clazz) {
		return supportedClasses.contains(clazz.getCanonicalName());
	}

	public abstract boolean validateConstraint(Double value, IStageInstance stageInstance);

	@Override
	public boolean validateConstraint(String value, IStageInstance stageInstance) {
		// A null string passes. A non-numeric string fails validation and returns false.
		try {
			// Parsing happens before delegation, so "abc" throws NumberFormatException and fails,
			// while "5" is checked as 5.0.
			if (value == null || validateConstraint(new Double(value), stageInstance)) {
				return true;
			}
		} catch (NumberFormatException e) {
			return false;
		}
	    
		return false;
	}

}
