package pt.bratevex.dif.dem.objects.parameters.codegen;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.EntityUtils;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.parameters.FormConfigurableDefinition;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * Logic that translates a {@linkplain Parameter} into something that is usable by the objects themselves.
 */

public class ParameterAnnotationLogic {

	
	/**
	 * Add the source code for a parameter. This applied, for instance, to a {@link DocumentRepositoryEntry} type
	 * annotated {@link RepositoryDocument} corresponding {@link Parameter}
	 * 
	 * @param classEnhancer
	 * @param classEnhancementContext
	 * @param definition
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 */
	@SuppressWarnings("rawtypes")
	public static void addSourceCodeForParameter(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext, ParameterCGDefinition definition) throws ResourceNotFoundException, DIFCodeGenerationException {
		
		String attributeName = definition.getAttributeName();
		String id = definition.getParameterID();
		
		ClassHolder clazz = classEnhancementContext.getOriginalClassObject();
		
		Entity parentType = EntityUtils.getEntityType(clazz);
		String parentID = EntityUtils.getEntityID(clazz);
		
		IParameterManager parameterManager = DIFIoCRegistry.getRegistry().getImplementation(IParameterManager.class);
		IParameter param = parameterManager.getParameter(parentType, parentID, id);
		// An unknown parameter is only logged as a load-time issue, and no initializer or
		// finalizer is generated for the attribute.
		if (param == null) {
			UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, parentID, "Bad parameter: \"" + id + "\"", null);
		} else {
			// This builds source text, not a value. The refreshed parameter value is cast to the
			// attribute's declared type.
			String attributeValueExp = "(" + definition.getAttributeType() + ")_CG_parameterErrors.refreshParameter(getParameters().getStageParameters().getParameter(\"" + id + "\"), this)";
			String attrInitializer;
			if ( definition.isMethodAttribute() ) {
				// For a method attribute, the setter template's ${value} placeholder receives the
				// parameter expression.
				attrInitializer = definition.getMethodAttributeSetter().replace("${value}",attributeValueExp) + ";";
			} else {
				attrInitializer = attributeName + " = " + attributeValueExp + ";";
			}
			
			// Only a plain field of type DocumentRepositoryEntry with repository storage enabled
			// gets this step. An entry that has a value but no id yet is added to the repository
			// and replaced by the returned entry, which the current session is then authorized to read.
			if (definition.isAddDocumentToRepository() && !definition.isMethodAttribute() && definition.getAttributeType().equals(DocumentRepositoryEntry.class.getCanonicalName()) ) {
				attrInitializer+="\n if ("+attributeName+" != null && "+attributeName+".getId() == null ) {"+attributeName+" = getTemplateResources().getDocumentRepositoryManager().addDocument("+attributeName+");"
						+ "getTemplateResources().getDocumentRepositoryManager().authorizeDocumentForCurrentSession(getContext().getSession(), "+attributeName+".getId());}";
			}
			
			// The init method copies the parameter value into the attribute. The post-processing
			// method below writes the attribute back into the same parameter, so a value changed
			// by the stage is kept.
			classEnhancementContext.addEnhancement("CGStageInstance","__Stage__InjectedAttributesInitMethod__", attrInitializer);
								
			// A method attribute is read back through its getter template, and a plain attribute
			// is read back by its field name.
			String attrFinalizer = "getParameters().getStageParameters().getParameter(\"" + id + "\").setValue(" + (definition.isMethodAttribute() ? definition.getMethodAttributeGetter() : attributeName) + ", this);";
			classEnhancementContext.addEnhancement("CGStageInstance","__Stage__PostProcessingMethod__", attrFinalizer);			
		}
	}
	
	/**
	 * Add the source code for a parameter. This applied, for instance, to a {@link DocumentRepositoryEntry} type
	 * annotated {@link RepositoryDocument} corresponding {@link Parameter}
	 * 
	 * @param classEnhancer
	 * @param classEnhancementContext
	 * @param annotation
	 * @param attribute
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 */
	public static void addSourceCodeForParameter(IClassEnhancer classEnhancer, 
											     ClassEnhancementContext classEnhancementContext, 
											     AnnotationHolder annotation, 
											     AttributeHolder attribute) throws ResourceNotFoundException, DIFCodeGenerationException {
		
		
		ParameterCGDefinition parameterDefinition = new ParameterCGDefinition(classEnhancer, classEnhancementContext, annotation, attribute);
		
		addSourceCodeForParameter(classEnhancer, classEnhancementContext, parameterDefinition);
	}

	/**
	 * Add the source code for an injected parameter.
	 * 
	 * @param classEnhancer
	 * @param classEnhancementContext
	 * @param annotation
	 * @param attribute
	 * @throws DIFCodeGenerationException 
	 * @throws ResourceNotFoundException 
	 */
	public static void addSourceCodeForInjectParameter(IClassEnhancer classEnhancer, 
													   ClassEnhancementContext classEnhancementContext, 
						   							   AnnotationHolder annotation, 
						   							   AttributeHolder attribute) throws DIFCodeGenerationException, ResourceNotFoundException {
		
		String attributeName = attribute.getName();
		
		Map<String,AnnotationMemberValueHolder> memberValues = annotation.getMembers();
		
		String id = memberValues.get("id").toString();
		
		// This placeholder id means "use the attribute name in lower case", so an attribute
		// "userName" gets the id "username".
		if( id.equals("CGID:Must generate ID from lower-case class name") ) {
			id = attribute.getName().toLowerCase();
		}

		// The attribute's class must carry a StageDefinition annotation. Its "service" member
		// gives the service whose hierarchy is searched.
		AnnotationHolder stageDefinitionAnnotation = attribute.getParentClass().getAnnotations().get(StageDefinition.class.getCanonicalName());
		String serviceID = stageDefinitionAnnotation.getMembers().get("service").toString();
		
		IParameterManager parameterManager = DIFIoCRegistry.getRegistry().getImplementation(IParameterManager.class);
		IParameter param;
		
		String parameterGetter = null;
		// The parameter is looked up in the service, then the application, then the provider. The
		// first level that has the id decides which getter the generated code uses.
		param = parameterManager.getParameter(Entity.SERVICE, serviceID, id);
		if (param != null) {
			parameterGetter = "getServiceParameters()";
		} else {
			IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
			IApplication application = demManager.getService(serviceID).getApplication();
			param = parameterManager.getParameters(application).getParameter(id);
			if (param != null) {
				parameterGetter = "getApplicationParameters()";
			} else {
				IProvider provider = application.getProvider();
				param = parameterManager.getParameters(provider).getParameter(id);
				if (param != null) parameterGetter = "getProviderParameters()";
			}
		}
	
		// The injection fails outright when no level of the hierarchy defines the id. No
		// enhancement is added in that case.
		if (parameterGetter == null) {
			throw new UnsupportedOperationException(""
				+ "Parameter injection failed for attribute: \"" + attributeName + "\"\n"
				+ "Could not find a parameter for the id \"" + id + "\" in the DEM hierarchy.");
		}
		
		
		// The cast uses the annotated attribute's declared type, so the generated assignment
		// compiles against the field.
		String attrInitializer = "" + attributeName + " = ("+annotation.getParentAttribute().getAttributeType()+")_CG_parameterErrors.refreshParameter(getParameters()." + parameterGetter + ".getParameter(\"" + id + "\"), this);";
		classEnhancementContext.addEnhancement("CGStageInstance","__Stage__InjectedAttributesInitMethod__", attrInitializer);
		
		String attrFinalizer = "getParameters()." + parameterGetter + ".getParameter(\"" + id + "\").setValue(" + attributeName + ", this);";
		classEnhancementContext.addEnhancement("CGStageInstance","__Stage__PostProcessingMethod__", attrFinalizer);
	}
	
	
	/**
	 * Process an annotation that uses the {@link BindParameter} inspector.
	 * 
	 * The actual process of finding and binding a {@link Parameter} is the same.
	 * Only some details change in the config file and one or another is "true" for
	 * the parameter to be bound, and remaining inspectors act accordingly.
	 * 
	 * @param classEnhancer the enhancer that called the method
	 * @param classEnhancementContext the context this annotation is being applied in
	 * @param attribute the corresponding attribute
	 * @param annotation the {@link BindParameter} annotation as parsed
	 * @param annotationLogic the annotation logic (used to invoke another logic, masquerading as if we're the parameter logic)
	 * 
	 * @throws DIFCodeGenerationException 
	 * @throws ResourceNotFoundException 
	 */
	public static void processAnnotation(IClassEnhancer classEnhancer, 
										 ClassEnhancementContext classEnhancementContext, 
										 AttributeHolder attribute, 
										 AnnotationHolder annotation, 
										 DEMAnnotationLogic annotationLogic) throws ResourceNotFoundException, DIFCodeGenerationException {
		
		ParameterCGDefinition parameterDefinition = new ParameterCGDefinition(classEnhancer, classEnhancementContext, annotation, attribute);
		// Source code for the attribute is generated only when the parameter was created and
		// belongs to a stage.
		if ( ParameterAnnotationLogic.createParameter(classEnhancer, classEnhancementContext, parameterDefinition) ) {
			annotationLogic.addSourceCodeForAnnotation(classEnhancer, classEnhancementContext, annotation, attribute);
		}
		
	}

	
	/**
	 * Create a Parameter given the definition
	 * 
	 * @param classEnhancer
	 * @param classEnhancementContext
	 * @param parameterDefinition
	 * @return whether the parameter was successfully created or not
	 * @throws DIFCodeGenerationException
	 * @throws ResourceNotFoundException
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static boolean createParameter(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext, ParameterCGDefinition parameterDefinition) throws DIFCodeGenerationException, ResourceNotFoundException {
		
		boolean success = true;
		
		String id = parameterDefinition.getParameterID();
		String constraints = parameterDefinition.getConstraints();
		String defaultValue = parameterDefinition.getDefaultValue();
		String linkForm = parameterDefinition.getLinkForm();
		Boolean trusted = parameterDefinition.getTrusted();
		String regexp[] = parameterDefinition.getRegexp();
		ParameterScope scope = parameterDefinition.getScope();
		ParameterContext parameterContext = parameterDefinition.getParameterContext();
		boolean persistentToRepository = parameterDefinition.isPersistentToRepository();
		boolean allowAnonymous = parameterDefinition.isAllowAnonymous();
		FormConfigurableDefinition formConfigurableDef = parameterDefinition.getFormConfigurableDef();
		List rules = parameterDefinition.getRules();
		
		// This uses the same placeholder rule as for injected parameters: the id becomes the
		// lower-cased attribute name.
		if( id.equals("CGID:Must generate ID from lower-case class name") ) {
			id = parameterDefinition.getAttributeName().toLowerCase();
		}
		
		// getTrusted is unboxed here, so it must not return null.
		if( trusted ) {

			classEnhancementContext.addEnhancement("trustedParametersBuilder", "trustedParameters.add(\"" + id + "\");");
		}
		
		// An empty regex array leaves the constraints unchanged.
		if (regexp.length == 1) {
			if (constraints.length()>0) constraints+=",";
			constraints+="regex="+regexp[0].replaceAll(",", "<<COMMA>>");
		} else if (regexp.length == 2) {
			if (constraints.length()>0) constraints+=",";
			// Two expressions are the Java and JavaScript variants. The constraints string is
			// comma-separated, so commas inside each expression become <<COMMA>>, and the pair is
			// wrapped in start, separator and end markers.
			constraints+="regex=<<START_REG_EXP>>"+regexp[0].replaceAll(",", "<<COMMA>>")+"<<REG_EXP_SEP>>"+regexp[1].replaceAll(",", "<<COMMA>>")+"<<END_REG_EXP>>";
		} else if (regexp.length > 2) {
			// With more than two expressions, only a load-time issue is logged. The constraints
			// are left without any regex, and the parameter is still created.
			UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR,
														  IssueScope.LOADTIME,
														  classEnhancementContext.getOriginalClassObject().getFQName(), 
														  "Parameter \"" + parameterDefinition.getAttributeName() + "\" has more than 2 regular expressions associated. " +
														  "Must have one if common for java and JavaScript or two, if different. " +
														  "More that two is a configuration error. All regular expressions will be ignored!\"",
														  null);
		}
		
		// now do the typed initialization
		IParameter param = classEnhancer.getParameterManager().getParameterInstanceForType(parameterDefinition.getAttributeType());
		// An attribute type with no parameter implementation is logged, and nothing is registered.
		if (param == null) {
			success = false;
			UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Parameter \"" + parameterDefinition.getAttributeName() + "\" has an unsupported type \"" + parameterDefinition.getAttributeType() + "\"", null);
		} else { 

			ClassHolder clazz = classEnhancementContext.getOriginalClassObject();
			Entity parentType = EntityUtils.getEntityType(clazz);
			String parentID = EntityUtils.getEntityID(clazz);
			
			try {
				param.initialize(id, parentType, parentID, formConfigurableDef, persistentToRepository, allowAnonymous, scope, defaultValue, constraints, null, rules);
				// An omitted linkToForm arrives as "": the parameter is linked to no form
				param.setFormLinked("".equals(linkForm) ? null : linkForm);
				((IEditableParameter)param).setParameterContext(parameterContext);
				classEnhancer.getParameterManager().registerParameter(param);
			} catch(ParameterException e) {
				success = false;
			} catch(ConfigurationException e) {
				e.printStackTrace();
				success = false;
			}
			
			// A parameter declared on anything other than a stage is still registered, but false
			// is returned, so no stage source code is generated for it.
			success = success && parentType == Entity.STAGE;
		}
		
		return success;
	}

}
