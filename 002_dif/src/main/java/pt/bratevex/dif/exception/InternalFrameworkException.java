/*
 * Wraps a framework failure in a DIFException that also carries the IDIFContext in use when it
 * arose; each constructor passes reason and cause to the superclass, then stores the context,
 * which callers may read or replace later.
 */
package pt.bratevex.dif.exception;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public class InternalFrameworkException extends DIFException {
	
	private static final long serialVersionUID = 1120934514453714926L;
	
	/**
	 * May be null, since no constructor or setter checks it.
	 */
	private IDIFContext difContext;

    public InternalFrameworkException(Exception e, IDIFContext difContext) {
        super(e);
        this.difContext = difContext;
    }

    public InternalFrameworkException(String reason, Exception e, IDIFContext difContext) {
        super(reason, e);
        this.difContext = difContext;
    }

    public InternalFrameworkException(String reason, IDIFContext difContext) {
        super(reason);
        this.difContext = difContext;
    }

	/**
	 * @return the difContext
	 */
	public IDIFContext getDIFContext() {
		return difContext;
	}

	/**
	 * @param difContext the difContext to set
	 */
	public void setDifContext(IDIFContext difContext) {
		this.difContext = difContext;
	}
	
	

}
