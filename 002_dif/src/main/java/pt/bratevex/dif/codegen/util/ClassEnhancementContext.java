package pt.bratevex.dif.codegen.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javassist.CannotCompileException;

import pt.bratevex.dif.codegen.templates.ApplicationCGTemplate;
import pt.bratevex.dif.codegen.templates.ProviderCGTemplate;
import pt.bratevex.dif.codegen.templates.ServiceCGTemplate;
import pt.bratevex.dif.codegen.templates.StageCGTemplate;
import pt.bratevex.dif.codegen.templates.StageInstanceCGTemplate;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.CodeGenUtil4Javassist;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * Class to encapsulate the process of class enhancement
 * @see {@link ClassMethodEnhancement}
 * @see {@link ClassEnhancements}
 * @see {@link ClassEnhancementContext}
 */
@SuppressWarnings("rawtypes")
public class ClassEnhancementContext implements IObjectFormatter {

	/**
	 * Constant. Initial capacity for Map data structures
	 */
	private static final int INITIAL_CAPACITY           = 2;
	/**
	 * Constant. Load factor for Map data structures
	 */
	private static final float LOAD_FACTOR              = 1.0F;

	//List of include components that have stage class parts that need to be merged together with the original class
	//This content must be taken from the enhancements stored in the Registry, as there is an unknown number of enabled addons which may inject more stuff on compile time
	private static List<String> stageInstanceTemplateParts;

	/**
	 * The several class enhancements that are part of this enhancement context
	 */
	private Map<String, ClassEnhancements> classEnhancements;
	/**
	 * The entity class
	 */
	private String entityClassID;
	/**
	 * The type of class that is being enhanced
	 */
	private Entity entityType;
	/**
	 * The Java class object that corresponds to this entity
	 */
	private ClassHolder theOriginalClass;
	/**
	 * List of addicional classes that shall also be parsed
	 */
	private List<ClassHolder> adicionalClassesToParse;

	/**
	 * Creates a new class enhancement context for the specified class holder
	 * @param classHolder      An enriched class holder representing the target class
	 * @throws CodeGenerationException If an error occurs when creating the new code enhancements context object
	 * @throws ResourceNotFoundException If one or more of the resources needed to create the base classes for enhancement are not found 
	 */
	public ClassEnhancementContext(ClassHolder classHolder) throws ResourceNotFoundException, CodeGenerationException {
		// Capacity 2 with load factor 1.0 gives a resize threshold of 2, so even a stage, which
		// stores two entries, never triggers a rehash.
		classEnhancements = new HashMap<String, ClassEnhancements>(INITIAL_CAPACITY, LOAD_FACTOR);
		adicionalClassesToParse = new ArrayList<ClassHolder>();
		theOriginalClass = classHolder;
		// The entity type picks the layout. A stage gets the keys "CGStageProxy" and
		// "CGStageInstance", and every other type gets only "EnrichedClass".
		entityType = Entity.getEntityTypeFromClass(theOriginalClass);
		if (entityType == null) {
			throw new CodeGenerationException(theOriginalClass.getFQName() + " is not a valid DEM entity and thus cannot be enhanced! Aborting...");
		}

		// Each prepare method also sets entityClassID, which getEntityClass depends on.
		if (entityType.equals(Entity.STAGE)) {
			prepareStageEnhancement();
		} else {
			prepareNonStageEnhancement();
		}
	}

	/**
	 * Creates a new class enhancement context for the specified class
	 * @param originalClassID      The full qualified name of the original class
	 * @throws CodeGenerationException If an error occurs when creating the new code enhancements context object
	 * @throws ResourceNotFoundException If one or more of the resources needed to create the base classes for enhancement are not found
	 */
	public ClassEnhancementContext(String originalClassID) throws ResourceNotFoundException, CodeGenerationException {
		this(new ClassHolder(originalClassID));
	}

	private void addAdicionalClassToParse(ClassHolder addicionalClassToParse) {
		this.adicionalClassesToParse.add(addicionalClassToParse);
	}

