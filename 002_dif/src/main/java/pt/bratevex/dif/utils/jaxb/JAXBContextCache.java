/*
 * Holds a class together with a JAXB context created for it at construction; a JAXBException from
 * creation propagates to the caller.
 */
package pt.bratevex.dif.utils.jaxb;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JAXBContextCache {
	
	@SuppressWarnings("rawtypes")
	final Class type;
	final JAXBContext context;
	
	@SuppressWarnings("rawtypes")
	public JAXBContextCache(Class type) throws JAXBException {
		this.type = type;
		context = JAXBContext.newInstance(type);
	}

}
