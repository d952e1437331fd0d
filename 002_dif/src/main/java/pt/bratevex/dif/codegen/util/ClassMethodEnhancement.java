/*
 * Holds the body text for one generated method and an optional terminator that getSource appends
 * after it. In incremental mode each snippet is appended to the body; otherwise each new snippet
 * replaces the body.
 */
package pt.bratevex.dif.codegen.util;

import java.util.List;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;

	public class ClassMethodEnhancement implements IObjectFormatter {
		
		/**
		 * Package-private and empty by default, so getSource returns only the body until a
		 * terminator is set.
		 */
		String terminatorSource = "";
		
		private boolean incrementalMode;
		private String methodName;
		private StringBuilder source = new StringBuilder();
	
	public ClassMethodEnhancement(String methodName, boolean incrementalMode) {
			
			this.methodName = methodName;
			this.incrementalMode = incrementalMode;
		}
		
	public void addSource(String source) {
			
			if (isIncrementalMode()) {
				this.source.append(source);
			} else {
				// Non-incremental entries keep only the most recent snippet.
				this.source = new StringBuilder(source);
			}
		}
		
	public String getMethodName() {
			
			return methodName;
		}
	public String getSource() {
			
			// When a terminator is set, it follows the body after a newline; for example, body
			// "a();" with terminator "b();" gives "a();\nb();".
			return (terminatorSource == null || "".equals(terminatorSource)) ? source.toString() : source.toString() + "\n" + terminatorSource;
		}
	public void setSource(StringBuilder source) {
			
			// The caller's builder is kept as is, so later incremental appends write into that
			// same object.
			this.source = source;
		}
	public boolean isIncrementalMode() {
			
			return incrementalMode;
		}
		
	public void setTerminator(String source) {
			
			this.terminatorSource = source;
		}
	@Override
		public ObjectFormatter toObjectFormatter(Format format,
				List<Object> dumpedObjects) {
			
			ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
			
			formatter.addItem("Method Name", methodName);
			formatter.addItem("Incremental", incrementalMode);
			formatter.addItem("Source", source);
			formatter.addItem("Terminator Source", terminatorSource);
			
			return formatter;
		}
		
	@Override
		public String toString() {
			
			return toObjectFormatter(Format.TEXT, null).getFormatedObject();
		}
	}
