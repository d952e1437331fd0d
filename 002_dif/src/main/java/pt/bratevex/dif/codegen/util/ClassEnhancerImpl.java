/*
 * Enhances a bytecode class holder by sending each annotation found on the class, its attributes
 * and its methods to the DEMAnnotationLogic registered under that annotation's name, using a map
 * loaded once at construction. A few class-level annotations are handled here directly instead:
 * exception handler binding, registration, license edition, and the creation of users, groups and
 * default access rights through the identity and authorization managers. Calls run in a fixed
 * order: class annotations, then attributes, then methods, then a post-processing pass that checks
 * parameter rules, and finally the context commits the collected enhancements. Two static
 * synchronized lists, shared by every instance, record the user and group IDs already created so
 * later annotations skip them.
 */
package pt.bratevex.dif.codegen.util;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.controller.ExceptionHandlers;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.Registrable;
import pt.bratevex.dif.dem.annotations.parameter.BindParameterIDs;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.security.Group;
import pt.bratevex.dif.dem.annotations.security.Groups;
import pt.bratevex.dif.dem.annotations.security.User;
import pt.bratevex.dif.dem.annotations.security.Users;
import pt.bratevex.dif.dem.annotations.stage.ExceptionHandler;
import pt.bratevex.dif.dem.annotations.stage.LicenseEdition;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.managers.IRegistrationManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.dem.objects.parameters.codegen.ParameterAnnotationLogic;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.bytecode.holders.MethodHolder;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ClassEnhancerImpl implements IClassEnhancer {

	/**
	 * Builds a random UUID string, used as the password for users created without an explicit one;
	 * each call yields a different value.
	 */
	private static String generatePassword() {
		return UUID.randomUUID().toString();
	}

	private static final Long ENHANCE_UNITARY_TIME_WARN_THRESHOLD = 50L;

	private static final boolean REPORT_SLOW_ENHANCEMENTS = false;

	/**
	 * Static, so it is shared across all enhancer instances and every class enhanced in the
	 * process; it is checked before asking the identity manager whether a group exists, so a group
	 * created earlier in the run is not queried or added again.
	 */
	private static List<String> groupsProcessed = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * User counterpart of the group list above: checked before userExists, and filled just before
	 * a user is added to the identity manager.
	 */
	private static List<String> usersProcessed = Collections
			.synchronizedList(new ArrayList<String>());

	@SuppressWarnings("unused")
	private final IAuthorizationManager authorizationManager;

	@SuppressWarnings("unused")
	private final IIdentityManager identityManager;
	private final IParameterManager parameterManager;
	@SuppressWarnings("unused")
	private final IRegistrationManager registrationManager;

	/**
	 * Maps annotation names to their logic objects and is filled in the constructor; a lookup that
	 * returns null means the annotation is only logged at debug level and skipped.
	 */
	private Map<String, DEMAnnotationLogic> annotationLogicMap = null;

	/**
	 * Default constructor to be used by the IoC.
	 * 
	 * @param registrationManager
	 * @param parameterManager
	 * @param identityManager
	 * @param authorizationManager
	 * @throws CodeGenerationException
	 */
	@Inject()
	public ClassEnhancerImpl(IRegistrationManager registrationManager,
			IParameterManager parameterManager,
			IIdentityManager identityManager,
			IAuthorizationManager authorizationManager)
			throws CodeGenerationException {
		this.registrationManager = registrationManager;
		this.parameterManager = parameterManager;
		this.identityManager = identityManager;
		this.authorizationManager = authorizationManager;

		// Any failure while loading the annotation logic map is wrapped in a
		// CodeGenerationException, so construction fails instead of leaving an enhancer with a
		// null map.
		try {
			this.annotationLogicMap = DEMLoaderHelper.getAnnotationLogicMap();
		} catch (Exception e) {
			throw new CodeGenerationException(
					"Could not properly initialize resources ", e);
		}
	}

	/**
	 * Enhances the methods of the class or interface represented by this <code>ClassHolder</code>
	 * object, according to the constraints provided by the annotations on the
	 * methods.
	 * 
	 * @param classEnhancementContext
	 * 
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 */
	private void enhaceMethods(ClassEnhancementContext classEnhancementContext)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException {
		ClassHolder clazz = classEnhancementContext.getOriginalClassObject();
		String annotationName;
		Chronometer crono = new Chronometer();

		List<MethodHolder> methods = new ArrayList<MethodHolder>();

		// Methods of the additional classes from the context are collected before those of the
		// original class, so they are processed first.
		for (ClassHolder adicionalClass : classEnhancementContext
				.getAdicionalClassesToParse()) {
			methods.addAll(adicionalClass.getAllMethods().values());
		}

		methods.addAll(clazz.getAllMethods().values());

		// For each annotation that has registered logic, validateUsage runs before
		// processAnnotation, so usage checks always come before any code is added for that
		// annotation.
		for (MethodHolder method : methods) {
			Collection<AnnotationHolder> annotations = method.getAnnotations()
					.values();
			// Skips methods whose annotation collection is null or empty; the attribute loop has
			// no such null check.
			if ((annotations != null) && (annotations.size() > 0)) {
				for (AnnotationHolder annotation : annotations) {
					crono.start();
					annotationName = annotation.getName();
					DEMAnnotationLogic annotationLogic = annotationLogicMap
							.get(annotationName);
					if (annotationLogic != null) {
						annotationLogic.validateUsage(method);
						processAnnotation(classEnhancementContext, method,
								annotation, annotationLogic);
					} else {
						DIFLogger
								.getLogger()
								.debug("Annotation @"
										+ annotationName
										+ " has no AnnotationLogicClass defined. Skipping...");
					}
					crono.end();
				}
			}
		}
	}

	/**
	 * Enhances the class or interface represented by this <code>ClassHolder</code>
	 * object, according to the constraints provided by the annotations on the
	 * class, attributes and methods.
	 * 
	 * @param clazz
	 * @return the enhanced class
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 * @throws IdentityManagerException
	 * @throws ConfigurationException
	 */
	@Override
	public ClassHolder enhance(ClassHolder clazz)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException, IdentityManagerException,
			ConfigurationException {
		Chronometer crono = new Chronometer();
		ClassEnhancementContext classEnhancementContext = new ClassEnhancementContext(
				clazz);

		crono.start();
		// The order matters: class-level annotations first, then attributes (where @Parameter
		// registers parameters), then methods, then postProcessActions, which reads the parameters
		// registered by the attribute pass; commitEnhancements runs last so all collected changes
		// are applied together.
		enhanceClass(classEnhancementContext);
		crono.end();

		enhanceAttributes(classEnhancementContext);
		enhaceMethods(classEnhancementContext);
		postProcessActions(classEnhancementContext);

		classEnhancementContext.commitEnhancements();

		// The returned holder comes from the context's entity class, not from the clazz argument.
		return classEnhancementContext.getEntityClass();
	}

	/**
	 * Enhances the attributes of the class or interface represented by this <code>ClassHolder</code> object, according to the constraints provided by
	 * the annotations on the attributes.
	 * 
	 * @param classEnhancementContext
	 * 
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 * @throws ConfigurationException
	 */
	private void enhanceAttributes(
			ClassEnhancementContext classEnhancementContext)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException, ConfigurationException {

		ClassHolder clazz = classEnhancementContext.getOriginalClassObject();

		String annotationName;
		DEMAnnotationLogic annotationLogic;
		Chronometer crono = new Chronometer();

		List<AttributeHolder> attributes = new ArrayList<AttributeHolder>();

		// As with methods, attributes of the additional classes are processed before the original
		// class's own attributes.
		for (ClassHolder adicionalClass : classEnhancementContext
				.getAdicionalClassesToParse()) {
			attributes.addAll(adicionalClass.getAttributes().values());
		}

		attributes.addAll(clazz.getAttributes().values());

		for (AttributeHolder attribute : attributes) {
			Collection<AnnotationHolder> annotations = attribute.getAnnotations()
					.values();
			for (AnnotationHolder annotation : annotations) {
				crono.start();
				annotationName = annotation.getName();
				annotationLogic = annotationLogicMap.get(annotationName);
				if (annotationLogic != null) {
					annotationLogic.validateUsage(attribute);
					processAnnotation(classEnhancementContext, attribute,
							annotation, annotationLogic);
				} else {
					DIFLogger
							.getLogger()
							.debug("Annotation @"
									+ annotationName
									+ " has no AnnotationLogicClass defined. Skipping...");
				}
				crono.end();
			}
		}

	}

	/**
	 * Enhances the class or interface represented by this <code>ClassHolder</code> object, according to the constraints provided by the annotations on
	 * the class itself.
	 * 
	 * @param classEnhancementContext
	 * 
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 * @throws IdentityManagerException
	 * @throws ConfigurationException
	 */
	private void enhanceClass(ClassEnhancementContext classEnhancementContext)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException, IdentityManagerException,
			ConfigurationException {

		ClassHolder clazz = classEnhancementContext.getOriginalClassObject();
		String annotationName;
		DEMAnnotationLogic annotationLogic;

		// Only the original class's annotations are read here; the additional classes take part
		// only in the attribute and method passes.
		for (AnnotationHolder annotation : clazz.getAnnotations().values()) {
			annotationName = annotation.getName();
			annotationLogic = annotationLogicMap.get(annotationName);
			if (annotationLogic != null) {
				annotationLogic.validateUsage(clazz);
				processAnnotation(classEnhancementContext, annotation,
						annotationLogic);
			} else {
				DIFLogger
						.getLogger()
						.debug("Annotation @"
								+ annotationName
								+ " has no AnnotationLogicClass defined. Skipping...");
			}
		}

	}

	/**
	 * Returns an object implementing the <code>IParameterManager</code> interface, to be able to access and modify the parameters identified by
	 * parameter id in each enhanced class.
	 * 
	 * @return the parameter manager
	 */
	@Override
	public IParameterManager getParameterManager() {
		return parameterManager;
	}

	/**
	 * Returns an <code>IParameterRule</code> object enhanced with information regarding the parameter to which it applies and its specifics as performed
	 * for the parameter class.
	 * 
	 * @param parameterID
	 * @param ruleAnnotation
	 * @return the initialized rule, or null if none could be created
	 * @throws ResourceNotFoundException
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public IParameterRule<?> getRule(String parameterID,
			AnnotationHolder ruleAnnotation) throws ResourceNotFoundException {
		// Returns null when the annotation is null, when it lacks a "ruleId" or "parameters"
		// member, or when the IoC registry has no IParameterRule implementation for that ruleId.
		// With no "action" member the action stays HIDE. Example: ruleId "r", parameters "a,b" and
		// no action gives a rule of type "r" initialized with HIDE.
		IParameterRule<?> paramRule = null;
		if (ruleAnnotation != null) {
			String ruleID = null;
			String ruleParameters = null;
			ParameterRuleAction ruleAction = ParameterRuleAction.HIDE;
			Map<String, AnnotationMemberValueHolder> ruleValues = ruleAnnotation
					.getMembers();
			AnnotationMemberValueHolder temp;

			temp = ruleValues.get("ruleId");
			if (temp != null) {
				ruleID = temp.toString();

				temp = ruleValues.get("parameters");
				if (temp != null) {
					ruleParameters = temp.toString();

					temp = ruleValues.get("action");
					// The enum constant name is turned into a ParameterRuleAction with valueOf, so
					// it must exactly match a constant of that enum.
					if ((temp != null) && (temp.enumValuetoString() != null)) {
						ruleAction = ParameterRuleAction.valueOf(temp
								.enumValuetoString());
					}

					// The "value", "first" and "last" members must be in the member map, since
					// toString is called on them with no null check; the marker string is then
					// mapped to null.
					String value = (ruleValues.get("value")).toString();
					String first = ruleValues.get("first").toString();
					String last = ruleValues.get("last").toString();

					if ("CGID:Parameter ommited".equals(value)) {
						value = null; // null value implies no optional
										// attribute
					}
					if ("CGID:Parameter ommited".equals(first)) {
						first = null; // null value implies no optional
										// attribute
					}
					if ("CGID:Parameter ommited".equals(last)) {
						last = null; // null value implies no optional
										// attribute
					}

					// The rule implementation is resolved by ruleId, and init receives the owning
					// parameter's ID together with the raw comma-separated parameter list.
					paramRule = (IParameterRule) DIFIoCRegistry.getRegistry()
							.getImplementation(IParameterRule.class, ruleID);
					if (paramRule != null) {
						paramRule
								.init(parameterID, ruleParameters, ruleAction,
										value, first, last);
					}
				}
			}
		}
		return paramRule;
	}

	/**
	 * Some action must occur only after the entire class has been processed. Some detail as the relationship between parameters using @Rule annotation
	 * must occur only after the class as being processed.
	 * 
	 * @param classEnhancementContext
	 * @throws ResourceNotFoundException
	 */
	private void postProcessActions(
			ClassEnhancementContext classEnhancementContext)
			throws ResourceNotFoundException {
		// Runs after every attribute has been processed, because rules can name parameters
		// declared later in the class.
		String entityID = EntityUtils.getEntityID(classEnhancementContext
				.getOriginalClassObject());
		Entity entityType = EntityUtils.getEntityType(classEnhancementContext
				.getOriginalClassObject());

		// Validator entities are skipped entirely; for other entity types the parameter list is
		// read from the parameter manager, keyed by entity type and ID.
		if (entityType != Entity.VALIDATOR) {
			ParameterList parameters = parameterManager.getParameters(
					entityType, entityID);

			// The parameter list is null when nothing was registered for this entity, and then
			// there is nothing to check.
			if (parameters != null) {

				for (IParameter<?> parameter : parameters.getParameters().values()) {
					for (IParameterRule<?> rule : parameter.getRules()) {
						// Each dependent ID is trimmed before lookup, so a rule listing "a, b"
						// resolves " b" as "b". A parameter that is found is flagged as referenced
						// by another parameter's rule; a missing one is recorded as a load-time
						// error issue at the class's qualified name, and enhancement goes on.
						for (String dependentParameterId : rule
								.getParameters()) {
							IParameter param = parameters
									.getParameter(dependentParameterId.trim());

							if (param != null) {
								param.setReferencedInARuleFromAnotherParameter(true);
							} else {
								UsageIssue issue = new UsageIssue();

								issue.setIssueScope(IssueScope.LOADTIME);
								issue.setIssueType(IssueType.ERROR);
								issue.setIssueDescription("The parameter "
										+ dependentParameterId.trim()
										+ " referenced in a @Rule of the parameter "
										+ parameter.getId()
										+ " does not exist in the stage");
								issue.setLocation(classEnhancementContext
										.getOriginalClassObject().getFQName());

								UsageIssuesManagerImpl.getInstance().addIssue(
										issue);
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Process a class level annotation.
	 * 
	 * @param classEnhancementContext
	 * @param annotation
	 * @param annotationLogic
	 * @throws DIFCodeGenerationException
	 * @throws ResourceNotFoundException
	 * @throws ConfigurationException
	 */
	@Override
	@SuppressWarnings("unused")
	public void processAnnotation(
			ClassEnhancementContext classEnhancementContext,
			AnnotationHolder annotation, DEMAnnotationLogic annotationLogic)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException, ConfigurationException,
			IdentityManagerException {

		// Dispatches on the annotation's name compared with each known annotation's canonical
		// name; any annotation not matched here falls through to its logic object's own source
		// code generation.
		String annotationName = annotation.getName();

		ClassHolder clazz = classEnhancementContext.getOriginalClassObject();

		if (annotationName.equals(ExceptionHandler.class.getCanonicalName())) {
			String entityID;
			// The "exceptions" member is split on commas and each exception name is bound to this
			// entity's ID; for example, "A,B" registers two handlers that point to the same
			// entity.
			String[] exceptions = CGAncillaries.parse((((AnnotationMemberValueHolder) (annotation
					.getMembers()).get("exceptions")).toString()), ",");
			int i;

			for (i = 0; i < exceptions.length; i++) {
				entityID = EntityUtils.getEntityID(clazz);

				ExceptionHandlers.addExceptionHandler(exceptions[i], entityID);
			}

			return;
		} else if (annotationName.equals(Registrable.class.getCanonicalName())) {

			Entity entityType = EntityUtils.getEntityType(clazz);
			String entityID = EntityUtils.getEntityID(clazz);
			// The omitted-parameter marker is turned into an empty string, and the last argument
			// passed to addToRegistry is true exactly when the name ends up empty. Classes with no
			// entity type are not registered.
			String defaultName = ((AnnotationMemberValueHolder) annotation
					.getMembers().get("defaultRegisterName")).toString();

			if (entityType != null) {
				if (defaultName.equals("CGID:Parameter ommited")) {
					defaultName = "";
				}
				registrationManager.addToRegistry(entityType, entityID,
						defaultName, "".equals(defaultName));
			}

		} else if (annotationName.equals(LicenseEdition.class
				.getCanonicalName())) {

			Entity entityType = EntityUtils.getEntityType(clazz);
			String entityID = EntityUtils.getEntityID(clazz);

			if (entityType != null) {
				// The enum value name is converted with LicenseEditionType.valueOf, so it must
				// match one of that enum's constants.
				String value = ((AnnotationMemberValueHolder) annotation
						.getMembers().get("value")).enumValuetoString();

				registrationManager.addEntityLicenseEdition(entityType,
						entityID, LicenseEditionType.valueOf(value));
			}

		} else if (annotationName.equals(BindParameterIDs.class
				.getCanonicalName())) {
			// Throwing here aborts enhancement of the whole class as soon as this annotation is
			// met at class level.
			throw new UnsupportedOperationException(annotationName
					+ " not yet supported! Please remove it from class "
					+ clazz.getFQName());
		} else if (annotationName.equals(Users.class.getCanonicalName())) {
			List<AnnotationHolder> userAnnotationList;

			// The user, group and access control branches all do nothing but log when the startup
			// flag is false; otherwise the "value" member is expanded into its nested @User
			// annotations and each is handled like a single @User.
			if (!DIFStartupConfiguration
					.getDevParamUpdateIdentityAndACLAtBoot()) {
				DIFLogger
						.getLogger()
						.debug("DevParam (DevParamUpdateIdentityAndACLAtBoot=false): Skiped "
								+ Users.class.getSimpleName() + " processing.");
			} else {
				userAnnotationList = ((AnnotationMemberValueHolder) annotation
						.getMembers().get("value")).toAnnotationList(clazz);

				for (AnnotationHolder a : userAnnotationList) {
					processUserAnnotation(clazz, a);
				}
			}

		} else if (annotationName.equals(Groups.class.getCanonicalName())) {
			List<AnnotationHolder> groupAnnotationList;

			if (!DIFStartupConfiguration
					.getDevParamUpdateIdentityAndACLAtBoot()) {
				DIFLogger
						.getLogger()
						.debug("        DevParam (DevParamUpdateIdentityAndACLAtBoot=false): Skiped "
								+ Groups.class.getSimpleName() + " processing.");
			} else {
				// Each nested @Group annotation is processed the same way as a standalone @Group.
				groupAnnotationList = ((AnnotationMemberValueHolder) annotation
						.getMembers().get("value")).toAnnotationList(clazz);

				for (AnnotationHolder a : groupAnnotationList) {
					processGroupAnnotation(clazz, a);
				}
			}
		} else if (annotationName.equals(User.class.getCanonicalName())) {
			if (!DIFStartupConfiguration
					.getDevParamUpdateIdentityAndACLAtBoot()) {
				DIFLogger
						.getLogger()
						.debug("        DevParam (DevParamUpdateIdentityAndACLAtBoot=false): Skiped "
								+ User.class.getSimpleName() + " processing.");
			} else {
				processUserAnnotation(clazz, annotation);
			}
		} else if (annotationName.equals(Group.class.getCanonicalName())) {
			if (!DIFStartupConfiguration
					.getDevParamUpdateIdentityAndACLAtBoot()) {
				DIFLogger
						.getLogger()
						.debug("        DevParam (DevParamUpdateIdentityAndACLAtBoot=false): Skiped "
								+ Group.class.getSimpleName() + " processing.");
			} else {
				processGroupAnnotation(clazz, annotation);
			}
		} else if (annotationName.equals(AccessControl.class
				.getCanonicalName())) {
			// Entity type and ID are read before the flag check because the skip message prints
			// them, so the entity type must be non-null here.
			Entity entityType = EntityUtils.getEntityType(clazz);
			String entityID = EntityUtils.getEntityID(clazz);

			if (!DIFStartupConfiguration
					.getDevParamUpdateIdentityAndACLAtBoot()) {
				DIFLogger
						.getLogger()
						.debug("        DevParam (DevParamUpdateIdentityAndACLAtBoot=false): Skiped "
								+ entityType.toString()
								+ " "
								+ entityID
								+ " "
								+ AccessControl.class.getSimpleName()
								+ " processing.");
			} else {
				// Only applications, services and stages get access control; for any other entity
				// type the annotation has no effect.
				if (entityType.equals(Entity.APPLICATION)
						|| entityType.equals(Entity.SERVICE)
						|| entityType.equals(Entity.STAGE)) {
					String[] userIDs = CGAncillaries
							.parse((((AnnotationMemberValueHolder) (annotation
									.getMembers()).get("users")).toString()),
									",");
					String groupIDs[] = CGAncillaries
							.parse((((AnnotationMemberValueHolder) (annotation
									.getMembers()).get("groups")).toString()),
									",");
					boolean accessToNone = ((AnnotationMemberValueHolder) (annotation
							.getMembers()).get("none")).toBoolean();

					// An empty member parses to no entries or to a single empty entry; both cases
					// become an empty array so the loops below do nothing. Example: users "" leads
					// to no grants.
					if ((userIDs.length == 0) || (userIDs[0].equals(""))) {
						userIDs = new String[0];
					}
					if ((groupIDs.length == 0) || (groupIDs[0].equals(""))) {
						groupIDs = new String[0];
					}

					try {

						for (String userID : userIDs) {
							// Each entry has the form "id:profile"; for example, "u1:g1" creates
							// user u1 with profile group g1 if neither exists yet. A new user with
							// no profile part causes a DIFCodeGenerationException, while an
							// existing user needs only the ID.
							String userData[] = CGAncillaries.parse(userID, ":");
							if (!usersProcessed.contains(userData[0])
									&& !identityManager.userExists(userData[0])) {
								if (userData.length < 2) {
									throw new DIFCodeGenerationException(
											"The annotation "
													+ "AccessControl"
													+ " must declare a user with a valid profile. Configuration: "
													+ (((AnnotationMemberValueHolder) (annotation
															.getMembers())
															.get("users"))
															.toString()));
								}
								// The profile group is created before the user so the user's
								// profile ID refers to an existing group.
								if (!groupsProcessed.contains(userData[1])
										&& !identityManager
												.groupExists(userData[1])) {
									groupsProcessed.add(userData[1]);
									IDIFGroup group = DIFIoCRegistry
											.getRegistry().getImplementation(
													IDIFGroup.class);
									group.setID(userData[1]);
									group.setName(userData[1]);
									identityManager.addGroup(group);
								}

								usersProcessed.add(userData[0]);
								IDIFUser user = DIFIoCRegistry.getRegistry()
										.getImplementation(IDIFUser.class);
								user.setID(userData[0]);
								user.setName(userData[0]);
								user.setNick(userData[0]);
								user.setPassword(generatePassword());
								user.setProfileID(userData[1]);

								identityManager.addUser(user);
							}
							// Default access is granted even when the user already existed or was
							// created earlier in the run.
							authorizationManager.grantDefaultAccessToUser(
									userData[0], entityType, entityID);
						}

						for (String groupID : groupIDs) {
							if (!groupsProcessed.contains(groupID)
									&& !identityManager.groupExists(groupID)) {
								groupsProcessed.add(groupID);
								IDIFGroup group = DIFIoCRegistry.getRegistry()
										.getImplementation(IDIFGroup.class);
								group.setID(groupID);
								group.setName(groupID);
								identityManager.addGroup(group);
							}
							authorizationManager.grantDefaultAccessToGroup(
									groupID, entityType, entityID);
						}
					} catch (IdentityManagerException e) {
						if (identityManager.isReadOnly()) {
							DIFLogger.getLogger().info(
									"Identity Manager in Read Only mode.");
						} else {
							DIFLogger.getLogger().warn(
									"Could not access the identity manager!"
											+ e.getMessage());
						}
					} catch (AuthorizationManagerException e) {
						throw new ResourceNotFoundException(
								"Could not access the authorization manager!",
								e);
					}

					// When "none" is true, public access is revoked after the explicit grants;
					// this runs even if the identity manager failed above.
					if (accessToNone) {
						authorizationManager.revokeAccessFromPublic(entityType,
								entityID);
					}
				}
			}
		} else {
			// Any other class-level annotation is left to its logic object to add the generated
			// source code to the context.
			annotationLogic.addSourceCodeForAnnotation(annotation,
					classEnhancementContext);
		}
	}

	/**
	 * Process an annotation at the AttributeHolder level.
	 * 
	 * @param classEnhancementContext
	 * @param attribute
	 * @param annotation
	 * @param annotationLogic
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 * @throws ConfigurationException
	 */
	@Override
	public void processAnnotation(
			ClassEnhancementContext classEnhancementContext,
			AttributeHolder attribute, AnnotationHolder annotation,
			DEMAnnotationLogic annotationLogic)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException, ConfigurationException {

		String annotationName = annotation.getName();

		// @Parameter attributes go through ParameterAnnotationLogic, which receives this enhancer;
		// any other attribute annotation is handed to its own logic.
		if (annotationName.equals(Parameter.class.getCanonicalName())) {
			ParameterAnnotationLogic.processAnnotation(this,
					classEnhancementContext, attribute, annotation,
					annotationLogic);
		} else {
			annotationLogic.addSourceCodeForAnnotation(this,
					classEnhancementContext, annotation, attribute);
		}
	}

	/**
	 * Process an annotation at the MethodHolder level.
	 * 
	 * @param classEnhancementContext
	 * @param method
	 * @param annotation
	 * @param annotationLogic
	 * @throws ResourceNotFoundException
	 * @throws DIFCodeGenerationException
	 */
	@Override
	public void processAnnotation(
			ClassEnhancementContext classEnhancementContext,
			MethodHolder method, AnnotationHolder annotation,
			DEMAnnotationLogic annotationLogic)
			throws ResourceNotFoundException, CodeGenerationException,
			DIFCodeGenerationException {
		// Method-level annotations have no special cases: every one is delegated to its logic
		// object.
		annotationLogic.addSourceCodeForAnnotation(classEnhancementContext,
				annotation, method);
	}

	@SuppressWarnings("unused")
	private void processGroupAnnotation(ClassHolder parentClass,
			AnnotationHolder annotation) throws ResourceNotFoundException,
			IdentityManagerException {
		// Acts only for applications and only when the identity manager is writable; otherwise the
		// annotation is ignored without logging.
		Entity entityType = EntityUtils.getEntityType(parentClass);
		if (!identityManager.isReadOnly()
				&& entityType.equals(Entity.APPLICATION)) {
			String groupName = ((AnnotationMemberValueHolder) annotation
					.getMembers().get("groupName")).toString();

			try {
				// A group already processed in this run or already known to the identity manager
				// is left untouched, including its description and parent.
				if (!groupsProcessed.contains(groupName)
						&& !identityManager.groupExists(groupName)) {
					groupsProcessed.add(groupName);
					String fullName = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("fullName")).toString();
					String groupParent = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("groupParent")).toString();

					// An empty fullName falls back to the group name, which then becomes the
					// group's description.
					if ("".equals(fullName)) {
						fullName = groupName;
					}

					// A named parent group that does not exist is created first, as a default
					// group whose ID, name and description are the parent's name, so the child can
					// reference it. The parent is not added to the processed list.
					if (!"".equals(groupParent)
							&& !identityManager.groupExists(groupParent)) {
						IDIFGroup groupParentObject = DIFIoCRegistry
								.getRegistry().getImplementation(IDIFGroup.class);
						groupParentObject.setID(groupParent);
						groupParentObject.setName(groupParent);
						groupParentObject.setDescription(groupParent);
						groupParentObject.setDefault(true);

						identityManager.addGroup(groupParentObject);
					}

					IDIFGroup group = DIFIoCRegistry.getRegistry()
							.getImplementation(IDIFGroup.class);
					group.setID(groupName);
					group.setName(groupName);
					group.setDescription(fullName);
					if (!"".equals(groupParent)) {
						group.setParentGroupID(groupParent);
					}
					group.setDefault(true);

					identityManager.addGroup(group);
				}
			} catch (IdentityManagerException e) {
				if (identityManager.isReadOnly()) {
					DIFLogger.getLogger().info(
							"Identity Manager in Read Only mode.");
				} else {
					DIFLogger.getLogger().warn(
							"Could not access the identity manager!"
									+ e.getMessage());
				}
			}
		}
	}

	/**
	 * Acts only for applications, and only when the identity manager is writable; a user that
	 * exists or was already processed is left untouched. An empty password member is replaced by a
	 * generated one; empty fullName, nick and email members by defaults derived from the user name.
	 */
	private void processUserAnnotation(ClassHolder clazz,
			AnnotationHolder annotation) throws ResourceNotFoundException,
			IdentityManagerException, ConfigurationException {
		Entity entityType = EntityUtils.getEntityType(clazz);
		if (!identityManager.isReadOnly()
				&& entityType.equals(Entity.APPLICATION)) {
			String userName = ((AnnotationMemberValueHolder) annotation
					.getMembers().get("userName")).toString();

			try {
				if (!usersProcessed.contains(userName)
						&& !identityManager.userExists(userName)) {
					String password = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("password")).toString();
					String fullName = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("fullName")).toString();
					String nick = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("nick")).toString();
					String email = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("email")).toString();
					String profile = ((AnnotationMemberValueHolder) annotation
							.getMembers().get("profile")).toString();
					String[] groups;
					String[] attributes;

					if ("".equals(password)) {
						password = generatePassword();
					}
					if ("".equals(fullName)) {
						fullName = userName;
					}
					if ("".equals(nick)) {
						nick = userName;
					}
					if ("".equals(email)) {
						email = userName + "@domain.com";
					}

					// The "groups" and "attributes" members are split on commas; the profile is
					// appended to the group list, so the user also becomes a member of its profile
					// group.
					groups = CGAncillaries
							.parse((((AnnotationMemberValueHolder) (annotation
									.getMembers()).get("groups")).toString()),
									",");

					attributes = CGAncillaries
							.parse((((AnnotationMemberValueHolder) (annotation
									.getMembers()).get("attributes")).toString()),
									",");

					List<String> allGroups = new ArrayList<String>(
							Arrays.asList(groups));
					allGroups.add(profile);
					// Every listed group that is neither processed nor existing is created as a
					// default group before the user is added, so the membership calls below find
					// their groups.
					for (String groupName : allGroups) {
						if (!groupsProcessed.contains(groupName)
								&& !identityManager.groupExists(groupName)) {
							groupsProcessed.add(groupName);
							IDIFGroup groupOjject = DIFIoCRegistry
									.getRegistry().getImplementation(
											IDIFGroup.class);
							groupOjject.setID(groupName);
							groupOjject.setName(groupName);
							groupOjject.setDescription(groupName);
							groupOjject.setDefault(true);

							identityManager.addGroup(groupOjject);
						}
					}

					usersProcessed.add(userName);
					IDIFUser user = DIFIoCRegistry.getRegistry()
							.getImplementation(IDIFUser.class);
					user.setID(userName);
					user.setName(fullName);
					user.setNick(nick);
					user.setPassword(password);
					user.setEmail(email);
					user.setProfileID(profile);
					user.setDefault(true);

					identityManager.addUser(user);

					// Membership is assigned only after addUser, since the user must exist before
					// it can be added to a group.
					for (String groupName : allGroups) {
						identityManager.addUserToGroup(userName, groupName);
					}

					// The user is re-read from the identity manager so the attributes below are
					// set on the stored user object rather than on the local instance.
					user = identityManager.getUser(userName);

					for (String attrPair : attributes) {
						// Each entry must split on "=" into exactly two parts; for example, "k=v"
						// sets k to v, while "k" or "k=v=w" is silently skipped. A failure while
						// setting an attribute is logged and the remaining pairs are still
						// applied.
						String[] values = CGAncillaries.parse(attrPair, "=");

						if (values.length == 2) {
							try {
								user.setAttribute(values[0], values[1]);
							} catch (InternalFrameworkException e) {
								DIFLogger.getLogger().error(
										"Could not add default attribute \""
												+ values[0] + " for user \""
												+ userName + "\"!");
							}
						}
					}
				}
			} catch (IdentityManagerException e) {
				if (identityManager.isReadOnly()) {
					DIFLogger.getLogger().info(
							"Identity Manager in Read Only mode.");
				} else {
					DIFLogger.getLogger().warn(
							"Could not access the identity manager!"
									+ e.getMessage());
				}
			}
		}
	}

}
