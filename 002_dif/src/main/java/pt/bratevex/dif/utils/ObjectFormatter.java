/*
 * Builds either an indented text dump or a JSONObject from key/value pairs, with the format fixed
 * at construction. Callers chain addItem calls, then read getFormatedObject, or getJsonObject in
 * JSON mode. The dumpedObjects list is shared state that records rendered values, and it is handed
 * to nested formatters. An object already written is therefore skipped or shown as «see above»
 * instead of being repeated or looping forever.
 */
package pt.bratevex.dif.utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.StringUtils;

public class ObjectFormatter {

	
	private static final String PREFIX = "  | ";
	private static final String SEPARATOR = ": ";

	public static enum Format{
		JSON, TEXT;
	}
	
	private Format format;
	private StringBuffer buffer = new StringBuffer();
	private JSONObject jsonBuffer = new JSONObject();
	/**
	 * Membership is tested with contains, so it goes by equals rather than identity; a list given
	 * to the constructor is used directly and shared.
	 */
	private List<Object> dumpedObjects = new ArrayList<Object>();
	
	
	public ObjectFormatter(Format format, List<Object> dumpedObjects) {
		this.format = format;
		if(dumpedObjects != null)
			this.dumpedObjects = dumpedObjects;
	}

	/**
	 * java.lang values bypass the repeat check because the text path records even strings and
	 * boxed numbers, so an equal later value would otherwise vanish.
	 */
	public ObjectFormatter addItem(String key, Object value) {
		if (!dumpedObjects.contains(value)
				|| ( value != null && value.getClass().getName().startsWith("java.lang")) ) {
			// The test is a case-sensitive substring match: password or passphrase keys are
			// masked, Password is not.
			if (key.contains("pass")){
				value = "*****";
			}
			if(this.format == Format.TEXT){
				String line = PREFIX + key + SEPARATOR;
				// A null value comes back as null and concatenates as text, giving "  | x: null";
				// the line length sets the indent for the value's later lines.
				line += toStringParser(value, line.length());
				if (buffer.length() > 0) buffer.append("\n");
				buffer.append(line);
			}else{
				if(value == null || value.getClass().isEnum() || value.getClass().getName().startsWith("java.lang")){
					jsonBuffer.put(key, StringUtils.toStringOrNull(value));
				}else{
					// Other objects become a flat map of their bean fields, minus values already
					// dumped; on a reflection error the trace is printed and the partial map is
					// still stored.
					Map<String, Object> objectValues = new HashMap<String, Object>();
					try {
						for(Map.Entry<String, Object> valueEntry : BeanInspector.getObjectFieldsAsMap(value).entrySet())
							if (!dumpedObjects.contains(valueEntry.getValue()))
								objectValues.put(valueEntry.getKey(), valueEntry.getValue());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
					jsonBuffer.put(key, objectValues);
				}

			}
		}
		return this;
	}
	
	public ObjectFormatter addItem(String key, IObjectFormatter value) {
		if (!dumpedObjects.contains(value)) {
			if(this.format == Format.TEXT){
				return addItem(key, (Object) value);
			}else{
				Object valueToAdd = null;
				if(value != null){
					// The child formatter gets this record, and its record replaces ours
					// afterwards, so objects dumped inside the child count as dumped here too.
					ObjectFormatter innerObjectFormater = value.toObjectFormatter(Format.JSON, dumpedObjects);
					valueToAdd = innerObjectFormater.jsonBuffer;
					dumpedObjects = innerObjectFormater.dumpedObjects;
				}
				jsonBuffer.put(key, valueToAdd);
			}
		}
		return this;
	}

	public ObjectFormatter addItemIfNotNull(String key, Object value) {
		if (value != null) {
			this.addItem(key, value);
		}
		return this;
	}
	
	private String formatIterator(Iterable<?> obj){
		if (!dumpedObjects.contains(obj)){
			ArrayList<Object> objectToDump = new ArrayList<Object>();
			// Copying under the iterable's own lock snapshots synchronized wrappers that lock on
			// themselves; formatting then runs on the copy.
			synchronized (obj) {
				for (Iterator<?> iterator = obj.iterator(); iterator.hasNext();) {
					objectToDump.add(iterator.next());
				}
			}
			
			// Recorded before the elements are formatted, so a list containing itself prints «see
			// above» for the inner reference.
			dumpedObjects.add(obj);
			
			if (objectToDump.isEmpty())
				return "[]";


			String temp = "[\n";

			int pos = 1;
			for(Object object : objectToDump){
				String ident = " #" + StringUtils.fillStringLeft(Integer.toString(pos++), 2, " ") + " ";
				temp += ident + toStringParserWithPrefix(object, ident.length(), " ") + "\n";
			}
			
			return temp + "]";	
		}else{
			return "«see above»";	
		}
	}
	
	private String formatMap(Map<?, ?> map){
		if (!dumpedObjects.contains(map)){
			dumpedObjects.add(map);
			
			if (map.size() == 0)
				return "[]";

			String temp = "[\n";

			int pos = 1;
			Set keys = new LinkedHashSet<Object>(map.keySet());
			for(Object key : keys){
				String ident = " " + StringUtils.fillStringLeft("#" + Integer.toString(pos++), 3, " ") + " " + key + " = ";
				Object value;
				if (key != null && key.toString().contains("pass")){
					value = "*****";
				}else{
					value = map.get(key);
				}
				// Null values are skipped, but their number was already used, so numbering can
				// show gaps.
				if (value != null){
					if (value instanceof String)
						value = "\"" + value + "\"";
					
					temp += ident + toStringParserWithPrefix(value, ident.length(), " ") + "\n";
				}
			}
			
			return temp + "]";	
		}else{
			return "«see above»";	
		}
	}
	

	public String getFormatedObject() {
		if(this.format==Format.TEXT)
			return buffer.toString();
		else
			return jsonBuffer.toString();
			
	}

	public JSONObject getJsonObject() {
		if(this.format==Format.TEXT)
			throw new UnsupportedOperationException("The format specified for this formatter is text. No JSON content available.");
		else
			return jsonBuffer;
			
	}
	
	private String toStringParser(Object obj, int prefixSize) {
		return toStringParserWithPrefix(obj, prefixSize, PREFIX);
	}
	
	private String toStringParserWithPrefix(Object obj, int prefixSize, String prefix) {
		if (obj != null) {
			String temp;
			if (obj instanceof Map<?,?>){
				temp = formatMap((Map) obj);
			} else if (obj instanceof Iterable<?>) {
				temp = formatIterator((Iterable) obj);
			} else{
				temp = obj.toString();
			}
			
			// Every non-null rendered object is recorded, scalars included; each newline gets
			// padding appended so nested lines stay aligned.
			dumpedObjects.add(obj);
			return temp.replace("\n", "\n" + StringUtils.fillString(prefix, prefixSize, " "));
		}else{
			return null;
		}
	}
	
}
