/*
 * Serves as a checked base exception for custom business errors, adding an optional message title
 * to the standard message and cause. Each constructor sets the title to null, so a caller must
 * call setMessageTitle after construction to give one.
 */
package pt.bratevex.dif.exception;

public abstract class AbstractCustomBusinessException extends Exception {

	private static final long serialVersionUID = -2561786144839344787L;

	public AbstractCustomBusinessException() {
		
		super();
		this.messageTitle = null;
	}

	public AbstractCustomBusinessException(String arg0) {
		
		super(arg0);
		this.messageTitle = null;
	}

	public AbstractCustomBusinessException(String arg0, Throwable arg1) {
		
		super(arg0, arg1);
		this.messageTitle = null;
	}

	public AbstractCustomBusinessException(Throwable arg0) {
		
		super(arg0);
		this.messageTitle = null;
	}

	/**
	 * Kept apart from the Throwable message; getMessageTitle returns null unless a title was set.
	 */
	private String messageTitle;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	

}
