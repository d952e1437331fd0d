/*
 * Builds the code-generation description of one parameter attribute, either as a blank object with
 * default values or from a parameter annotation read through bytecode holders. The
 * annotation-driven constructor first reads the annotation's own members by name. It then checks
 * other annotations on the same parent attribute: Persist can override the scope and set
 * repository flags, FormConfigurable sets form-editing permissions, and Rule and Rules feed rules
 * resolved by the class enhancer. Any rule that cannot be resolved produces one load-time error in
 * the usage issues manager. After construction the object is a plain bean whose fields are read
 * and replaced through getters and setters.
 */
package pt.bratevex.dif.dem.objects.parameters.codegen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.dem.annotations.parameter.AddDocumentToRepository;
import pt.bratevex.dif.dem.annotations.parameter.FormConfigurable;
import pt.bratevex.dif.dem.annotations.parameter.Persist;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.parameter.Rules;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.parameters.FormConfigurableDefinition;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ParameterCGDefinition {

	private String attributeName;
	private String attributeType;
	private String constraints;
	private String defaultValue;
	private FormConfigurableDefinition formConfigurableDef;
	private String linkForm;
	private String methodAttributeGetter;
	private String methodAttributeSetter;
	private ParameterContext parameterContext;
	private String parameterID;
	private String[] regexp;
	/**
	 * Filled only by the annotation constructor; after the no-arg constructor this stays null
	 * until setRules is called.
	 */
	private List<IParameterRule<?>> rules;
	private ParameterScope scope;
	/**
	 * Boxed, so a caller of setTrusted can store null even though both constructors start it at
	 * false.
	 */
	private Boolean trusted;
	private boolean addDocumentToRepository;
	private boolean allowAnonymous;
	private boolean isMethodAttribute;
	private boolean persistentToRepository;

	
	/**
	 * Defaults are STAGE context, REQUEST scope, an empty regexp array and a non-configurable form
	 * definition; the identifier, names, type, values and rules remain null.
	 */
	public ParameterCGDefinition() {
		super();
		
		persistentToRepository = false;
		this.parameterContext = ParameterContext.STAGE;
		this.scope = ParameterScope.REQUEST;
		this.regexp = new String[] {};
		this.trusted = false;
		this.methodAttributeSetter = null;
		this.methodAttributeGetter = null;
		isMethodAttribute = false;
		addDocumentToRepository = false;
		
		formConfigurableDef = new FormConfigurableDefinition();
		formConfigurableDef.setConfigurable(false);
		
	}

	/**
	 * Raw Map and rule types are used because the holders expose untyped members. The annotation
	 * must carry id, defaultValue, linkToForm, trusted, regexp, constraints, scope and context,
	 * since each lookup is dereferenced without a null check.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ParameterCGDefinition(IClassEnhancer classEnhancer,
			ClassEnhancementContext classEnhancementContext,
			AnnotationHolder annotation,
			AttributeHolder attribute) throws ResourceNotFoundException {
		
		// These defaults are mostly overwritten below; they fix the starting state before any
		// member lookup can throw.
		persistentToRepository = false;
		this.allowAnonymous = false;
		this.parameterContext = ParameterContext.STAGE;
		this.scope = ParameterScope.REQUEST;
		this.regexp = new String[] {};
		this.trusted = false;
		this.methodAttributeSetter = null;
		this.methodAttributeGetter = null;
		isMethodAttribute = false;
		addDocumentToRepository = false;
		
		Map annotMap = annotation.getMembers();
		parameterID = ((AnnotationMemberValueHolder) annotMap.get("id")).toString();
		// The id member still holds the generator's marker text, so the identifier comes from the
		// attribute name, e.g. attribute "userName" yields "username".
		if (parameterID.equals("CGID:Must generate ID from lower-case class name")) {
			//must define ID from class name
			parameterID = attribute.getName().toLowerCase();
		}
		attributeName = attribute.getName();
		// The type comes from the annotation's parent attribute rather than from the attribute
		// argument.
		attributeType = annotation.getParentAttribute().getAttributeType();
		// Omitted string members arrive as a marker text and are stored as "" through
		// parseNONEValue.
		defaultValue = parseNONEValue(((AnnotationMemberValueHolder) annotMap.get("defaultValue")).toString());
		linkForm = parseNONEValue(((AnnotationMemberValueHolder) annotMap.get("linkToForm")).toString());
		trusted = ((AnnotationMemberValueHolder) annotMap.get("trusted")).toBoolean();
		regexp = ((AnnotationMemberValueHolder) annotMap.get("regexp")).toStringArray();
		constraints = parseNONEValue(((AnnotationMemberValueHolder) annotMap.get("constraints")).toString());

		scope = ParameterScope.REQUEST;
		// A non-blank enum name must match a ParameterScope constant, or valueOf throws
		// IllegalArgumentException.
		String scopeStr = ((AnnotationMemberValueHolder) annotMap.get("scope")).enumValuetoString();
		if (StringUtils.isNotBlank(scopeStr)) {
			scope = ParameterScope.valueOf(scopeStr);
		}

		// Unlike the no-arg constructor, a blank context leaves parameterContext null here rather
		// than STAGE.
		parameterContext = null;
		String contextStr = ((AnnotationMemberValueHolder) annotMap.get("context")).enumValuetoString();
		if (StringUtils.isNotBlank(contextStr)) {
			parameterContext = ParameterContext.valueOf(contextStr);
		}
		
		persistentToRepository = false;
		allowAnonymous = false;
		
		
		// Looked up by the annotation type's canonical name in the parent attribute's annotation
		// map.
		AnnotationHolder persistAnnotation = (AnnotationHolder) annotation.getParentAttribute().getAnnotations().get(Persist.class.getCanonicalName());
		
		if (persistAnnotation != null) {
			
			annotMap = persistAnnotation.getMembers();
			// When Persist is present its scope replaces the one read above, and it is converted
			// with no blank check.
			scope = ParameterScope.valueOf(((AnnotationMemberValueHolder) annotMap.get("scope")).enumValuetoString());
			persistentToRepository = ((AnnotationMemberValueHolder)annotMap.get("repository")).toBoolean();
			allowAnonymous = ((AnnotationMemberValueHolder)annotMap.get("allowAnonymous")).toBoolean();
			
		}
		
		// Tested on the attribute argument itself, not through the annotation's parent attribute.
		addDocumentToRepository = attribute.containsAnnotation(AddDocumentToRepository.class.getCanonicalName());
		
		isMethodAttribute = false;

		formConfigurableDef = new FormConfigurableDefinition();
		
		AnnotationHolder formConfigurableAnnotation = (AnnotationHolder) annotation.getParentAttribute().getAnnotations().get(FormConfigurable.class.getCanonicalName());
		
		// Configurable exactly when FormConfigurable is present on the parent attribute.
		formConfigurableDef.setConfigurable((formConfigurableAnnotation != null));
		
		if ((formConfigurableAnnotation != null) && formConfigurableDef.isConfigurable()) {
			
			// Each permission is set only when that member appears in the map; otherwise
			// FormConfigurableDefinition keeps its own value.
			if (formConfigurableAnnotation.getMembers().containsKey("canEditMandatory")) {
				formConfigurableDef.setCanEditMandatory(((AnnotationMemberValueHolder)formConfigurableAnnotation.getMembers().get("canEditMandatory")).toBoolean());
			}
			
			if (formConfigurableAnnotation.getMembers().containsKey("canEditReadOnly")) {
				formConfigurableDef.setCanEditReadOnly(((AnnotationMemberValueHolder)formConfigurableAnnotation.getMembers().get("canEditReadOnly")).toBoolean());
			}
			
			if (formConfigurableAnnotation.getMembers().containsKey("canEditText")) {
				formConfigurableDef.setCanEditText(((AnnotationMemberValueHolder)formConfigurableAnnotation.getMembers().get("canEditText")).toBoolean());
			}
			
		}
		
		// A single Rule is resolved first, then each entry of a Rules container, so the list keeps
		// that order. A null from getRule flags an error but does not stop collection.
		rules = new ArrayList<IParameterRule<?>>();
		IParameterRule rule = null;
		boolean ruleWithError = false;

		AnnotationHolder ruleAnnotation = (AnnotationHolder) annotation.getParentAttribute().getAnnotations().get(Rule.class.getCanonicalName());
		if (ruleAnnotation != null) {
			rule = classEnhancer.getRule(this.parameterID, ruleAnnotation);
			if (rule != null) {
				rules.add(rule);
			} else {
				ruleWithError = true;
			}
		}
				
		AnnotationHolder rulesAnnotation = (AnnotationHolder) annotation.getParentAttribute().getAnnotations().get(Rules.class.getCanonicalName());

		if (rulesAnnotation != null) {
			// The container's value member is unpacked into individual rule annotations against
			// the attribute.
			for(AnnotationHolder innerRule : ((AnnotationMemberValueHolder) rulesAnnotation.getMembers().get("value")).toAnnotationList(attribute)) {
								
				rule = classEnhancer.getRule(this.parameterID, innerRule);
				
				if (rule != null) { 
					rules.add(rule);
				} else {
					ruleWithError = true;
				} 
			}
		}

		// Only one issue is raised however many rules failed, filed under the enhanced class's
		// fully qualified name and naming the attribute.
		if (ruleWithError) {
			UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Parameter \"" + annotation.getParentAttribute().getName() + "\" has an unsupported rule", null);
		}
				
	}
	
	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeType() {	
		return attributeType;
	}

	public void setAttributeType(String attributeType) {	
		this.attributeType = attributeType;
	}

	public String getConstraints() {
		return constraints;
	}

	public void setConstraints(String constraints) {
		this.constraints = constraints;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public FormConfigurableDefinition getFormConfigurableDef() {
		return formConfigurableDef;
	}

	public void setFormConfigurableDef(FormConfigurableDefinition formConfigurableDef) {
		this.formConfigurableDef = formConfigurableDef;
	}

	public String getLinkForm() {
		return linkForm;
	}

	public void setLinkForm(String linkForm) {
		this.linkForm = linkForm;
	}

	public String getMethodAttributeGetter() {
		return methodAttributeGetter;
	}

	public void setMethodAttributeGetter(String methodAttributeGetter) {
		this.methodAttributeGetter = methodAttributeGetter;
	}

	public String getMethodAttributeSetter() {
		return methodAttributeSetter;
	}

	public void setMethodAttributeSetter(String methodAttributeSetter) {
		this.methodAttributeSetter = methodAttributeSetter;
	}

	public ParameterContext getParameterContext() {
		return parameterContext;
	}

	public void setParameterContext(ParameterContext parameterContext) {
		this.parameterContext = parameterContext;
	}

	public String getParameterID() {
		return parameterID;
	}

	public void setParameterID(String parameterID) {
		this.parameterID = parameterID;
	}

	/**
	 * Returns the stored array reference itself, so changes by the caller alter this definition.
	 */
	public String[] getRegexp() {
		return regexp;
	}

	public void setRegexp(String[] regexp) {
		this.regexp = regexp;
	}

	/**
	 * Returns the live list; adding to it changes this definition's rules.
	 */
	public List<IParameterRule<?>> getRules() {
		return rules;
	}

	public void setRules(List<IParameterRule<?>> rules) {
		this.rules = rules;
	}

	public ParameterScope getScope() {
		return scope;
	}

	public void setScope(ParameterScope scope) {
		this.scope = scope;
	}

	public Boolean getTrusted() {
		return trusted;
	}

	public void setTrusted(Boolean trusted) {
		this.trusted = trusted;
	}

	public boolean isAddDocumentToRepository() {
		return addDocumentToRepository;
	}

	public void setAddDocumentToRepository(boolean addDocumentToRepository) {
		this.addDocumentToRepository = addDocumentToRepository;
	}

	public boolean isAllowAnonymous() {
		return allowAnonymous;
	}

	public void setAllowAnonymous(boolean allowAnonymous) {
		this.allowAnonymous = allowAnonymous;
	}

	public boolean isMethodAttribute() {
		return isMethodAttribute;
	}

	/**
	 * Stores into isMethodAttribute; the constructors always leave it false.
	 */
	public void setMethodAttribute(boolean methodAttribute) {
		isMethodAttribute = methodAttribute;
	}

	public boolean isPersistentToRepository() {
		return persistentToRepository;
	}

	public void setPersistentToRepository(boolean persistentToRepository) {
		this.persistentToRepository = persistentToRepository;
	}
	
	// Maps the code generator's "omitted" marker to an empty string
	private String parseNONEValue(String value) {
		
		// Comparison is exact, and the constant is the receiver, so null passes through as null
		// and any other text, e.g. "abc", is returned unchanged.
		if ("CGID:Parameter ommited".equals(value)) {
			
			value = "";
			
		}
		
		return value;
		
	}

}
