package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.BindToPrimary;

/**
 * A memberless marker: a document parameter field whose entry has no ID yet is added to the
 * document repository when the stage is initialized.
 */
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@BindToPrimary ("pt.bratevex.dif.dem.annotations.parameter.Parameter")
public @interface AddDocumentToRepository {

}
