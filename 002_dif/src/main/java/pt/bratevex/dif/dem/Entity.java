/*
 * Maps each of six entity kinds to its definition annotation class and keeps that class's binary
 * and canonical names. getEntityTypeFromClass picks a kind by checking which definition annotation
 * a class holder carries. getID builds the type-prefixed identifier used for entities of a kind.
 */
package pt.bratevex.dif.dem;

import java.util.Map;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ProviderDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.entities.ValidatorDefinition;
import pt.bratevex.dif.features.business.FeatureDefinition;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public enum Entity {

	APPLICATION(ApplicationDefinition.class),

	PROVIDER(ProviderDefinition.class),

	SERVICE(ServiceDefinition.class),

	STAGE(StageDefinition.class),

	VALIDATOR(ValidatorDefinition.class),
	
	FEATURE(FeatureDefinition.class);

	private String fullyQualifiedName;

	private String name;

	/**
	 * For top-level annotation classes the two names match; they differ only for nested classes,
	 * where getName uses $ and getCanonicalName uses dots.
	 */
	Entity(Class<?> clazz) {

		this.name = clazz.getName();
		this.fullyQualifiedName = clazz.getCanonicalName();

	}

	/**
	 * The annotation map is keyed by canonical name and the checks run in a fixed order, so a
	 * class carrying both ValidatorDefinition and ServiceDefinition is classed as VALIDATOR; with
	 * no definition annotation the result is null.
	 */
	public static Entity getEntityTypeFromClass(ClassHolder clazz) throws ResourceNotFoundException {

		Map<String, AnnotationHolder> orignalClassAnnotations = clazz.getAnnotations();
		

		/*
		 * Check annotations specific to each entity type
		 */

		if (orignalClassAnnotations.containsKey(ValidatorDefinition.class.getCanonicalName()))
			return Entity.VALIDATOR;
		if (orignalClassAnnotations.containsKey(ProviderDefinition.class.getCanonicalName()))
			return Entity.PROVIDER;
		if (orignalClassAnnotations.containsKey(ApplicationDefinition.class.getCanonicalName()))
			return Entity.APPLICATION;
		if (orignalClassAnnotations.containsKey(ServiceDefinition.class.getCanonicalName()))
			return Entity.SERVICE;
		if (orignalClassAnnotations.containsKey(StageDefinition.class.getCanonicalName()))
			return Entity.STAGE;
		if (orignalClassAnnotations.containsKey(FeatureDefinition.class.getCanonicalName()))
			return Entity.FEATURE;

		return null;
	}

	/**
	 * The enum name is kept as is and the id is lower-cased, so getID(SERVICE, "MyService") gives
	 * "SERVICE:myservice".
	 */
	public static String getID(Entity type, String id) {
		return type + ":" + id.toLowerCase();
	}

	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}

	public String getName() {
		return name;
	}

}