	/**
	 * Adds an enriched class based enhancement to the context
	 * @param className       The target class name
	 * @param enhancement     An enriched class based enhancement
	 * @throws DIFCodeGenerationException If the enhancement could not be added
	 */
	public void addEnhancement(String className, ClassMethodEnhancement enhancement) throws DIFCodeGenerationException {
		// An unknown className makes get return null. The resulting NullPointerException is caught
		// here and rethrown wrapped, with context.
		try {
			classEnhancements.get(className).addEnhancement(enhancement);
		} catch (Exception e) {
			DIFCodeGenerationException codeGenException = new DIFCodeGenerationException("Error adding enhancement to class", e);
			codeGenException.addToExceptionContext("Original Class Name", theOriginalClass.getFQName());
			codeGenException.addToExceptionContext("Entity ID", entityClassID);
			codeGenException.addToExceptionContext("Entity Type", entityType);
			codeGenException.addToExceptionContext("Class Name", className);
			codeGenException.addToExceptionContext("Enhancement", enhancement);
			throw codeGenException;
		}
	}

	/**
	 * Adds a source code based enhancement to the context
	 * @param methodName      The target method name
	 * @param enhancement     The enhancement
	 * @throws DIFCodeGenerationException If the enhancement could not be added
	 */
	public void addEnhancement(String methodName, String enhancement) throws DIFCodeGenerationException {
		// For a stage, this shortcut always targets the proxy and never the instance class. Use
		// the three-argument form to reach "CGStageInstance".
		if (entityType==Entity.STAGE) {
			addEnhancement("CGStageProxy", methodName, enhancement);
		} else {
			addEnhancement("EnrichedClass", methodName, enhancement);
		}
	}

	/**
	 * Adds a source code based enhancement to a specific class of this context
	 * @param className       The target class name
	 * @param methodName      The target method name
	 * @param enhancement     The enhancement
	 * @throws DIFCodeGenerationException If the enhancement could not be added
	 */
	public void addEnhancement(String className, String methodName, String enhancement) throws DIFCodeGenerationException {
		try {
			classEnhancements.get(className).addSource(methodName, enhancement);
		} catch (Exception e) {
			DIFCodeGenerationException codeGenException = new DIFCodeGenerationException("Error adding enhancement to class", e);
			codeGenException.addToExceptionContext("Original Class Name", theOriginalClass.getFQName());
			codeGenException.addToExceptionContext("Entity ID", entityClassID);
			codeGenException.addToExceptionContext("Entity Type", entityType);
			codeGenException.addToExceptionContext("Class Name", className);
			codeGenException.addToExceptionContext("Method Name", methodName);
			codeGenException.addToExceptionContext("Enhancement", enhancement);
			throw codeGenException;
		}
	}

	/**
	 * Adds terminator code to be run at the end of a specific method
	 * @param className       The class name
	 * @param methodName      The target method name
	 * @param terminator      Code to be inserted at the end of the method's code
	 * @throws DIFCodeGenerationException If the terminator code could not be added
	 */
	public void addEnhancementTerminatorCode(String className, String methodName, String terminator) throws DIFCodeGenerationException {
		try {
			classEnhancements.get(className).setTerminator(methodName, terminator);
		} catch (Exception e) {
			DIFCodeGenerationException codeGenException = new DIFCodeGenerationException("Error adding enhancement to class", e);
			codeGenException.addToExceptionContext("Original Class Name", theOriginalClass.getFQName());
			codeGenException.addToExceptionContext("Entity ID", entityClassID);
			codeGenException.addToExceptionContext("Entity Type", entityType);
			codeGenException.addToExceptionContext("Class Name", className);
			codeGenException.addToExceptionContext("Method Name", methodName);
			codeGenException.addToExceptionContext("Terminator", terminator);
			throw codeGenException;
		}
	}

	/**
	 * Applies all the added code enhancements in this context
	 */
	public void commitEnhancements() {
		// A failing class does not stop the loop or throw. It is only reported as a load-time
		// usage issue, so the remaining classes are still committed. HashMap order means the
		// commit order between proxy and instance is not fixed.
		for (String className : classEnhancements.keySet()) {
			try {
				classEnhancements.get(className).commitEnhancements();
			} catch (Exception e) {
				DIFCodeGenerationException codeGenException = new DIFCodeGenerationException("Error adding enhancement to class", e);
				codeGenException.addToExceptionContext("Original Class Name", theOriginalClass.getFQName());
				codeGenException.addToExceptionContext("Entity ID", entityClassID);
				codeGenException.addToExceptionContext("Entity Type", entityType);
				codeGenException.addToExceptionContext("Class Name", className);
				UsageIssue issue = new UsageIssue();
				issue.setIssueType(IssueType.ERROR);
				issue.setIssueScope(IssueScope.LOADTIME);
				issue.setLocation(theOriginalClass.getFQName());
				issue.setIssueSmallDescription(codeGenException.getMessage());
				Map<String, String> details = new LinkedHashMap<String, String>();
				details.put("Cause", codeGenException.getRenderedExceptionContext());
				issue.setShowDetailsContent(details);
				UsageIssuesManagerImpl.getInstance().addIssue(issue);
			}
		}
	}

