/*
 * Declares the contract for enhancing a class through its bytecode holders. enhance works on a
 * whole ClassHolder, and the three processAnnotation overloads handle one annotation found on the
 * class, on an attribute or on a method, each with its DEMAnnotationLogic and a shared
 * ClassEnhancementContext.
 */
package pt.bratevex.dif.codegen.util;

import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.codegen.AnnotationMisuseException;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.bytecode.holders.MethodHolder;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * Interface that define methods to be used by a class enhancer for DIF objects.
 */
public interface IClassEnhancer {

	/**
	 * Returns a ClassHolder; the signature does not fix whether it is the instance passed in.
	 */
	ClassHolder enhance(ClassHolder classHolder) throws ResourceNotFoundException, CodeGenerationException,
													    AnnotationMisuseException, DIFCodeGenerationException,
													    IdentityManagerException, ConfigurationException;

	IParameterManager getParameterManager();

	/**
	 * The wildcard return lets one lookup serve rules of any value type.
	 */
	IParameterRule<?> getRule(String ruleClassName, AnnotationHolder annotationHolder) throws ResourceNotFoundException;

	/**
	 * Class-level overload; it is the only overload whose throws clause includes
	 * IdentityManagerException.
	 */
	void processAnnotation(ClassEnhancementContext classEnhancementContext, AnnotationHolder annotationHolder,
						   DEMAnnotationLogic annotationLogic)
					  		throws ResourceNotFoundException, CodeGenerationException, DIFCodeGenerationException,
					  			   ConfigurationException, IdentityManagerException;

	/**
	 * Attribute-level overload; its throws clause has no IdentityManagerException.
	 */
	void processAnnotation(ClassEnhancementContext classEnhancementContext, AttributeHolder attribute, AnnotationHolder annotationHolder,
						   DEMAnnotationLogic annotationLogic)
					  		throws ResourceNotFoundException, CodeGenerationException, DIFCodeGenerationException, ConfigurationException;

	/**
	 * Method-level overload; its throws clause has neither ConfigurationException nor
	 * IdentityManagerException.
	 */
	void processAnnotation(ClassEnhancementContext classEnhancementContext, MethodHolder method, AnnotationHolder annotationHolder,
						   DEMAnnotationLogic annotationLogic)
					  		throws ResourceNotFoundException, CodeGenerationException, DIFCodeGenerationException;

}
