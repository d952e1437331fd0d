/*
 * Reports a rejected file upload for a controller execution step, passing that step and a fixed
 * user-facing message, wrapped in a plain Exception, to ControllerException.
 */
package pt.bratevex.dif.exception.security;

import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.exception.controller.ControllerException;

public class IllegalFileUploadException
		extends ControllerException {

	private static final long serialVersionUID = 323905729986028913L;

	public IllegalFileUploadException(ControllerExecutionStep step) {
		super(step, new Exception("Ilegal file upload operation.\n" + "Follow the application's interfce "
				+ "when attempting to upload information."));
	}
}
