package pt.bratevex.dif.dem.objects.parameters.constraints.impl.date;

/**
 * Date constraint that currently applies the plain date validation of its parent.
 */

public class ParameterConstraintDateRelativeImpl extends ParameterConstraintDateImpl {

	
}
