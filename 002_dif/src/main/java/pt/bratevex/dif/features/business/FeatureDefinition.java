/*
 * Holds a feature's id, name, access group and three flags. It is built either from an explicit id
 * and name, or by reading every value from an annotation's members.
 */
package pt.bratevex.dif.features.business;

import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AnnotationMemberValueHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class FeatureDefinition {

    public String accessGroup = null;
    public boolean activeByDefault = true;
    public boolean instanceDependent = false;
    public boolean registrable = false;
    String id;
    String name;

    /**
     * Leaves the four public fields at their declared defaults: no access group, active by
     * default, not instance-dependent and not registrable.
     */
    public FeatureDefinition(String id, String name) {

        this.id = id;
        this.name = name;
    }

    /**
     * Reads all six values from the annotation, so the field defaults are overwritten here. Only
     * the id-and-name constructor keeps those defaults.
     */
    public FeatureDefinition(AnnotationHolder annotation) throws ResourceNotFoundException {

        this.id = ((AnnotationMemberValueHolder) annotation.getMembers().get("id")).toString();
        this.name =((AnnotationMemberValueHolder) annotation.getMembers().get("name")).toString();
        this.accessGroup = ((AnnotationMemberValueHolder) annotation.getMembers().get("accessGroup")).toString();
        this.activeByDefault = ((AnnotationMemberValueHolder) annotation.getMembers().get("activeByDefault")).toBoolean();
        this.instanceDependent = ((AnnotationMemberValueHolder) annotation.getMembers().get("instanceDependent")).toBoolean();
        this.registrable = ((AnnotationMemberValueHolder) annotation.getMembers().get("registrable")).toBoolean();
    }

    public String getName() {

        return this.name;
    }
}