	/**
	 * Returns a boolean indicating if this context has enhancements for a specific method name on the enriched version of the class
	 * @param methodName  The target method name.
	 * @return            True if there is any enhancement for the specified method name.
	 */
	public boolean containsEnhancement(String methodName) {
		if (entityType==Entity.STAGE) {
			return containsEnhancement("CGStageProxy", methodName);
		} else {
			return containsEnhancement("EnrichedClass", methodName);
		}
	}    

	/**
	 * Returns a boolean indicating if a class in this context has enhancements for a specific method name 
	 * @param className   The target class name.
	 * @param methodName  The target method name.
	 * @return            True if the class with the specified name contains one or more code enhancement for a method with the specified name.
	 */
	public boolean containsEnhancement(String className, String methodName) {
		// Unlike addEnhancement, an unknown className here ends in an unwrapped
		// NullPointerException.
		return classEnhancements.get(className).getMethodEnhancements().containsKey(methodName);
	}

	/**
	 * This is the live list. It stays empty for non-stage entities.
	 */
	public List<ClassHolder> getAdicionalClassesToParse() {
		return adicionalClassesToParse;
	}

	/**
	 * Returns a map containing the mappings between IDs and the pre-brewed Javassist class objects of all enhanced classes part of this context
	 * @return a map containing the mappings between IDs and the pre-brewed Javassist class objects
	 */
	public Map<String, ClassEnhancements> getClassEnhancements() {
		return classEnhancements;
	}

	/**
	 * Gets the enhanced version of the entity class object
	 * @return The generated version of this class
	 * @see     {@link ClassEnhancements#getClassObject()}     
	 */
	public ClassHolder getEntityClass() {
		// For a stage this is the proxy class, not the subclass of the original.
		return classEnhancements.get(entityClassID).getClassObject();
	}

	/**
	 * Returns the original class name
	 * @return the original class name
	 */
	public String getOriginalClassName() {
		return theOriginalClass.getFQName();
	}

	/**
	 * Returns the original class object
	 * @return the original class object
	 */
	public ClassHolder getOriginalClassObject() {
		return theOriginalClass;
	}

	/**
	 * Prepares an enriched subclass of the original class, based on the template of its entity type
	 */
	private final void prepareNonStageEnhancement() throws CodeGenerationException, ResourceNotFoundException {
		entityClassID = "EnrichedClass";
		// The name is the original FQN plus a suffix, e.g. "a.b.MyService" becomes
		// "a.b.MyServiceEnrichedClass".
		ClassHolder enrichedClassHolder = CodeGenUtil4Javassist.createNewClassHolder(theOriginalClass.getFQName() + "EnrichedClass");
		try {
			// The subclass is set up before any template members are copied in. If this fails,
			// context creation is aborted.
			enrichedClassHolder.setSuperClass(theOriginalClass.getFQName());
		} catch (CannotCompileException e) {
			throw new CodeGenerationException("Class " + theOriginalClass.getFQName() + " already extends from another class! Unable to compile...", e);
		}
		switch (entityType) {
			case APPLICATION:
				enrichedClassHolder.copyAllFromClass(new ClassHolder(ApplicationCGTemplate.class.getCanonicalName()));
				break;
			case PROVIDER:
				enrichedClassHolder.copyAllFromClass(new ClassHolder(ProviderCGTemplate.class.getCanonicalName()));
				break;
			case SERVICE:
				enrichedClassHolder.copyAllFromClass(new ClassHolder(ServiceCGTemplate.class.getCanonicalName()));
				break;
			// A validator gets only the subclass, with no template members copied.
			case VALIDATOR:
				break;
			// STAGE never reaches here, because the constructor sends it to
			// prepareStageEnhancement.
			default:
				throw new CodeGenerationException("Invalid entity type: " + theOriginalClass.getFQName() + "!! Aborting...");
		}
		ClassEnhancements enrichedClassEnhancements = new ClassEnhancements(enrichedClassHolder);
		classEnhancements.put("EnrichedClass", enrichedClassEnhancements);
	}

