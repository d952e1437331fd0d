/*
 * Turns framework annotations found on classes, fields and methods into generated code fragments,
 * and checks how those annotations are used. makeObject builds the handler for one annotation
 * type, either this class or a named subclass with the same three-argument constructor. The
 * instance keeps that annotation's name and whether the annotation type carries the Primary
 * meta-annotation. The three addSourceCodeForAnnotation overloads switch on the annotation's
 * canonical name and register method bodies or statements on a ClassEnhancementContext, with
 * addStage and addView building stage and view references. The final validateUsage overloads run a
 * fixed sequence of protected checks that either throw a misuse exception or record load-time
 * issues with the usage-issues manager.
 */
package pt.bratevex.dif.dem;

import com.google.inject.Inject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javassist.bytecode.annotation.MemberValue;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.DEMLoaderEntityRegistry;
import pt.bratevex.dif.codegen.util.DEMLoaderHelper;
import pt.bratevex.dif.codegen.util.EntityUtils;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.Application;
import pt.bratevex.dif.dem.annotations.Provider;
import pt.bratevex.dif.dem.annotations.ProviderList;
import pt.bratevex.dif.dem.annotations.Service;
import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ProviderDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.entities.ValidatorDefinition;
import pt.bratevex.dif.dem.annotations.features.Feature;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.FormConfigurable;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameter;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameters;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.ParameterSessionContextPrefix;
import pt.bratevex.dif.dem.annotations.parameter.Persist;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.AllowAccessWithoutValidConsents;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.DeclareTrustedParameters;
import pt.bratevex.dif.dem.annotations.stage.ErrorStage;
import pt.bratevex.dif.dem.annotations.stage.ErrorView;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Finalize;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.Stage;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.annotations.stage.controller.DispatcherMode;
import pt.bratevex.dif.dem.annotations.stage.controller.InjectAuthenticationError;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.ViewType;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.codegen.ParameterAnnotationLogic;
import pt.bratevex.dif.exception.codegen.AnnotationMisuseException;
import pt.bratevex.dif.features.business.BusinessFeatureManager;
import pt.bratevex.dif.features.business.FeatureDefinition;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.exception.codegen.IllegalAnnotationUsage;
import pt.bratevex.dif.exception.codegen.IncompatiblePrimaryAnnotationsException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.CodeGenUtils;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.bytecode.holders.MethodHolder;
import pt.bratevex.utils.inspection.exception.AuxiliaryOperationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * Subclasses created through makeObject can override the protected hooks, such as addStage,
 * addView, getCodeForExecutionMethod and the validate methods. validateUsage and isPrimary are
 * final, so the order of the checks and the meaning of the primary flag cannot be changed by a
 * subclass.
 */
public class DEMAnnotationLogic {
    
    /**
     * Simple name of this class. makeObject compares the requested logic class name against it, so
     * only the bare name selects the built-in handler without reflection; a fully qualified name
     * of this same class goes through Class.forName instead.
     */
    public static final String DEFAULT_DEM_ANNOTATION_LOGIC_CLASS = DEMAnnotationLogic.class.getSimpleName();
    
    /*
     * Property names for values that may be defined for elements that represent the
     * framework entities (e.g. application, provider, stage, etc)
     */
    protected static final String   APPLICATION_ATTRIBUTE_NAME    = "application";
    protected static final String   PROVIDER_ATTRIBUTE_NAME       = "provider";
    protected static final String   SERVICE_ATTRIBUTE_NAME        = "service";
    /**
     * addStage reads this member first and falls back to "value" when it is absent; addView reads
     * only this member.
     */
    protected static final String   TARGET_ATTRIBUTE_NAME         = "target";
    
    /**
     * Characters reported as load-time errors when they appear in an entity id or name. Ids and
     * names are pasted inside double-quoted Java string literals of generated method bodies, so a
     * double quote there would end the literal early. The check only records an issue and does not
     * stop code generation.
     */
    private static final String     ENTITY_NAME_BAD_CHARS         = "\"'?&"; // " ' ? &
    
    /**
     * Static, so one instance is shared by every handler and subclass; getAuthorizationManager
     * fills it on first use from the IoC registry and returns the cached value afterwards.
     */
    private static IAuthorizationManager authorizationManager;
    
    /**
     * Fully qualified annotation name, used by isDEMAnnotation as the key to look this annotation
     * up in the loader's annotation logic map.
     */
    private final String            annotationFQName;
    
    /**
     * Fixed at construction from whether the annotation type is itself annotated with Primary;
     * every validatePrimary overload does nothing when it is false.
     */
    private final boolean           primary;
    
    /**
     * The annotation class holder's getName value; the validate methods compare it by substring
     * against canonical names and by equality against simple names. setAnnotation can replace it,
     * so it is not final.
     */
    private String                  annotationName;
    
    /**
     * Creates the handler for one annotation type. A name other than the default class name is
     * loaded with Class.forName, must be a subclass of this class (asSubclass throws
     * ClassCastException otherwise) and must expose a public constructor taking the fully
     * qualified name, the name and the primary flag, in that order. A missing class or constructor
     * becomes a ResourceNotFoundException and an instantiation failure an
     * AuxiliaryOperationException, each keeping the original exception as cause.
     */
    public static DEMAnnotationLogic makeObject(String annotationLogicClassName, ClassHolder annotationClass) throws ResourceNotFoundException, AuxiliaryOperationException {
        
        String annotationClassName = annotationClass.getName();
        // Primary status belongs to the annotation type, not to one use of it: it is true when the
        // annotation class itself carries the Primary annotation.
        boolean isPrimary = annotationClass.containsAnnotation(Primary.class.getCanonicalName());
        DEMAnnotationLogic annotationLogicClassObject = null;
        
        if (annotationLogicClassName.equals(DEFAULT_DEM_ANNOTATION_LOGIC_CLASS)) {
            annotationLogicClassObject = new DEMAnnotationLogic(annotationClass.getFQName(), annotationClassName, isPrimary);
        } else {
            Class<?> annotationLogicClass = null;
            try {
                annotationLogicClass = Class.forName(annotationLogicClassName);
            } catch (ClassNotFoundException e) {
                throw new ResourceNotFoundException("Could not create class " + annotationLogicClassName
                        + " (Does such type exists?)", e);
            }
            Class<? extends DEMAnnotationLogic> annotationLogicClassAsSubclass = annotationLogicClass
                    .asSubclass(DEMAnnotationLogic.class);
            Constructor<? extends DEMAnnotationLogic> constructor;
            try {
                constructor = annotationLogicClassAsSubclass.getConstructor(String.class, String.class, boolean.class);
            } catch (NoSuchMethodException e) {
                throw new ResourceNotFoundException("Could not found an appropriate constructor for "
                        + annotationLogicClassAsSubclass.getCanonicalName() + " (Wrong number or type of args?)", e);
            }
            try {
                // An InvocationTargetException here wraps an exception thrown by the subclass
                // constructor itself.
                annotationLogicClassObject = constructor.newInstance(annotationClass.getFQName(), annotationClassName, isPrimary);
            } catch (IllegalArgumentException e) {
                throw new AuxiliaryOperationException("Could not create " + annotationLogicClassAsSubclass.getCanonicalName()
                        + " object! (Illegal argument?)", e);
            } catch (InstantiationException e) {
                throw new AuxiliaryOperationException("Could not create " + annotationLogicClassAsSubclass.getCanonicalName()
                        + " object! (Interface or abstract class?)", e);
            } catch (IllegalAccessException e) {
                throw new AuxiliaryOperationException("Could not create " + annotationLogicClassAsSubclass.getCanonicalName()
                        + " object! (Non-public constructor?)", e);
            } catch (InvocationTargetException e) {
                throw new AuxiliaryOperationException("Could not create " + annotationLogicClassAsSubclass.getCanonicalName()
                        + " object! (Previously thrown exception?)", e);
            }
        }
        
        return annotationLogicClassObject;
    }
    
    public DEMAnnotationLogic(String annotationFQName, String annotationName, boolean isPrimary) {
        this.annotationFQName = annotationFQName;
        this.annotationName = annotationName;
        this.primary = isPrimary;
    }
    
