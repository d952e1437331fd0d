/*
 * Reads the entity annotation on a class holder to give its ID and kind. Both methods test the
 * provider, application, service and stage annotations in that fixed order, so when a class
 * carries several annotations the first match wins. A class with none yields null from each
 * method.
 */
package pt.bratevex.dif.codegen.util;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ProviderDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.utils.CodeGenUtils;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public final class EntityUtils {

    public EntityUtils() {
        // Only static objects in this class
    }

    /**
     * The ID comes from the annotation's "id" member, and the result is always lower-cased. When
     * that member holds the "CGID" marker text, the ID is instead generated by CodeGenUtils from
     * the simple class name.
     */
    public static String getEntityID(ClassHolder clazz) throws ResourceNotFoundException {

        AnnotationHolder annotation = null;
        if (clazz.containsAnnotation(ProviderDefinition.class.getCanonicalName())) {
            annotation = clazz.getAnnotations().get(ProviderDefinition.class.getCanonicalName());
        } else if (clazz.containsAnnotation(ApplicationDefinition.class.getCanonicalName())) {
            annotation = clazz.getAnnotations().get(ApplicationDefinition.class.getCanonicalName());
        } else if (clazz.containsAnnotation(ServiceDefinition.class.getCanonicalName())) {
            annotation = clazz.getAnnotations().get(ServiceDefinition.class.getCanonicalName());
        } else if (clazz.containsAnnotation(StageDefinition.class.getCanonicalName())) {
            annotation = clazz.getAnnotations().get(StageDefinition.class.getCanonicalName());
        }

        if (annotation == null) {
            return null;
        } else {
            String entityID = ((AnnotationMemberValueHolder) annotation.getMembers().get("id")).toString();
            if ("CGID:Must generate ID from lower-case class name".equals(entityID)) {
                entityID = CodeGenUtils.generateID(clazz.getName());
            }
            return entityID.toLowerCase();
        }
    }

    /**
     * Maps the first matching annotation, in the same order as getEntityID, to its Entity
     * constant, so the ID and type always come from the same annotation.
     */
    public static Entity getEntityType(ClassHolder clazz) throws ResourceNotFoundException {

        if (clazz.containsAnnotation(ProviderDefinition.class.getCanonicalName())) {
            return Entity.PROVIDER;
        } else if (clazz.containsAnnotation(ApplicationDefinition.class.getCanonicalName())) {
            return Entity.APPLICATION;
        } else if (clazz.containsAnnotation(ServiceDefinition.class.getCanonicalName())) {
            return Entity.SERVICE;
        } else if (clazz.containsAnnotation(StageDefinition.class.getCanonicalName())) {
            return Entity.STAGE;
        } else {
            return null;
        }
    }
}