	/**
	 * Prepares the stage proxy class and the stage instance subclass of the original class
	 */
	private final void prepareStageEnhancement() throws CodeGenerationException, ResourceNotFoundException {
		entityClassID = "CGStageProxy";

		// Two classes are generated from "a.b.MyStage": "a.b.MyStageCGStageProxy", built purely
		// from the template, and "a.b.MyStageCGStageInstance", which extends the original.
		ClassHolder stageProxyClassHolder = CodeGenUtil4Javassist.createNewClassHolder(theOriginalClass.getFQName() + "CGStageProxy");
		stageProxyClassHolder.copyAllFromClass(new ClassHolder(StageCGTemplate.class.getCanonicalName()));
		ClassEnhancements stageProxyClassEnhancements = new ClassEnhancements(stageProxyClassHolder);

		ClassHolder stageInstanceClassHolder = CodeGenUtil4Javassist.createNewClassHolder(theOriginalClass.getFQName() + "CGStageInstance");
		try {
			stageInstanceClassHolder.setSuperClass(theOriginalClass.getFQName());
		} catch (CannotCompileException e) {
			throw new CodeGenerationException("Class " + theOriginalClass.getFQName() + " already extends from another class! Unable to compile...", e);
		}
		stageInstanceClassHolder.copyAllFromClass(new ClassHolder(StageInstanceCGTemplate.class.getCanonicalName()));

		// Add-on parts are merged after the base instance template, in the order collected at
		// class load. Each part is also recorded so callers can parse it.
		for (String stageInstanceTemplatePartClass : stageInstanceTemplateParts) {
			ClassHolder addicionalClassToParse = new ClassHolder(stageInstanceTemplatePartClass);
			stageInstanceClassHolder.copyAllFromClass(addicionalClassToParse);
			addAdicionalClassToParse(addicionalClassToParse);
		}

		ClassEnhancements stageInstanceClassEnhancements = new ClassEnhancements(stageInstanceClassHolder);

		// These registrations are made on the proxy, and the ones below on the instance. A method
		// name only counts for the class it is registered on.
		stageProxyClassEnhancements.registerMethodAsIncremental("injectedViewsBuilder");
		stageProxyClassEnhancements.registerMethodAsIncremental("injectedErrorViewsBuilder");
		stageProxyClassEnhancements.registerMethodAsIncremental("injectedStagesBuilder");
		stageProxyClassEnhancements.registerMethodAsIncremental("injectedErrorStagesBuilder");
		stageProxyClassEnhancements.registerMethodAsIncremental("eventHandlersBuilder");
		stageProxyClassEnhancements.registerMethodAsIncremental("trustedParametersBuilder");

		stageInstanceClassEnhancements.registerMethodAsIncremental("__Stage__InjectedAttributesInitMethod__");
		stageInstanceClassEnhancements.registerMethodAsIncremental("__Stage__PostProcessingMethod__");

		stageInstanceClassEnhancements.registerMethodAsIncremental("callExecuteOnEventMethod");
		stageInstanceClassEnhancements.registerMethodAsIncremental("callEventMethod");

		// The keys must match the names used by addEnhancement and containsEnhancement.
		classEnhancements.put("CGStageProxy", stageProxyClassEnhancements);
		classEnhancements.put("CGStageInstance", stageInstanceClassEnhancements);
	}

	/**
	 * Adds a source code based enhancement to a specific class of this context
	 * @param className       The target class name
	 * @param methodName      The target method name
	 * @param enhancement     The enhancement
	 */
	public void setEnhancements(String className, String methodName, String enhancement) {
		// Unlike addEnhancement, this does no wrapping, so an unknown className throws a raw
		// NullPointerException.
		classEnhancements.get(className).addSource(methodName, enhancement);
	}

	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
		formatter.addItem("Original Class Name", getOriginalClassName());
		formatter.addItem("Entity Class Type", entityType);
		formatter.addItem("Entity Class Name", entityClassID);
		formatter.addItem("Classes", classEnhancements);
		return formatter;
	}

	@Override
	public String toString() {
		// A null dumpedObjects list is passed straight to the formatter.
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

	static {
		// Runs once, when the class is first loaded. Add-ons registered in the IoC registry after
		// that are never seen, and the list is shared by every context. Parts are kept in registry
		// order, and a class name returned by two add-ons is listed twice.
		stageInstanceTemplateParts = new ArrayList<String>();
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();

		List<IClassEnhancementAddOn> classEnhancementAddOns = registry.getImplementations(IClassEnhancementAddOn.class); 
		for (IClassEnhancementAddOn classEnhancementAddOn : classEnhancementAddOns) {
			stageInstanceTemplateParts.addAll(classEnhancementAddOn.getStageInstancePartsClassNames());
		}
	}

}
