/*
 * Registers the bytecode class holders of annotated entities under their entity IDs, keeping one
 * static case-insensitive map for each of five kinds: application, provider, service, stage and
 * validator. loadEntityClasses checks each class for the entity annotations in a fixed order and
 * takes the first match. It skips classes the registrator excludes for that kind and logs them.
 * For every other class it reads the annotation's id, generating one when the id is the marker
 * value, and stores the holder. The maps are static, so everything registered is shared by all
 * callers until cleanUp cleans each stored holder and swaps in empty maps.
 */
package pt.bratevex.dif.codegen.util;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public final class DEMLoaderEntityRegistry {

    /**
     * Keys are lower-cased both on insert and on lookup, so IDs match regardless of case. A second
     * registration under the same ID replaces the earlier holder through Map.put.
     */
    private static Map<String, ClassHolder> applications = new CaseInsensitiveHashMap();
	private static Map<String, ClassHolder> providers = new CaseInsensitiveHashMap();
	private static Map<String, ClassHolder>	services = new CaseInsensitiveHashMap();
	private static Map<String, ClassHolder>	stages = new CaseInsensitiveHashMap();
	private static Map<String, ClassHolder>	validators = new CaseInsensitiveHashMap();


	public DEMLoaderEntityRegistry() {
		super();
	}

	/**
	 * A null id throws NullPointerException from toLowerCase before anything is stored. The same
	 * holds for the other add and get methods.
	 */
	public static void addApplication(String id, ClassHolder clazz) {
		applications.put(id.toLowerCase(), clazz);
	}

	public static void addProvider(String id, ClassHolder clazz) {
		providers.put(id.toLowerCase(), clazz);
	}

	public static void addService(String id, ClassHolder clazz) {
		services.put(id.toLowerCase(), clazz);
	}

	public static void addStage(String id, ClassHolder clazz) {
		stages.put(id.toLowerCase(), clazz);
	}

	public static void addValidator(String id, ClassHolder clazz) {
		validators.put(id.toLowerCase(), clazz);
	}

	/**
	 * Each holder gets cleanUp before its map is dropped. A holder stored under several IDs is
	 * reached once per entry.
	 */
	public static void cleanUp() {

		if (providers != null) {
			for (ClassHolder clazz : providers.values()) {
				clazz.cleanUp();
			}
		}

		if (applications != null) {
			for (ClassHolder clazz : applications.values()) {
				clazz.cleanUp();
			}
		}

		if (services != null) {
			for (ClassHolder clazz : services.values()) {
				clazz.cleanUp();
			}
		}

		if (stages != null) {
			for (ClassHolder clazz : stages.values()) {
				clazz.cleanUp();
			}
		}

		if (validators != null) {
			for (ClassHolder clazz : validators.values()) {
				clazz.cleanUp();
			}
		}

		// New maps are assigned rather than cleared. Any map handed out earlier by a getter keeps
		// its old entries, but the registry no longer sees them.
		providers = new CaseInsensitiveHashMap();
        applications = new CaseInsensitiveHashMap();
        services = new CaseInsensitiveHashMap();
        stages = new CaseInsensitiveHashMap();
        validators = new CaseInsensitiveHashMap();
	}

	public static ClassHolder getApplication(String id) {
        return applications == null ? null : applications.get(id.toLowerCase());
	}

	public static int getApplicationCount() {
		return applications == null ? 0 : applications.size();
	}

	/**
	 * Returns the live map, not a copy, so a caller's put or remove changes the registry directly.
	 */
	public static Map<String, ClassHolder> getApplications() {
		return applications;
	}

	/**
	 * Sums the five per-kind sizes, so 2 providers and 3 services with the other kinds empty give
	 * 5. A holder registered under two IDs counts twice.
	 */
	public static int getEntityCount() {

		int entityTotal = 0;

		entityTotal += getProviderCount();
		entityTotal += getApplicationCount();
		entityTotal += getServiceCount();
		entityTotal += getStageCount();
		entityTotal += getValidatorCount();

		return entityTotal;
	}

	public static ClassHolder getProvider(String id) {
		return providers == null ? null : providers.get(id.toLowerCase());
	}

	public static int getProviderCount() {
		return providers == null ? 0 : providers.size();
	}

	public static Map<String, ClassHolder> getProviders() {
		return providers;
	}

	public static ClassHolder getService(String id) {
        return services == null ? null : services.get(id.toLowerCase());
	}

	public static int getServiceCount() {
		return services == null ? 0 : services.size();
	}

	public static Map<String, ClassHolder> getServices() {
		return services;
	}

	public static ClassHolder getStage(String id) {
        return stages == null ? null : stages.get(id.toLowerCase());
	}

	public static int getStageCount() {
		return stages == null ? 0 : stages.size();
	}

	public static Map<String, ClassHolder> getStages() {
		return stages;
	}

	public static ClassHolder getValidator(String id) {
        return validators == null ? null : validators.get(id.toLowerCase());
	}

	public static int getValidatorCount() {
		return validators == null ? 0 : validators.size();
	}

	public static Map<String, ClassHolder> getValidators() {
		return validators;
	}

	/**
	 * The else-if chain makes the order validator, provider, application, service, stage decisive.
	 * A class carrying both a validator and a provider annotation is registered only as a
	 * validator, and a class with none of the five is silently ignored. Exclusion is matched
	 * against the holder's fully qualified name.
	 */
	public static void loadEntityClasses(List<ClassHolder> classes, IDEMRegistrator demRegistrator) throws ResourceNotFoundException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        for(ClassHolder clazz :classes) {
            if (clazz.containsAnnotation(Entity.VALIDATOR.getFullyQualifiedName())) {
                if(!demRegistrator.getEntitiesToExclude(Entity.VALIDATOR).contains(clazz.getFQName())){
                    processValidator(clazz);
                } else {
                    // The logged name comes from the runtime class of the holder's class instance,
                    // not from getFQName.
                    DIFLogger.getLogger().info("The Validator '" + clazz.getClassInstance().getClass().getCanonicalName() + "' was excluded from load process");
                }
            } else if (clazz.containsAnnotation(Entity.PROVIDER.getFullyQualifiedName())) {
                if(!demRegistrator.getEntitiesToExclude(Entity.PROVIDER).contains(clazz.getFQName())){
                    processProvider(clazz);
                } else {
                    DIFLogger.getLogger().info("The Provider '" + clazz.getClassInstance().getClass().getCanonicalName() + "' was excluded from load process");
                }
            } else if (clazz.containsAnnotation(Entity.APPLICATION.getFullyQualifiedName())) {
                if(!demRegistrator.getEntitiesToExclude(Entity.APPLICATION).contains(clazz.getFQName())){
                    processApplication(clazz);
                } else {
                    DIFLogger.getLogger().info("The Application '" + clazz.getClassInstance().getClass().getCanonicalName() + "' was excluded from load process");
                }
            } else if (clazz.containsAnnotation(Entity.SERVICE.getFullyQualifiedName())) {
                if(!demRegistrator.getEntitiesToExclude(Entity.SERVICE).contains(clazz.getFQName())){
                    processService(clazz);
                } else {
                    DIFLogger.getLogger().info("The Service '" + clazz.getClassInstance().getClass().getCanonicalName() + "' was excluded from load process");
                }
            } else if (clazz.containsAnnotation(Entity.STAGE.getFullyQualifiedName())) {
                if(!demRegistrator.getEntitiesToExclude(Entity.STAGE).contains(clazz.getFQName())){
                    processStage(clazz);
                } else {
                    DIFLogger.getLogger().info("The Stage '" + clazz.getClassInstance().getClass().getCanonicalName() + "' was excluded from load process");
                }
            }
        }
	}

	/**
	 * Each process method delegates ID resolution to processEntity and stores the result with the
	 * matching add method. Any ResourceNotFoundException propagates and stops the whole load loop.
	 */
	private static void processApplication(ClassHolder clazz) throws ResourceNotFoundException {
		addApplication(processEntity(clazz, Entity.APPLICATION), clazz);
	}

    /**
     * Looks the annotation up by its fully qualified name and fails with ResourceNotFoundException
     * if it is absent. The id member is read through toString, so an annotation whose members map
     * lacks "id" ends in a NullPointerException. For example, an id of "MyService" is returned as
     * is, and addService then stores it under "myservice".
     */
    private static String processEntity(ClassHolder clazz, Entity entity) throws ResourceNotFoundException {

        AnnotationHolder entityAnnotation = (AnnotationHolder) clazz.getAnnotations().get(entity.getFullyQualifiedName());
        if (entityAnnotation == null){
            throw new ResourceNotFoundException("Could not get @" + entity.getName() + " annotation instance!" +
                    " Unable to proceed...");
        }
        String entityID = ((AnnotationMemberValueHolder)entityAnnotation.getMembers().get("id")).toString();

        // Marker value: the ID must be derived from the class name
        if ("CGID:Must generate ID from lower-case class name".equals(entityID)) {
            // The generated ID still passes through the add method's lower-casing.
            entityID = clazz.generateID();
        }

        return entityID;
	}

	private static void processProvider(ClassHolder clazz) throws ResourceNotFoundException {
		addProvider(processEntity(clazz, Entity.PROVIDER), clazz);
	}

	private static void processService(ClassHolder clazz) throws ResourceNotFoundException {
		addService(processEntity(clazz, Entity.SERVICE), clazz);
	}

	private static void processStage(ClassHolder clazz) throws ResourceNotFoundException {
		addStage(processEntity(clazz, Entity.STAGE), clazz);
	}

	private static void processValidator(ClassHolder clazz) throws ResourceNotFoundException {
		addValidator(processEntity(clazz, Entity.VALIDATOR), clazz);
	}

}
