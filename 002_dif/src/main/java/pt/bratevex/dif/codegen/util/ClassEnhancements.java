/*
 * Gathers generated source snippets for the methods of one class held in a ClassHolder and writes
 * them into that class. Callers mark methods as incremental, add source and optional terminators
 * per method name, then call commitEnhancements. Commit optionally adds trace output, wraps each
 * body in braces, updates every method in the holder and writes the class once. A method must be
 * marked incremental before its first addSource, because that flag is fixed when the method's
 * entry is created.
 */
package pt.bratevex.dif.codegen.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

	public class ClassEnhancements implements IObjectFormatter {
		
		private String className;
		private List<String> incrementalMethods;
		private Map<String, ClassMethodEnhancement> methodEnhancements;
		private ClassHolder theClassObject;
		
	public ClassEnhancements(ClassHolder clazz) {
			
			incrementalMethods = new ArrayList<String>();
			methodEnhancements = new HashMap<String, ClassMethodEnhancement>();
			this.className = clazz.getFQName();
			this.theClassObject = clazz;
		}
	public void addEnhancement(ClassMethodEnhancement enhancement) {
			
			methodEnhancements.put(enhancement.getMethodName(), enhancement);
		}
		
	public void addSource(String methodName, String methodSource) {
			
			ClassMethodEnhancement methodEnhancement = methodEnhancements.get(methodName);
			
			if (methodEnhancement == null) {
				// The incremental flag is read only here, so registering the method later does not
				// change an existing entry.
				methodEnhancement = new ClassMethodEnhancement(methodName, incrementalMethods.contains(methodName));
			} else {
				// The newline separates second and later snippets; in non-incremental mode the
				// entry replaces its text, so the stored source then starts with this newline.
				methodSource = "\n" + methodSource;
			}
			
			methodEnhancement.addSource(methodSource);
			
			methodEnhancements.put(methodName, methodEnhancement);
		}
		
	public void commitEnhancements() throws ResourceNotFoundException, CodeGenerationException {
			
			// HashMap gives no fixed order, so methods are updated in an unspecified order.
			for (String methodName : methodEnhancements.keySet()) {
				String source = methodEnhancements.get(methodName).getSource();
				
				if (DIFStartupConfiguration.getLogLevel() == LogLevel.DEBUG || 
						DIFStartupConfiguration.getLogLevel() == LogLevel.TRACE)
					source = getSourceWithTraceInfo(methodName, source);
				
				// Traced source starts with a println rather than "{", so it is always wrapped;
				// for example "a();" becomes "{a();}".
				if (!source.startsWith("{"))
					source = "{" + source + "}";
				
				theClassObject.updateMethodSource(methodName, source);
			}
			
			// The class is written once after all updates, even when no enhancements were added.
			theClassObject.writeClass();
		}
		
	public String getClassName() {
			
			return className;
		}
		
	public ClassHolder getClassObject() {
			
			return theClassObject;
		}
		
	public Map<String, ClassMethodEnhancement> getMethodEnhancements() {
			
			return methodEnhancements;
		}
		
	private String getSourceWithTraceInfo(String methodName, String source) throws ResourceNotFoundException {
			
			String[] lines = source.split("\n");
			StringBuffer temp = new StringBuffer();
			
			for (String line : lines) {
				
				// Backslashes are doubled before quotes are escaped so that each line fits inside
				// a Java string literal; in the other order, the backslashes added for quotes
				// would be doubled too. For example, x("a") is printed as the literal x(\"a\").
				temp.append("System.out.println(\"" + theClassObject.getName() + " [" + methodName + "]: Executing - " + line.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\"") + "\");\n");
				temp.append(line);
				temp.append("\n");
			}
			
			return temp.toString();
		}
		
	public void registerMethodAsIncremental(String methodName) {
			
			incrementalMethods.add(methodName);
		}

		/**
		 * Sets a terminator source for a given method name
		 *
		 * @param methodName
		 * @param terminator
		 */
	public void setTerminator(String methodName, String terminator) {
			
			ClassMethodEnhancement methodEnhancement = methodEnhancements.get(methodName);
			
			// addSource must already have been called for methodName, since there is no null check
			// on the lookup.
			methodEnhancement.setTerminator(terminator);
			
			methodEnhancements.put(methodName, methodEnhancement);
		}
		

		@Override
		public ObjectFormatter toObjectFormatter(Format format,
				List<Object> dumpedObjects) {

			ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
			
			formatter.addItem("Class Name", className);
			formatter.addItem("Incremental Methods", incrementalMethods);
			formatter.addItem("Method Enhancements", methodEnhancements);

			return formatter;
		}


		@Override
		public String toString() {

			return toObjectFormatter(Format.TEXT, null).getFormatedObject();
		}
	}
