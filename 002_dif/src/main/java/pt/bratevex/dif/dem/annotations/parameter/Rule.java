package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;

/**
 * A rule of the @Parameter on the same field. ruleId names the registered rule (see ParameterRules)
 * and parameters lists, comma separated, the IDs of the parameters it relates to. The optional
 * value, first and last are passed to the rule only when given.
 */
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.parameter.Parameter")
public @interface Rule {

	ParameterRuleAction action() default ParameterRuleAction.HIDE;

	String first() default AnnotationTags.NONE;

	String last() default AnnotationTags.NONE;

	String parameters() ;

	String ruleId() ;

	String value() default AnnotationTags.NONE;
}