    /**
     * Handles an annotation placed on a class. Each branch reads the annotation's members and
     * registers generated method bodies by method name on the enhancement context; an annotation
     * that matches no branch produces no code. ResourceNotFoundException passes through unchanged.
     * Any other exception becomes a code-generation exception carrying the annotation name and,
     * when it is newly wrapped, the original class name, so callers only ever see these two
     * exception types.
     */
    public void addSourceCodeForAnnotation(AnnotationHolder annotation, ClassEnhancementContext classEnhancementContext)
            throws ResourceNotFoundException, DIFCodeGenerationException {
        
        try {
            ClassHolder clazz = classEnhancementContext.getOriginalClassObject();
            
            Map<String, AnnotationMemberValueHolder> memberValues = annotation.getMembers();
            
            // This local holds the canonical name of the annotation instance and shadows the field
            // of the same name, which holds the handler's configured name.
            String annotationName = annotation.getName();
            
            // =================DEM ANNOTATIONS====================
            if (annotationName.equals(ProviderDefinition.class.getCanonicalName())) {
                // The id and defaultProvider members are read without null checks, so both must be
                // present in the member map; a missing one ends in a NullPointerException, which
                // the catch below wraps.
                String id = memberValues.get("id").toString();
                boolean defaultProvider = memberValues.get("defaultProvider").toBoolean();
                // The sentinel text marks that no explicit id was given, and the id is then
                // generated from the class's simple name. An explicit id is only lower-cased, so
                // "MyProvider" becomes "myprovider". validateDEMConsistency lower-cases references
                // before looking them up, which keeps both sides comparable.
                if ("CGID:Must generate ID from lower-case class name".equals(id)) {
                    id = CodeGenUtils.generateID(clazz.getName());
                } else {
                    id = id.toLowerCase();
                }
                // The id is spliced into the body unescaped; id "portal" produces the body {return
                // "portal";}.
                classEnhancementContext.addEnhancement ("getID", "{return \"" + id.toString() + "\";}");
                String name = memberValues.get("name").toString();
                classEnhancementContext
                        .addEnhancement("getName", "{return \"" + name.toString() + "\";}");
                classEnhancementContext.addEnhancement("getOriginalClassName", "{return \""
                        + clazz.getFQName() + "\";}");
                
                // containsNone is true when none of the listed characters occurs, so the negation
                // flags any id that contains one of them. For example "a&b" records an ERROR issue
                // against the class at load time, but the getID body has already been registered
                // above.
                if(!StringUtils.containsNone(id, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity id's", null);
                }
                if(!StringUtils.containsNone(name, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity names", null);
                }
                
                // Only providers flagged defaultProvider call setDefaultProvider, once per flagged
                // provider and in the order their classes are processed.
                if (defaultProvider) {
                    DEMRegistryImpl.setDefaultProvider(id);
                }
            } else if (annotationName.equals(ApplicationDefinition.class.getCanonicalName())) {
                // Same id rule as for providers: the sentinel triggers generation from the class
                // name, and any explicit id is lower-cased.
                String id = memberValues.get("id").toString();
                if ("CGID:Must generate ID from lower-case class name".equals(id)) {
                    id = CodeGenUtils.generateID(clazz.getName());
                } else {
                    id = id.toLowerCase();
                }
                classEnhancementContext.addEnhancement ("getID", "{return \"" + id.toString() + "\";}");
                String name = memberValues.get("name").toString();
                
                if(!StringUtils.containsNone(id, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity id's", null);
                }
                if(!StringUtils.containsNone(name, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity names", null);
                }
                
                classEnhancementContext
                        .addEnhancement("getName", "{return \"" + name.toString() + "\";}");
                classEnhancementContext.addEnhancement("getOriginalClassName", "{return \""
                        + clazz.getFQName() + "\";}");
                // The provider member names a provider id. It is used here verbatim inside the
                // generated lookup, while validateDEMConsistency lower-cases it before checking
                // that the provider exists.
                String provider = memberValues.get(PROVIDER_ATTRIBUTE_NAME).toString();
                // "CGID:Bratevex" is the member's default value. With it, the generated
                // getProvider resolves the default provider at run time instead of looking one up
                // by id.
                if ("CGID:Bratevex".equals(provider)) {
                    classEnhancementContext.addEnhancement("getProvider",
                            "{return getTemplateResources().getDEMManager().getDefaultProvider();}");
                } else {
                    classEnhancementContext.addEnhancement("getProvider",
                            "{return getTemplateResources().getDEMManager().getProvider(\"" + provider + "\");}");
                }
                
                // Default access control for applications when no @AccessControl annotation is used
                if (!clazz.containsAnnotation(AccessControl.class.getCanonicalName())) {
                    // Without an AccessControl annotation on the class, public access for this
                    // application id is registered while code is being generated, so an
                    // unannotated application is reachable by default.
                    this.getAuthorizationManager().grantDefaultPublicAccess(Entity.APPLICATION, id);
                }
                
            } else if (annotationName.equals(ServiceDefinition.class.getCanonicalName())) {
                // Services use the same id rule: the sentinel value triggers generation from the
                // class name, and an explicit id is lower-cased.
                String id = memberValues.get("id").toString();
                if ("CGID:Must generate ID from lower-case class name".equals(id)) {
                    id = CodeGenUtils.generateID(clazz.getName());
                } else {
                    id = id.toLowerCase();
                }
                classEnhancementContext.addEnhancement ("getID", "{return \"" + id.toString() + "\";}");
		String name = memberValues.get("name").toString();
                classEnhancementContext
                        .addEnhancement("getName", "{return \"" + name.toString() + "\";}");
                classEnhancementContext.addEnhancement("getOriginalClassName", "{return \""
                        + clazz.getFQName() + "\";}");
                // getApplication is generated as a run-time lookup by the application id text, so
                // nothing here requires the application to be loaded first; an unknown id only
                // produces a warning from validateDEMConsistency.
                String application = memberValues.get(APPLICATION_ATTRIBUTE_NAME).toString();
                classEnhancementContext.addEnhancement("getApplication",
                        "{return getTemplateResources().getDEMManager().getApplication(\"" + application + "\");}");

                if(!StringUtils.containsNone(id, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity id's", null);
                }
                if(!StringUtils.containsNone(name, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity names", null);
                }
                
                // Default access control for services when no @AccessControl annotation is used
                if (!clazz.containsAnnotation(AccessControl.class.getCanonicalName())) {
                    // Services without AccessControl get default public access under their
                    // lower-cased or generated id, as applications do.
                    this.getAuthorizationManager().grantDefaultPublicAccess(Entity.SERVICE, id);
                }
                
            } else if (annotationName.equals(StageDefinition.class.getCanonicalName())) {
                
                String id = memberValues.get("id").toString();
                // overrideDefault holds the sentinel "CGID:Parameter ommited" when it is not set.
                // Only a real value generates getOverridesStageID, so a stage that overrides
                // nothing gets no generated body for that method.
                String override = memberValues.get("overrideDefault").toString();
                
                if ("CGID:Must generate ID from lower-case class name".equals(id)) {
                    id = CodeGenUtils.generateID(clazz.getName());
                } else {
                    id = id.toLowerCase();
                }
                classEnhancementContext.addEnhancement ("getID", "{return \"" + id + "\";}");
                
                if (!"CGID:Parameter ommited".equals(override)) {
                    classEnhancementContext.addEnhancement ("getOverridesStageID",
                            "{return \"" + override + "\";}");
                }
		String name = memberValues.get("name").toString();
                classEnhancementContext
                        .addEnhancement("getName", "{return \"" + name.toString() + "\";}");
                
                classEnhancementContext.addEnhancement("getOriginalClassName", "{return \""
                        + clazz.getFQName() + "\";}");
                // The instance class name is the original class name with a suffix, so
                // com.example.Login yields "com.example.LoginCGStageInstance".
                classEnhancementContext.addEnhancement("getStageInstanceClassName", "{return \""
                        + clazz.getFQName() + "CGStageInstance" + "\";}");
                String service = memberValues.get(SERVICE_ATTRIBUTE_NAME).toString();
                
                if(!StringUtils.containsNone(id, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity id's", null);
                }
                if(!StringUtils.containsNone(name, ENTITY_NAME_BAD_CHARS.toCharArray())){
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.LOADTIME, classEnhancementContext.getOriginalClassObject().getFQName(), "Cannot use any of \""+ENTITY_NAME_BAD_CHARS+"\" for entity names", null);
                }
                
                // Like getApplication for services, getService is a run-time lookup by the service
                // id text taken verbatim from the member.
                classEnhancementContext.addEnhancement("getService",
                        "{return getTemplateResources().getDEMManager().getService(\"" + service + "\");}");
                // Default access control for stages when no @AccessControl annotation is used
                if (!clazz.containsAnnotation(AccessControl.class.getCanonicalName())) {
                    // Stages without AccessControl get default public access under their stage id.
                    this.getAuthorizationManager().grantDefaultPublicAccess(Entity.STAGE, id);
                }
            }
            else if (annotationName.equals(ValidatorDefinition.class.getCanonicalName())) {
                
                String validatorID = annotation.getMembers().get("id").toString();
                classEnhancementContext
                        .addEnhancement("getID", "{return \"" + validatorID + "\";}");
                classEnhancementContext.addEnhancement("getBoundParameterIDs",
                        "{return getTemplateResources().getValidatorManager().getBoundParameters(\"" + validatorID
                                + "\");}");
                
                throw new UnsupportedOperationException(annotationName
                        + " not yet supported! Please remove it from class " + clazz.getFQName());
            } else if (annotationName.equals(Callback.class.getCanonicalName())) {
                // A missing managed value means the annotation was used without an explicit value,
                // and it maps to SIMPLE; otherwise the enum constant name picks the type. OFF
                // registers nothing, so neither getCallbackType nor hasCallbackEnabled is
                // generated. Any other type generates both, with hasCallbackEnabled returning
                // true.
                AnnotationMemberValueHolder memberValue = memberValues.get("value");
                CallbackType callbackType;
                if (memberValue.getManagedAnnotationValue() == null) {
                    callbackType = CallbackType.SIMPLE;
                } else {
                    callbackType = CallbackType.getCallbackTypeByName(memberValue.enumValuetoString());
                }
                if (!callbackType.equals(CallbackType.OFF)) {
                    classEnhancementContext.addEnhancement("getCallbackType",
                            "{return getTemplateResources().getCallBack(\"" + callbackType + "\");}");
                    classEnhancementContext.addEnhancement("hasCallbackEnabled",
                            "{return true;}");
                }
            } else if (annotationName.equals(DeclareTrustedParameters.class.getCanonicalName())) {
                
                // value is a comma-separated list. Each entry is trimmed and becomes one statement
                // in trustedParametersBuilder, so "userId, token" yields
                // trustedParameters.add("userId"); followed by trustedParameters.add("token");.
                String parameterNames = annotation.getMembers().get("value").toString();
                
                // Parameter declarations
                for (String parameterName : parameterNames.split(",")) {
                    classEnhancementContext.addEnhancement("trustedParametersBuilder",
                            "trustedParameters.add(\"" + parameterName.trim() + "\");");
                }
            }
            // =================MW ANNOTATIONS====================
            else if (annotationName.equals(ErrorStage.class.getCanonicalName())) {
                // A class-level ErrorStage is always treated as the default error stage and has no
                // field to assign, so attributeName is null. The annotation must therefore name
                // its stage through target or value.
                this.addStage(annotation, classEnhancementContext, true, true, null);
            } else if (annotationName.equals(View.class.getCanonicalName())) {
                // A class-level View is passed defaultView true, so it always registers
                // getDefaultView; a class-level ErrorView likewise always registers the default
                // error view.
                this.addView(annotation, classEnhancementContext, false, true, null);
            } else if (annotationName.equals(ErrorView.class.getCanonicalName())) {
                this.addView(annotation, classEnhancementContext, true, true, null);
            } else if (annotationName.equals(DispatcherMode.class.getCanonicalName())) {
                // Only an explicit false turns a check off: the member must be present and false
                // to generate hasAuthentication or hasAuthorization returning false. An absent or
                // true member generates nothing for that method.
                if (annotation.getMembers().containsKey("authenticate")
                        && !annotation.getMembers().get("authenticate").toBoolean()) {
                    classEnhancementContext.addEnhancement("hasAuthentication", "{return false;}");
                }
                if (annotation.getMembers().containsKey("authorize")
                        && !annotation.getMembers().get("authorize").toBoolean()) {
                    classEnhancementContext.addEnhancement("hasAuthorization", "{return false;}");
                }
            } else if (annotationName.equals(AllowAccessWithoutValidConsents.class.getCanonicalName())) {
                // The boolean is embedded as Java source text, producing either {return true;} or
                // {return false;}.
                boolean value = annotation.getMembers().get("value").toBoolean();
                classEnhancementContext.addEnhancement("allowAccessWithoutValidConsents",
                        "{return " + value + ";}");
            }
        } catch (ResourceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            DIFCodeGenerationException codeGenException;
            
            // An exception that is already a code-generation exception is reused, so the context
            // it already carries is kept and only the annotation name is added.
            if (e instanceof DIFCodeGenerationException) {
                codeGenException = (DIFCodeGenerationException) e;
            } else {
                codeGenException = new DIFCodeGenerationException(e);
                codeGenException.addToExceptionContext("Original Class Name", classEnhancementContext
                        .getOriginalClassObject().getFQName());
            }
            
            codeGenException.addToExceptionContext("Annotation", annotation.getName());
            throw codeGenException;
        }
    }
    
    /**
     * Handles an annotation on a field of the class being enhanced. Most branches append an
     * assignment to the generated __Stage__InjectedAttributesInitMethod__ of the CGStageInstance
     * target, so the field is filled from the stage instance's getters such as context, messages,
     * service or parameters. Parameter and InjectParameter are delegated to
     * ParameterAnnotationLogic, and Stage and View references go to addStage and addView. Errors
     * are wrapped as in the class overload, with the field name also added to the context.
     */
    public void addSourceCodeForAnnotation(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext,
            AnnotationHolder annotation, AttributeHolder attribute) throws ResourceNotFoundException,
            DIFCodeGenerationException {
        
        try {
            String attributeName = attribute.getName();
            
            String annotationName = annotation.getName();
            
            Map<String, AnnotationMemberValueHolder> memberValues = annotation.getMembers();
            
            if (annotationName.equals(Context.class.getCanonicalName())) {
                // A field named ctx, for example, yields the statement this.ctx=this.getContext();
                // in the init method.
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", "this." + attributeName + "="
                                + "this.getContext();");
            } else if (annotationName.equals(InjectMessages.class.getCanonicalName())) {
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", "this." + attributeName + "="
                                + "this.getMessages();");
            } else if (annotationName.equals(Stage.class.getCanonicalName())) {
                // A field-level Stage is never marked as the default. Its stage id comes from
                // target or value, or else from generated code that calls getID() on the field
                // itself.
                this.addStage(annotation, classEnhancementContext, false, false, attributeName);
            } else if (annotationName.equals(ErrorStage.class.getCanonicalName())) {
                this.addStage(annotation, classEnhancementContext, true, false, attributeName);
            } else if (annotationName.equals(View.class.getCanonicalName())) {
                // For a field-level View, the annotation's defaultView member decides whether it
                // claims the default view. A field-level ErrorView never forces itself as default,
                // but still becomes the default error view when none is registered yet.
                this.addView(annotation, classEnhancementContext, false,
                        memberValues.get("defaultView").toBoolean(), attributeName);
            } else if (annotationName.equals(ErrorView.class.getCanonicalName())) {
                this.addView(annotation, classEnhancementContext, true, false, attributeName);
            } else if (annotationName.equals(Provider.class.getCanonicalName())) {
                // The provider is reached at run time through the stage's service and that
                // service's application, giving a statement such as
                // prov=getService().getApplication().getProvider();.
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName
                                + "=getService().getApplication().getProvider();");
            } else if (annotationName.equals(Application.class.getCanonicalName())) {
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName
                                + "=getService().getApplication();");
            } else if (annotationName.equals(Service.class.getCanonicalName())) {
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName + "=getService();");
            } else if (annotationName.equals(Parameter.class.getCanonicalName())) {
                ParameterAnnotationLogic.addSourceCodeForParameter(classEnhancer, classEnhancementContext, annotation,
                        attribute);
            } else if (annotationName.equals(InjectParameter.class.getCanonicalName())) {
                ParameterAnnotationLogic.addSourceCodeForInjectParameter(classEnhancer, classEnhancementContext,
                        annotation, attribute);
            } else if (annotationName.equals(InjectParameters.class.getCanonicalName())) {
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName + "= getParameters();");
            } else if (annotationName.equals(InjectParameterErrors.class.getCanonicalName())) {
                // Parameter errors are read into the field during initialisation, and the field's
                // value is handed back through setParameterErrors in the generated post-processing
                // method. hasParameterErrorInjection is generated to return true so that this
                // injection is reported.
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName + "= getParameterErrors();");
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__PostProcessingMethod__", "setParameterErrors(" + attributeName + ");");
                classEnhancementContext.addEnhancement("hasParameterErrorInjection", "return true;");
            }
            else if (annotationName.equals(ProviderList.class.getCanonicalName())) {
                String source = null;
                // The field's type signature picks the form. A signature containing
                // CGAncillaries.MAP_RETURN gets the DEM manager's provider map, and one containing
                // LIST_RETURN gets the list from the template resources; the map test runs first.
                String signature = attribute.getSignature();
                if (signature.contains(CGAncillaries.MAP_RETURN)) {
                    source = attributeName + "=getTemplateResources().getDEMManager().getProviders();";
                } else if (signature.contains(CGAncillaries.LIST_RETURN)) {
                    source = attributeName + "= getTemplateResources().getProvidersAsList();";
                }
                
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", source);
            } else if (annotationName.equals(Inject.class.getCanonicalName())) {
                
                // Guice's Inject is accepted only on fields of stage classes. Elsewhere it throws
                // UnsupportedOperationException, which the catch turns into a code-generation
                // exception. For stages it only sets hasInjectedContributions on the CGStageProxy
                // target, and no injection code is generated here.
                Entity parentType = EntityUtils.getEntityType(attribute.getParentClass());
                if (parentType != Entity.STAGE) {
                    throw new UnsupportedOperationException(
                            "Dependency injection failed for attribute: \"" + attributeName + "\"\n"
                                    + "@Inject can only be used in STAGE classes and not in " + parentType.toString()
                                    + ".");
                }
                
                classEnhancementContext.addEnhancement("CGStageProxy", "hasInjectedContributions", "return true;");
                
            } else if (annotationName.equals(InjectAuthenticationError.class.getCanonicalName())) {
                // Like InjectParameterErrors, this fills the field from a stage-instance getter
                // and sets a proxy flag, hasAuthenticationErrorInjection, to true.
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName + "= "
                                + "getAuthenticationError();");
                classEnhancementContext.addEnhancement("CGStageProxy", "hasAuthenticationErrorInjection", "return true;");
            } else if (annotationName.equals(Feature.class.getCanonicalName())) {
                // Features are declared against the owning class's entity type and id rather than
                // against the field, with the FeatureDefinition built from the whole annotation.
                // Nothing is generated into the class.
                ClassHolder entityClass = classEnhancementContext.getOriginalClassObject();
                BusinessFeatureManager.getInstance().declareFeature(EntityUtils.getEntityType(entityClass),
                        EntityUtils.getEntityID(entityClass), new FeatureDefinition(annotation));
            }
        } catch (ResourceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            DIFCodeGenerationException codeGenException;
            
            if (e instanceof DIFCodeGenerationException) {
                codeGenException = (DIFCodeGenerationException) e;
            } else {
                codeGenException = new DIFCodeGenerationException(e);
                codeGenException.addToExceptionContext("Original Class Name", classEnhancementContext
                        .getOriginalClassObject().getFQName());
            }
            
            codeGenException.addToExceptionContext("Annotation", annotation.getName());
            codeGenException.addToExceptionContext("Attribute", attribute.getName());
            throw codeGenException;
        }
    }
    
    /**
     * Handles an annotation on a method. Signatures are compared as JVM descriptors, such as "()V"
     * for no arguments and a void return and "()Z" for a boolean return, with CGAncillaries
     * constants supplying the argument part for the context and parameter types. Matching
     * signatures produce bodies that forward to the annotated method, where $1, $2 and $3 are
     * Javassist's notation for the generated method's own arguments. Some unsupported combinations
     * throw, while others are skipped and produce no code.
     */
    public void addSourceCodeForAnnotation(ClassEnhancementContext classEnhancementContext, AnnotationHolder annotation,
            MethodHolder method) throws ResourceNotFoundException, DIFCodeGenerationException {
        
        try {
                String annotationName = annotation.getName();
                String methodName = method.getName();
                String signature = method.getSignature();
                
                // CustomParameters accepts only a stage method that takes one IParameters argument
                // and returns void. The generated callInitCustomParametersMethod forwards its
                // first argument and then sets _CG_hasCustomParameters to true.
                if (annotationName.equals(CustomParameters.class.getCanonicalName())) {
                    String parentID = EntityUtils.getEntityID(method.getParentClass());
                    Entity parentType = EntityUtils.getEntityType(method.getParentClass());
                    if (parentType != Entity.STAGE) {
                        throw new UnsupportedOperationException("(" + parentType.toString() + ": " + parentID + ") @" + CustomParameters.class.getSimpleName()
                                + " can only be used for Stage entities.");
                    } else if (!signature.equals(CGAncillaries.IPARAMETERS_ARGS + "V")) {
                        throw new UnsupportedOperationException("(" + parentType.toString() + ": " + parentID + ", method: "+methodName+") @" + CustomParameters.class.getSimpleName()
                                + " can only be used on methods with void return and a single parameter of type "+IParameters.class.getSimpleName()+".");
                    }
                    classEnhancementContext.addEnhancement("CGStageInstance", "callInitCustomParametersMethod",
                            "{this." + methodName + "($1);_CG_hasCustomParameters = true;}");
                } else if (annotationName.equals(Init.class.getCanonicalName())) {
                    String parentID = EntityUtils.getEntityID(method.getParentClass());
                    Entity parentType = EntityUtils.getEntityType(method.getParentClass());
                    /** Init events for applications **/
                    if (parentType == Entity.APPLICATION) {
                        // Applications accept only a no-argument void method, which is called from
                        // the generated __CG__initialize; any other signature throws.
                        if (!signature.equals("()V")) {
                            throw new UnsupportedOperationException("(" + parentType.toString() + ": " + parentID + ") @Init events for applications must comply with: no arguments and void return.");
                        } else {
                            classEnhancementContext.addEnhancement("__CG__initialize", "{this." + methodName + "();}");
                        }
                    /** Init events for stages **/
                    } else if (parentType == Entity.STAGE) {
                        // Stages accept four shapes. Void methods are wrapped so that
                        // callInitMethod returns true, while boolean methods return their own
                        // result, and the context-taking forms pass the first argument through as
                        // $1. Any other signature on a stage produces no callInitMethod and raises
                        // no error.
                        if (signature.equals("()V")) {
                            classEnhancementContext.addEnhancement("CGStageInstance", "callInitMethod",
                                    "{this." + methodName + "(); return true;}");
                        } else if (signature.equals(CGAncillaries.IDIF_CONTEXT_ARGS + "V")) {
                            classEnhancementContext.addEnhancement("CGStageInstance", "callInitMethod",
                                    "{this." + methodName + "($1); return true;}");
                        } else if (signature.equals("()Z")) {
                                classEnhancementContext.addEnhancement("CGStageInstance", "callInitMethod",
                                        "{return this." + methodName + "();}");
                        } else if (signature.equals(CGAncillaries.IDIF_CONTEXT_ARGS + "Z")) {
                            classEnhancementContext.addEnhancement("CGStageInstance", "callInitMethod",
                                    "{return this." + methodName + "($1);}");
                        }
                    } else {
                        throw new UnsupportedOperationException("(" + parentType.toString() + ": " + parentID + ") @Init can only be user for Stage or Application entities.");
                    }
                } else if (annotationName.equals(Execute.class.getCanonicalName())) {
                    // getCodeForExecutionMethod returns null for an unsupported signature;
                    // callExecuteMethod is then not generated, and no error is raised.
                    String code = getCodeForExecutionMethod(signature, methodName);
                    if (code != null) {
                        classEnhancementContext.addEnhancement("CGStageInstance", "callExecuteMethod",
                                code);
                    }
                } else if (annotationName.equals(Finalize.class.getCanonicalName())) {
                    // Finalize accepts the same four shapes as stage Init and feeds
                    // callFinalizeMethod, with void forms returning true. Unlike Init, the owning
                    // entity type is not checked.
                    if (signature.equals("()V")) {
                        classEnhancementContext.addEnhancement("CGStageInstance", "callFinalizeMethod",
                                "{this." + methodName + "(); return true;}");
                    } else if (signature.equals(CGAncillaries.IDIF_CONTEXT_ARGS + "V")) {
                        classEnhancementContext.addEnhancement("CGStageInstance", "callFinalizeMethod",
                                "{this." + methodName + "($1); return true;}");
                    } else if (signature.equals("()Z")) {
                        classEnhancementContext.addEnhancement("CGStageInstance", "callFinalizeMethod",
                                "{return this." + methodName + "();}");
                    } else if (signature.equals(CGAncillaries.IDIF_CONTEXT_ARGS + "Z")) {
                        classEnhancementContext.addEnhancement("CGStageInstance", "callFinalizeMethod",
                                "{return this." + methodName + "($1);}");
                    } 
                } else if (annotationName.equals(Inject.class.getCanonicalName())) {
                    
                    // A method-level Inject follows the field rule: it is accepted only in stage
                    // classes and only sets the proxy's hasInjectedContributions flag.
                    Entity parentType = EntityUtils.getEntityType(method.getParentClass());
                    if (parentType != Entity.STAGE) {
                        throw new UnsupportedOperationException(
                                "Dependency injection failed for method: \"" + method + "\"\n"
                                        + "@Inject can only be used in STAGE classes and not in "
                                        + parentType.toString() + ".");
                    }
                    
                    classEnhancementContext.addEnhancement("CGStageProxy", "hasInjectedContributions", "return true;");
                    
                }
                else if (annotationName.equals(ParameterSessionContextPrefix.class.getCanonicalName())){
                    // The three arguments of callParameterContextPrefix are passed on as $1, $2
                    // and $3, and the annotated method's result is returned. The method's
                    // signature is not checked here.
                    classEnhancementContext.addEnhancement("CGStageInstance",
                            "callParameterContextPrefix",
                            "{return this." + methodName + "($1,$2,$3);}");
                }
            
        } catch (ResourceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            DIFCodeGenerationException codeGenException;
            
            if (e instanceof DIFCodeGenerationException) {
                codeGenException = (DIFCodeGenerationException) e;
            } else {
                codeGenException = new DIFCodeGenerationException(e);
                codeGenException.addToExceptionContext("Original Class Name", classEnhancementContext
                        .getOriginalClassObject().getFQName());
            }
            
            codeGenException.addToExceptionContext("Annotation", annotation.getName());
            codeGenException.addToExceptionContext("Method", method.getName());
            throw codeGenException;
        }
    }
    
    /**
     * Registers a stage reference. The stage id is target, or else value, written as a quoted
     * literal; when neither is present, the generated code calls getID() on the field named by
     * attributeName, so a class-level call must supply target or value. Every stage, with or
     * without a field, is added to injectedStagesBuilder, and an error stage also registers one
     * errorStages entry for each listed exception name.
     */
    protected void addStage(AnnotationHolder annotation, ClassEnhancementContext classEnhancementContext,
            boolean errorStage, boolean defaultStage, String attributeName) throws ResourceNotFoundException,
            DIFCodeGenerationException {
        try {
            AnnotationMemberValueHolder target = annotation.getMembers().get(TARGET_ATTRIBUTE_NAME);
            if (target == null) {
                target = annotation.getMembers().get("value");
            }
            String stageID;
            if (target != null) {
                // Target "login" becomes the source text "login" in quotes, which makes the
                // declaration getTemplateResources().getDEMManager().getStage("login").
                stageID = "\"" + target.toString() + "\"";
            } else {
                stageID = attributeName + ".getID()";
            }
            String stageDeclaration = "getTemplateResources().getDEMManager().getStage(" + stageID + ")";
            
            if (attributeName != null) {
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName + " = "
                                + stageDeclaration + ";");
            }
            classEnhancementContext.addEnhancement("injectedStagesBuilder", "injectedStages.add("
                    + stageID + ");");
            if (errorStage) {
                // CGAncillaries.parse splits the exceptions member on commas. With two names
                // listed, two errorStages.put statements map each exception name to the same stage
                // id.
                String[] exceptions = CGAncillaries.parse(annotation.getMembers()
                        .get("exceptions").toString(), ",");
                for (int i = 0; i < exceptions.length; i++) {
                    classEnhancementContext.addEnhancement("injectedErrorStagesBuilder",
                            "errorStages.put(\"" + exceptions[i] + "\"," + stageID + ");");
                }
            }
            String key = "getDefaultErrorStage";
            
            // An error stage writes getDefaultErrorStage when it is marked default or when no body
            // has been registered yet, so the first error stage seen becomes the fallback. A later
            // default one is added again under the same key. Normal stages never touch this key.
            if (errorStage && (defaultStage || !classEnhancementContext.containsEnhancement(key))) {
                classEnhancementContext.addEnhancement(key, "{return " + stageDeclaration + ";}");
            }
        } catch (ResourceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            DIFCodeGenerationException codeGenException;
            
            if (e instanceof DIFCodeGenerationException) {
                codeGenException = (DIFCodeGenerationException) e;
            } else {
                codeGenException = new DIFCodeGenerationException(e);
                codeGenException.addToExceptionContext("Original Class Name", classEnhancementContext
                        .getOriginalClassObject().getFQName());
            }
            
            codeGenException.addToExceptionContext("Annotation", annotation.getName());
            // attributeName is null for class-level stages and is added to the context as it is.
            codeGenException.addToExceptionContext("Attribute", attributeName);
            throw codeGenException;
        }
    }
    
    /**
     * Registers a view reference built from the target, the engine, the view type and the default
     * flag. Every view is added to injectedViewsBuilder. The field assignment is generated only
     * when attributeName is set, and an error view also adds one errorViews entry for each listed
     * exception.
     */
    protected void addView(AnnotationHolder annotation, ClassEnhancementContext classEnhancementContext,
            boolean errorView, boolean defaultView, String attributeName) throws ResourceNotFoundException,
            DIFCodeGenerationException {
        try {
            String target = annotation.getMembers().get(TARGET_ATTRIBUTE_NAME).toString();
            String engine = annotation.getMembers().get("engine").toString();
            // Without an explicit engine, the text after the last dot of the target is used, so
            // target "forms/login.jsp" gives engine "jsp". A target with no dot leaves the engine
            // as the member's text.
            if (engine.equals("CGID:Parameter ommited")) {
                int posExtension = target.lastIndexOf(".");
                if (posExtension != -1) {
                    engine = target.substring(posExtension + 1);
                }
            }
            ViewType viewType = null;
            if (errorView) {
                viewType = ViewType.ERROR;
            } else {
                viewType = ViewType.NORMAL;
            }
            // With engine "jsp", target "forms/login.jsp" and defaultView false, the expression is
            // createView("jsp", the view type's string form in quotes, "forms/login.jsp", false).
            String viewDeclaration = "createView(\"" + engine + "\",\"" + viewType + "\",\"" + target + "\","
                    + defaultView + ")";
            if (attributeName != null) {
                classEnhancementContext.addEnhancement("CGStageInstance",
                        "__Stage__InjectedAttributesInitMethod__", attributeName + " = "
                                + viewDeclaration + ";");
            }
            classEnhancementContext
                    .addEnhancement("injectedViewsBuilder", "injectedViews.add(" + viewDeclaration + ");");
            if (errorView) {
                String[] exceptions = CGAncillaries.parse(annotation.getMembers()
                        .get("exceptions").toString(), ",");
                for (int i = 0; i < exceptions.length; i++) {
                    classEnhancementContext.addEnhancement("injectedErrorViewsBuilder",
                            "\nerrorViews.put(\"" + exceptions[i] + "\"," + viewDeclaration + ");");
                }
            }

            String key = errorView ? "getDefaultErrorView"
                    : "getDefaultView";
            // The default (error) view key is written when this view is flagged default, and
            // otherwise only when no body is registered yet. The first non-default view therefore
            // becomes the default, and a view flagged default is added again under the same key.
            if (defaultView || !classEnhancementContext.containsEnhancement(key)) {
                classEnhancementContext.addEnhancement(key, "{return " + viewDeclaration + ";}");
            }
        } catch (ResourceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            DIFCodeGenerationException codeGenException;
            
            if (e instanceof DIFCodeGenerationException) {
                codeGenException = (DIFCodeGenerationException) e;
            } else {
                codeGenException = new DIFCodeGenerationException(e);
                codeGenException.addToExceptionContext("Original Class Name", classEnhancementContext
                        .getOriginalClassObject().getFQName());
            }
            
            codeGenException.addToExceptionContext("Annotation", annotation.getName());
            codeGenException.addToExceptionContext("Attribute", attributeName);
            throw codeGenException;
        }
    }
    
    /**
     * Decides whether two annotations may share one element; validatePrimary calls it with each
     * annotation on the element against this handler's own annotation. Only a pair of different
     * primary annotations in which neither lists the other in its yieldTo member is incompatible.
     * yieldsTo is reached only when both annotations carry the Primary meta-annotation, so its
     * lookup of that meta-annotation finds it.
     */
    protected boolean checkUseWith(AnnotationHolder annotationToCheck, AnnotationHolder thisAnnotation)
            throws ResourceNotFoundException {
        if (annotationToCheck.getName().equals(thisAnnotation.getName())) {
            // The same annotation on the same element is always compatible!
            return true;
        } else if (!isPrimary(annotationToCheck) || !isPrimary(thisAnnotation)) {
            // Any non-primary annotation is always compatible with other annotations
            return true;
        } else if (yieldsTo(annotationToCheck, thisAnnotation.getName()) || yieldsTo(thisAnnotation, annotationToCheck.getName())) {
            // Two primary annotations are compatible when one of them yields to the other
            return true;
        } else {
            return false;
        }
    }
    
    public String getAnnotation() {
        return this.annotationName;
    }
    
    /**
     * Replaces only the name used by the validate methods; the fully qualified name and the
     * primary flag stay as they were constructed.
     */
    public void setAnnotation(String newAnnotation) {
        this.annotationName = newAnnotation;
    }
    
    /**
     * Resolves the authorization manager from the IoC registry on the first call and caches it in
     * the static field, so later calls from any instance reuse the same object.
     */
    protected IAuthorizationManager getAuthorizationManager() {
        if (authorizationManager == null) {
            authorizationManager = (IAuthorizationManager) DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
        }
        
        return authorizationManager;
    }
    
    /**
     * Maps an Execute method's descriptor to a callExecuteMethod body, or to null when the
     * descriptor is unsupported. Void forms run the method and then return getDefaultView(), a
     * method whose body addView may generate. Forms returning the view object type,
     * CGAncillaries.VIEW_OBJECT_RETURN, return the method's own result, and context-taking forms
     * pass $1 through.
     */
    protected String getCodeForExecutionMethod(String signature, String methodName) {
        String code = null;
        
        if (signature.equals("()V")) {
            code = "{this." + methodName + "(); return this.getDefaultView();}";
        } else if (signature.equals(CGAncillaries.IDIF_CONTEXT_ARGS + "V")) {
            code = "{this." + methodName + "($1); return this.getDefaultView();}";
        } else if (signature.equals(CGAncillaries.IDIF_CONTEXT_ARGS + CGAncillaries.VIEW_OBJECT_RETURN)) {
            code = "{return this." + methodName + "($1);}";
        } else if (signature.equals("()" + CGAncillaries.VIEW_OBJECT_RETURN)) {
            code = "{return this." + methodName + "();}";
        }
        
        return code;
    }
    
    /**
     * True when this annotation's fully qualified name is a key in the loader's annotation logic
     * map and is not Guice's Inject. A failure while obtaining that map counts as "not a DEM
     * annotation" and is not propagated.
     */
    protected boolean isDEMAnnotation() {
        try {
            return !annotationFQName.equals(Inject.class.getCanonicalName())
                    && DEMLoaderHelper.getAnnotationLogicMap().keySet().contains(annotationFQName);
        } catch (ResourceNotFoundException e) {
            /* Ignore exception */
        } catch (AuxiliaryOperationException e) {
            /* Ignore exception */
        }
        
        return false;
    }
    
    public final boolean isPrimary() {
        return this.primary;
    }
    
    protected boolean isPrimary(AnnotationHolder annotation) throws ResourceNotFoundException {
        
        // Checks the meta-annotations of one use of an annotation, unlike the primary field, which
        // was fixed from the annotation type at construction.
        return annotation.getMetaAnnotations().keySet().contains(Primary.class.getCanonicalName());
    }
    
    /**
     * Tests the private bit of the modifier flags (0x0002, the value of
     * java.lang.reflect.Modifier.PRIVATE); flags 0x000A, private and static, give true.
     */
    private boolean isPrivate(int accessFlags) {
        if ((accessFlags & 0x0002) == 0x0002) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Tests the static bit (0x0008, Modifier.STATIC); validateScope uses it for Persist with
     * STATIC scope.
     */
    private boolean isStatic(int accessFlags) {
        if ((accessFlags & 0x0008) == 0x0008) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Builds the context map attached to misuse exceptions: a scope label, the owning class, the
     * element's name (stored under "method" even for fields) and the names of every primary
     * annotation on the element. If the annotations cannot be read, the exception object itself is
     * stored under annotationsFound instead of the list.
     */
    protected Map<String, Object> prepareExceptionContext(AttributeHolder attribute) {
        Map<String, Object> exceptionContext = new HashMap<String, Object>();
        
        exceptionContext.put("annotationScope", "ATTRIBUTE SCOPE");
        exceptionContext.put("class", attribute.getParentClassName());
        exceptionContext.put("method", attribute.getName());
        
        try {
            List<String> annotationsFound = new ArrayList<String>();
            for (AnnotationHolder annotation : attribute.getAnnotations().values()) {
                if (annotation.getMetaAnnotations().containsKey(Primary.class.getCanonicalName())) {
                    annotationsFound.add(annotation.getName());
                }
            }
            
            exceptionContext.put("annotationsFound", annotationsFound);
        } catch (ResourceNotFoundException e) {
            exceptionContext.put("annotationsFound", e);
        }
        
        return exceptionContext;
    }
    
    /**
     * Class variant of the exception context: the class's fully qualified name and its primary
     * annotations, with no element name.
     */
    protected Map<String, Object> prepareExceptionContext(ClassHolder clazz) {
        Map<String, Object> exceptionContext = new HashMap<String, Object>();
        
        exceptionContext.put("annotationScope", "CLASS SCOPE");
        exceptionContext.put("class", clazz.getFQName());
        
        try {
            List<String> annotationsFound = new ArrayList<String>();
            for (AnnotationHolder annotation : clazz.getAnnotations().values()) {
                if (annotation.getMetaAnnotations().containsKey(Primary.class.getCanonicalName())) {
                    annotationsFound.add(annotation.getName());
                }
            }
            
            exceptionContext.put("annotationsFound", annotationsFound);
        } catch (ResourceNotFoundException e) {
            exceptionContext.put("annotationsFound", e);
        }
        
        return exceptionContext;
    }
    
    /**
     * Method variant: the parent class name, the method name and the primary annotations found on
     * that method.
     */
    protected Map<String, Object> prepareExceptionContext(MethodHolder method) {
        Map<String, Object> exceptionContext = new HashMap<String, Object>();
        
        exceptionContext.put("annotationScope", "METHOD SCOPE");
        exceptionContext.put("class", method.getParentClassName());
        exceptionContext.put("method", method.getName());
        
        try {
            List<String> annotationsFound = new ArrayList<String>();
            for (AnnotationHolder annotation : method.getAnnotations().values()) {
                if (annotation.getMetaAnnotations().containsKey(Primary.class.getCanonicalName())) {
                    annotationsFound.add(annotation.getName());
                }
            }
            
            exceptionContext.put("annotationsFound", annotationsFound);
        } catch (ResourceNotFoundException e) {
            exceptionContext.put("annotationsFound", e);
        }
        
        return exceptionContext;
    }
    
    /**
     * Warns, without failing, when a definition annotation refers to a parent entity that the
     * loader registry does not know: an application's provider, a service's application or a
     * stage's service. The first test matches when the stored annotation name is a substring of
     * the definition's canonical name, such as its simple name, and the second requires the class
     * to carry that definition. References are lower-cased before lookup, matching how explicit
     * ids are lower-cased during code generation.
     */
    protected void validateDEMConsistency(String annotationName, ClassHolder clazz) throws ResourceNotFoundException {
        
        Map<String, AnnotationHolder> classAnnotations = clazz.getAnnotations();
        AnnotationHolder theAnnotation = null;
        
        if (ApplicationDefinition.class.getCanonicalName().contains(annotationName)
                && classAnnotations.containsKey(ApplicationDefinition.class.getCanonicalName())) {
            
            theAnnotation = classAnnotations.get(ApplicationDefinition.class.getCanonicalName());
            
            String provider = theAnnotation.getMembers().get(DEMAnnotationLogic.PROVIDER_ATTRIBUTE_NAME).toString();
            
            // The default-provider tag is exempt from the registry lookup; any other provider
            // value must be a registered provider.
            if (!AnnotationTags.DEFAULT_PROVIDER.equals(provider) && DEMLoaderEntityRegistry.getProvider(provider.toLowerCase()) == null) {
                warnOfEnityMisuseOnClass(clazz.getFQName(), provider);
            }
        } else if (ServiceDefinition.class.getCanonicalName().contains(annotationName)
                && classAnnotations.containsKey(ServiceDefinition.class.getCanonicalName())) {
            
            theAnnotation = classAnnotations.get(ServiceDefinition.class.getCanonicalName());
            
            String application = theAnnotation.getMembers().get(DEMAnnotationLogic.APPLICATION_ATTRIBUTE_NAME)
                    .toString();
            
            if (DEMLoaderEntityRegistry.getApplication(application.toLowerCase()) == null) {
                warnOfEnityMisuseOnClass(clazz.getFQName(), application);
            }
        } else if (StageDefinition.class.getCanonicalName().contains(annotationName)
                && classAnnotations.containsKey(StageDefinition.class.getCanonicalName())) {
            
            theAnnotation = classAnnotations.get(StageDefinition.class.getCanonicalName());
            
            String service = theAnnotation.getMembers().get(DEMAnnotationLogic.SERVICE_ATTRIBUTE_NAME).toString();
            
            if (DEMLoaderEntityRegistry.getService(service.toLowerCase()) == null) {
                warnOfEnityMisuseOnClass(clazz.getFQName(), service);
            }
        }
    }
    
    /**
     * Runs only at DEBUG log level. The entity type comes from whichever definition annotation the
     * class carries, checked in the order provider, application, service, stage, and the parent
     * reference is read from that annotation; providers have no parent. The message manager is
     * then asked for the entity's messages, and a load-time warning is recorded when none are
     * found.
     */
    protected void validateMessages(ClassHolder clazz) throws ResourceNotFoundException {
        if (LogLevel.DEBUG.equals(DIFStartupConfiguration.getLogLevel())) {
            Entity entityType = null;
            String parentID = null;
            Map<String, AnnotationHolder> annotations = clazz.getAnnotations();
            if(annotations.containsKey(ProviderDefinition.class.getCanonicalName())){
                entityType = Entity.PROVIDER;
            } else if(annotations.containsKey(ApplicationDefinition.class.getCanonicalName())){
                entityType = Entity.APPLICATION;
                MemberValue providerValue = annotations.get(ApplicationDefinition.class.getCanonicalName()).getMembers()
                        .get(PROVIDER_ATTRIBUTE_NAME).getManagedAnnotationValue();
                // An application without an explicit provider has no managed member value, which
                // leaves parentID null.
                parentID = providerValue == null ? null : providerValue.toString();
            } else if(annotations.containsKey(ServiceDefinition.class.getCanonicalName())){
                entityType = Entity.SERVICE;
                parentID = annotations.get(ServiceDefinition.class.getCanonicalName()).getMembers()
                        .get(APPLICATION_ATTRIBUTE_NAME).getManagedAnnotationValue().toString();
            } else if(annotations.containsKey(StageDefinition.class.getCanonicalName())){
                entityType = Entity.STAGE;
                parentID = annotations.get(StageDefinition.class.getCanonicalName()).getMembers()
                        .get(SERVICE_ATTRIBUTE_NAME).getManagedAnnotationValue().toString();
            }
            if (parentID != null) {
                // The member value's text keeps the surrounding quotes that Javassist's string
                // member value prints, so the first and last characters are removed: "portal"
                // including its quotes becomes portal.
                parentID = parentID.substring(1, parentID.length() - 1);
            }
            IMessageManager messageManager = (IMessageManager) DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
            // The entity id passed here is clazz.generateID(), not the id member of the definition
            // annotation.
            MessageList messages = messageManager.collectEntityMessagesFromRepository(entityType, clazz.generateID(),
                    clazz.getFQName(), parentID);
            if (messages == null || messages.getMessageIDs().size() == 0) {
                UsageIssuesManagerImpl.getInstance().addIssue(IssueType.WARN, IssueScope.LOADTIME, clazz.getFQName(),
                        "Missing messages file!", null);
            }
        }
    }
    
    /**
     * Only annotations handled as DEM annotations forbid private fields; any other annotation,
     * including Guice's Inject, passes whatever the field's modifiers are.
     */
    protected boolean validateNonPrivate(AttributeHolder attribute) {
        if (isDEMAnnotation()) {
            int accessFlags = attribute.getManagedAttribute().getModifiers();
            return !isPrivate(accessFlags);
        } else {
            return true;
        }
    }
    
    /**
     * For a primary annotation, finds the first annotation key on the field that contains this
     * handler's name, wraps that annotation in a new holder and checks it against every annotation
     * on the field with checkUseWith. The first incompatible pair throws
     * IncompatiblePrimaryAnnotationsException with the field's context. The field must carry this
     * handler's annotation, because the located key is used directly for the lookup.
     */
    protected void validatePrimary(AttributeHolder attribute) throws AnnotationMisuseException,
            ResourceNotFoundException {
        
        if (this.isPrimary()) {
            Set<String> annotationNames = attribute.getAnnotations().keySet();
            
            String thisAnnotationFQN = null;
            for (String annotationName : annotationNames) {
                if (annotationName.contains(this.annotationName)) {
                    thisAnnotationFQN = annotationName;
                    break;
                }
            }
            
            AnnotationHolder thisAnnotation = new AnnotationHolder(attribute, attribute.getAnnotations().get(
                thisAnnotationFQN).getManagedAnnotation());
            
            for (AnnotationHolder annotation : attribute.getAnnotations().values()) {
                if (!this.checkUseWith(annotation, thisAnnotation)) {
                    throw new IncompatiblePrimaryAnnotationsException("Incompatible primary annotations used on the same element!", this.prepareExceptionContext(attribute));
                }
            }
        }
    }
    
    /**
     * Same procedure as the field overload, applied to the annotations on the class and reporting
     * the class context.
     */
    protected void validatePrimary(ClassHolder clazz) throws AnnotationMisuseException, ResourceNotFoundException {
        
        if (this.isPrimary()) {
            Set<String> annotationNames = clazz.getAnnotations().keySet();
            
            String thisAnnotationFQN = null;
            for (String annotationName : annotationNames) {
                if (annotationName.contains(this.annotationName)) {
                    thisAnnotationFQN = annotationName;
                    break;
                }
            }
            
            AnnotationHolder thisAnnotation = new AnnotationHolder(clazz, clazz.getAnnotations().get(thisAnnotationFQN)
                    .getManagedAnnotation());
            
            for (AnnotationHolder annotation : clazz.getAnnotations().values()) {
                if (!this.checkUseWith(annotation, thisAnnotation)) {
                    throw new IncompatiblePrimaryAnnotationsException("Incompatible primary annotations used on the same element!", this.prepareExceptionContext(clazz));
                }
            }
        }
    }
    
    /**
     * Same procedure as the field overload, applied to the annotations on one method.
     */
    protected void validatePrimary(MethodHolder method) throws AnnotationMisuseException, ResourceNotFoundException {
        
        if (this.isPrimary()) {
            Set<String> annotationNames = method.getAnnotations().keySet();
            
            String thisAnnotationFQN = null;
            for (String annotationName : annotationNames) {
                if (annotationName.contains(this.annotationName)) {
                    thisAnnotationFQN = annotationName;
                    break;
                }
            }
            
            AnnotationHolder thisAnnotation = new AnnotationHolder(method, method.getAnnotations().get(thisAnnotationFQN)
                    .getManagedAnnotation());
            
            for (AnnotationHolder annotation : method.getAnnotations().values()) {
                if (!this.checkUseWith(annotation, thisAnnotation)) {
                    throw new IncompatiblePrimaryAnnotationsException("Incompatible primary annotations used on the same element!", this.prepareExceptionContext(method));
                }
            }
        }
    }
    
    /**
     * Placement checks that only warn: Persist with STATIC scope on a non-static field, and
     * FormConfigurable on a field whose Parameter annotation lacks linkToForm. Each case records a
     * load-time warning and returns false, and validateUsage does not use the result.
     */
    protected boolean validateScope(String annotationName, AttributeHolder attribute)
            throws ResourceNotFoundException {
        
        Map<String, AnnotationHolder> attributeAnnotations = attribute.getAnnotations();
        
        if (Persist.class.getCanonicalName().contains(annotationName)
                && attributeAnnotations.containsKey(Persist.class.getCanonicalName())) {
            
            AnnotationHolder persistAnnotation = attributeAnnotations.get(Persist.class.getCanonicalName());
            
            if (persistAnnotation.getMembers().containsKey("scope")) {
                AnnotationMemberValueHolder scope = attributeAnnotations.get(Persist.class.getName()).getMembers()
                        .get("scope");
                MemberValue scopeValue = scope.getManagedAnnotationValue();
                
                // The scope is matched by text containment against the STATIC constant's string
                // form, so any scope text containing it counts as static.
                if (scopeValue.toString().contains(ParameterScope.STATIC.toString())
                        && !this.isStatic(attribute.getManagedAttribute().getModifiers())) {
                    // Raise annotation scope warning
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.WARN, IssueScope.LOADTIME,
                            attribute.getParentClassName(),
                            "Using @" + Persist.class.getSimpleName() + " scope " + ParameterScope.STATIC
                                    + " on non-static attribute: " + attribute.getName(), null);
                    return false;
                }
            }
        } else if (FormConfigurable.class.getCanonicalName().contains(annotationName)
                && attributeAnnotations.containsKey(FormConfigurable.class.getCanonicalName())) {
            
            // A FormConfigurable field needs a Parameter annotation whose members include
            // linkToForm; a missing Parameter annotation and a missing member lead to the same
            // warning.
            AnnotationHolder parameterAnnotation = attributeAnnotations.get(Parameter.class.getName());
            AnnotationMemberValueHolder linkedToForm = null;
            if (parameterAnnotation != null) {
                linkedToForm = parameterAnnotation.getMembers().get("linkToForm");
            }
            
            if (linkedToForm == null) {
                UsageIssuesManagerImpl.getInstance().addIssue(
                    IssueType.WARN,
                    IssueScope.LOADTIME,
                    attribute.getParentClassName(),
                    "Using @" + FormConfigurable.class.getSimpleName() + " for attribute: " + attribute.getName()
                            + ", that does not have a @" + Parameter.class.getSimpleName() + " with the "
                            + "linkToForm" + " attribute defined", null);
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Extension hook for subclasses; the base version accepts every field.
     */
    protected boolean validateSpecificRules(String annotationName, AttributeHolder attribute)
            throws ResourceNotFoundException {
        
        return true;
    }
    
    /**
     * Runs validateMessages for the four definition annotations, matched by simple name against
     * the stored annotation name. It always returns true, since message problems are only recorded
     * as warnings.
     */
    protected boolean validateSpecificRules(String annotationName, ClassHolder clazz)
            throws ResourceNotFoundException {
        boolean valid = true;
        
        if (annotationName.equals(ProviderDefinition.class.getSimpleName())
                || annotationName.equals(ApplicationDefinition.class.getSimpleName())
                || annotationName.equals(ServiceDefinition.class.getSimpleName())
                || annotationName.equals(StageDefinition.class.getSimpleName())) {
            this.validateMessages(clazz);
        }
        
        return valid;
    }
    
    /**
     * Extension hook for subclasses; the base version accepts every method.
     */
    protected boolean validateSpecificRules(String annotationName, MethodHolder method)
            throws ResourceNotFoundException {
        
        return true;
    }
    
    /**
     * Field checks in fixed order: a private field is rejected first with IllegalAnnotationUsage,
     * then primary compatibility is checked, then scope and subclass rules run. The boolean
     * results of the last two are discarded, so they can affect the outcome only by throwing or by
     * recording issues.
     */
    public final void validateUsage(AttributeHolder attribute) throws AnnotationMisuseException,
            ResourceNotFoundException {
        
        if (!this.validateNonPrivate(attribute))
            throw new IllegalAnnotationUsage("Annotated attribute " + attribute.getName() + " on class "
                    + attribute.getParentClassName() + " is private! "
                    + "(Annotations can only be applied on non-private members)", this.prepareExceptionContext(attribute));
        
        this.validatePrimary(attribute);
        this.validateScope(annotationName, attribute);
        this.validateSpecificRules(annotationName, attribute);
    }
    
    /**
     * Class checks: primary compatibility can throw, while parent-entity consistency and the
     * specific rules only record issues.
     */
    public final void validateUsage(ClassHolder clazz) throws AnnotationMisuseException, ResourceNotFoundException {
        
        this.validatePrimary(clazz);
        this.validateDEMConsistency(annotationName, clazz);
        this.validateSpecificRules(annotationName, clazz);
    }
    
    /**
     * Method checks: primary compatibility, then the subclass hook, with no private or scope rule
     * applied to methods.
     */
    public final void validateUsage(MethodHolder method) throws AnnotationMisuseException, ResourceNotFoundException {
        
        this.validatePrimary(method);
        this.validateSpecificRules(annotationName, method);
    }
    
    /**
     * For the View annotation, looks up its target as a class-path resource through this class's
     * loader and records a warning when the resource is absent. The warning names the field when
     * attributeName is given and the class otherwise.
     */
    protected void validateViewExistence(String attributeName, String className,
            Map<String, AnnotationHolder> annotations) throws ResourceNotFoundException {
        
        AnnotationHolder theAnnotation = null;
        
        if (View.class.getCanonicalName().contains(annotationName)
                && annotations.containsKey(View.class.getCanonicalName())) {
            theAnnotation = annotations.get(View.class.getCanonicalName());
            
            String target = theAnnotation.getMembers().get(TARGET_ATTRIBUTE_NAME).toString();
            URL view = this.getClass().getClassLoader().getResource(target);
            
            if (view == null) {
                if (attributeName != null) {
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.WARN, IssueScope.LOADTIME, className,
                            "Attribute " + attributeName + " refers to inexistant view: " + target, null);
                } else {
                    UsageIssuesManagerImpl.getInstance().addIssue(IssueType.WARN, IssueScope.LOADTIME, className,
                            "Class refers to inexistant view: " + target, null);
                }
            }
        }
    }
    
    /**
     * Records a load-time warning against the class that names the unknown entity reference;
     * loading continues.
     */
    protected void warnOfEnityMisuseOnClass(String className, String entityName) {
        UsageIssuesManagerImpl.getInstance().addIssue(IssueType.WARN, IssueScope.LOADTIME, className,
                "Class refers to an inexistant DEM entity: " + entityName, null);
    }
    
    /**
     * Decides whether provided annotation yields to provided yieldToAnnotationName
     *
     * @param annotation - holder with annotation to check
     * @param yieldToAnnotationName - name of annotation to yield to
     * @return true - when annotation yields to provided annotationName otherwise it returns false
     */
    protected boolean yieldsTo(AnnotationHolder annotation, String yieldToAnnotationName) {
        // yieldTo is read as a single text value and matched by containment, so one member can
        // list several annotation names. A failure to read the meta-annotations counts as not
        // yielding.
        try {
            AnnotationHolder primaryMetaAnnotation = annotation.getMetaAnnotations().get(
                    Primary.class.getCanonicalName());
            if (primaryMetaAnnotation.getMembers().get("yieldTo").toString()
                    .contains(yieldToAnnotationName)) {
                return true;
            }
        } catch (ResourceNotFoundException exception) {
            // Ignore this exception
        }
        
        return false;
    }
}
