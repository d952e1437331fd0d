/*
 * Gives beans attribute access by dotted path, built on one abstract single-name lookup that
 * subclasses supply. Reads split a path at its first dot: the head is fetched through
 * getAttributeNoGraphNavigation, and the tail is resolved by BeanInspector or by the nested bean.
 * Writes walk nested IBeanAttributes objects one segment at a time and fall back to BeanInspector
 * once a segment is not such a bean.
 */
package pt.bratevex.dif.model.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractBeanAttributes implements IBeanAttributes {

	public AbstractBeanAttributes() {

	}

	public Object getAttribute(String attributeName) {
		Object result;
		
		if (attributeName == null) {
			result = null;
		} else if (attributeName.contains(".")) {
			// A limit of 2 splits only at the first dot. For example, "a.b.c" gives the head "a"
			// and the tail "b.c", which BeanInspector then resolves.
			String[] args = attributeName.split("\\.", 2);
			result = BeanInspector.getValue(getAttributeNoGraphNavigation(args[0].trim()), args[1].trim());
		} else {
			result = getAttributeNoGraphNavigation(attributeName);
		}
		return result;
	}
	
	public String getAttributeAsString(String attributeName) {
		String         result;
		Object         value = getAttribute(attributeName);
	  
		if (value == null) {
			result = "";
		} else if (StringUtils.isNotBlank(attributeName) && attributeName.endsWith(".id") && (value instanceof IBeanAttributes)) {
			IBeanAttributes  beanId = (IBeanAttributes) value;
	  
			result = beanId.getAttributeAsString("id");        	
		} else {
			result = value.toString().trim();
		}	  		
		
		return result;		
	}
	
	protected String getAttributeAsStringParseBeanPath(String attributeName) {
		String result;
		
		if (attributeName.contains(".")) {
			String          parts[]   = attributeName.split("\\.", 2);
			// The head must hold an IBeanAttributes, or this cast throws. A missing head gives
			// null here, unlike the empty string returned for a missing plain attribute.
			IBeanAttributes innerBean = (IBeanAttributes)this.getAttribute(parts[0]);
			
			if (innerBean == null) {
				result = null;
			} else {
				result = innerBean.getAttributeAsString(parts[1]);
			}
		} else {
			Object value = this.getAttribute(attributeName);
			
			if (value == null) {
				result = "";
			} else {
				result = value.toString().trim();	  			
			}
		}
		
		return result;		
	}
	
	/*
	 * Protected interface
	 */
	
	protected abstract Object getAttributeNoGraphNavigation(String attributeName);

	/*
	 * Public utils
	 */
	
	public String getClobAsString(Clob clob) throws SQLException, IOException {
		StringBuilder stringBuffer = new StringBuilder();

		Reader reader = clob.getCharacterStream();
		BufferedReader bufferReader = new BufferedReader(reader);

		try {
			int ch;
			// Reads one char at a time until read returns -1 at end of stream. The finally block
			// closes the reader even if reading throws.
			while ((ch = bufferReader.read()) != -1) {
				stringBuffer.append((char) ch);
			}
		} finally {
			bufferReader.close();
		}
		return stringBuffer.toString();
	}
	
	public void setNestedAttribute(String attributeName, Object attributeValue) {
		if (attributeName.contains(".")) {
			BeanInspector.setNestedAtributeValue(this, attributeName, attributeValue);
		} else {
			setAttribute(attributeName, attributeValue);
		}
	}

	public void setNestedAttributeFromString(String attributeName, String attributeValue) {
		if (attributeName.contains(".")) {
			IBeanAttributes currentObj        = this;
			String          remainingAttributeName = attributeName;
			
			while(remainingAttributeName.contains(".")) {
				int    separatorPosition         = remainingAttributeName.indexOf(".");
				String currentAttributeName      = remainingAttributeName.substring(0, separatorPosition);
				
				// Each pass consumes one segment. For "a.b.c", the first pass looks up "a" and
				// leaves "b.c".
				remainingAttributeName = remainingAttributeName.substring(separatorPosition + 1);
				
				Object obj = currentObj.getAttribute(currentAttributeName);
				
				// A null or non-bean value ends the walk, and the path from this segment on is
				// passed to BeanInspector together with the raw string value.
				if (!(obj instanceof IBeanAttributes)) {
					BeanInspector.setNestedAtributeValue(currentObj, currentAttributeName + "." + remainingAttributeName, attributeValue);
					
					// Setting this to null marks the write as done, so the setAttributeFromString
					// call below is skipped.
					remainingAttributeName = null;
					break;
				}					
				
				currentObj = (IBeanAttributes)obj;
			}
			
			if (remainingAttributeName != null) {
				// Reached only when every segment but the last held a bean. The final name is set
				// from the string on the innermost bean.
				currentObj.setAttributeFromString(remainingAttributeName, attributeValue);
			}
		} else {
			setAttributeFromString(attributeName, attributeValue);
		}
	}	
	
}
