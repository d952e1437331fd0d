/*
 * Fails validation when more than one of this parameter and its linked parameters is filled. This
 * parameter counts when its value is non-null and not Boolean.FALSE. Each linked parameter is
 * looked up in the stage's full list, filtered through refreshAssociatedParam and counted when it
 * is a true boolean or non-null. Read errors are logged and leave that parameter uncounted, which
 * can only lower the total. Any result is returned as a ParameterRuleResult.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.config.ConfigurationException;

public class ParameterRuleExclusive<T> extends AbstractParameterRule<T> {

	public ParameterRuleExclusive() {

	}

	@Override
	public ParameterRuleResult getValidationResult(IStageInstance stage, T value, boolean initializationInProgress, AbstractParameter<T> parameter) throws ParameterException, ConfigurationException {
		List<IParameter> filledParameters = new ArrayList<IParameter>();

		// With no stage (a default value set at boot) or no linked parameters the rule passes.
		if (stage != null && getParameters() != null && !getParameters().isEmpty()) {
			ParameterList list = stage.getParameters().getAllAvailableParameters();
			List<String> parametersToCheck = new ArrayList<>();
			parametersToCheck.addAll(this.getParameters());
			// Boolean.FALSE is excluded so an unchecked boolean does not conflict with a filled
			// sibling.
			if (value != null && !Boolean.FALSE.equals(value)) {
				filledParameters.add(parameter);
			}

			for (String parameterID : parametersToCheck) {
				IParameter param = null;
				boolean isFilled = false;
				try {
					param = list.getParameter(parameterID);

					boolean skipValidation = this.refreshAssociatedParam(stage, param, initializationInProgress);

					// parameters flagged by the refresh are not counted
					if (!skipValidation) {
						if (param instanceof BooleanParameter) {
							BooleanParameter boolParam = (BooleanParameter) param;
							isFilled = boolParam.getValue(stage.getContext());
						} else {
							isFilled = param.getValue(stage.getContext()) != null;
						}

						if (isFilled) {
							filledParameters.add(param);
						}
					}
				} catch (ParameterException e) {
					BusinessException be = new BusinessException("Error validating dependent parameter for " + this.getClass().getSimpleName(), e);
					be.addToExceptionContext("Rule", this).addToExceptionContext("Parameter", parameter).addToExceptionContext("Value", value).log(LogLevel.ERROR);
				}
			}

			// Example: value "x" with linked A filled and B empty gives size 2, so the rule fails,
			// while only A filled gives size 1 and passes.
			if (filledParameters.size() > 1) {

				StringBuffer buffer = new StringBuffer();

				buffer.append(getMessages(stage).get("onlyOne") + ": ");

				// parameterID resolves to the rule's own parameter field rather than the loop
				// variable. The message lists it first and then every linked parameter, whether
				// filled or not.
				buffer.append("\"" + getParameterName(stage, parameterID) + "\"");

				for (String linkedParameterIDs : getParameters()) {
					buffer.append(", \"" + getParameterName(stage, linkedParameterIDs) + "\"");
				}

				return new ParameterRuleResult(buffer.toString());
			}
		}

		return new ParameterRuleResult(true);
	}
}
