/*
 * Exception whose message names the missing feature ID, in quotes.
 */
package pt.bratevex.dif.features.business;

import pt.bratevex.dif.exception.DIFException;

public class FeatureDoesNotExist extends DIFException {

	private static final long serialVersionUID = -6036145746289723803L;

	public FeatureDoesNotExist(String featureID) {

		super("The feature \"" + featureID + "\" does not exist!");
	}

}
