/*
 * Implements a rule that ties other parameters to the value of the owning parameter.
 * getValidationResult first decides whether the value matches the rule's single value, comma list
 * or range, or simply is present. getErrorMessage then checks each listed parameter against that
 * outcome. Offending parameters are cleared both in the request and on the parameter, and an error
 * message is built from the stage's message keys.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.config.ConfigurationException;

public class ParameterRuleDependent<T> extends AbstractParameterRule<T> {
	
	public ParameterRuleDependent() {
		super();
	}

	/**
	 * Trims both strings and compares them as BigDecimal, so "10" ranks above "9" and "2.0" equals
	 * "2". If either side fails to parse, it falls back to plain untrimmed string order, where
	 * "10" sorts before "9".
	 */
	private static int compareValues(String a, String b) {
		try {
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * When valid is true, each listed parameter must be filled: non-null, or true for a boolean.
	 * When valid is false, each listed parameter must be empty: null, or false for a boolean. A
	 * null stage skips every check and yields a passing result.
	 */
	private ParameterRuleResult getErrorMessage(IStageInstance stage, boolean valid, boolean initializationInProgress) throws ConfigurationException {
		
		List<IParameter> invalidParameters = new ArrayList<IParameter>(); 
		if (stage != null) {
			for (String parameterID : getParameters()) {
				IParameter param = null;
				try {
					param = stage.getParameters().getAllAvailableParameters().getParameter(parameterID);
				
					// When refreshAssociatedParam returns true, this parameter is left out of the
					// check entirely.
					boolean skipValidation = refreshAssociatedParam(stage, param, initializationInProgress);
					if (skipValidation) {
						continue;
					}
					
					boolean isBoolean = param instanceof BooleanParameter;
				
					if (valid) {
						if (param.isRequired() && 
							(
							 (!isBoolean && param.getValue(stage.getContext())==null) || 
							 (isBoolean && !(Boolean) param.getValueAsBoolean(stage.getContext()))
							)
						   ) {
							invalidParameters.add(param);
						}
					} else {
						if ((!isBoolean && param.getValue(stage.getContext())!=null) || 
							(isBoolean && (Boolean) param.getValueAsBoolean(stage.getContext()))					
						) {
							invalidParameters.add(param);
						}
					}
				}
				catch (ParameterException e1) {
					// If reading the parameter's value throws, the parameter counts as invalid. If
					// the lookup itself threw before param was assigned, nothing is recorded.
					if (param != null) {
						invalidParameters.add(param);
					}
				}	
			}			
		}
		
		if (stage != null && !invalidParameters.isEmpty()) {
			int count = 0;
			StringBuffer buffer = new StringBuffer();
			
			if (invalidParameters.size()==1) {
				buffer.append(getMessages(stage).get("field") + " ");
			} else {
				buffer.append(getMessages(stage).get("fieldPlural") + " ");
			}			
			
			// Clearing happens as the message is built, so every offending parameter is emptied in
			// the request and on the parameter, whether the rule required it filled or empty.
			for (IParameter param : invalidParameters) {
				// Clear the parameter
				stage.getContext().getRequest().addParameter(param.getId(), null);
				param.setValue(null, stage, true);
				
				if (count>0) {
					buffer.append(", ");
				}				
								
				buffer.append("\"" + getParameterName(stage, param.getId()) + "\"");
				count++;
			}	
						
			if (valid) {
				if (invalidParameters.size()==1) {
					buffer.append(" " + getMessages(stage).get("mustBeFilledWhen") + " ");
				} else {
					buffer.append(" " + getMessages(stage).get("mustBeFilledWhenPlural") + " ");
				}
				
				// Produces, for example, field "B" mustBeFilledWhen "A" is X, with the keys
				// replaced by the stage's localised messages. The description is preferred over
				// the raw value or range bounds.
				buffer.append("\"" + getParameterName(stage, this.parameterID) + "\"");
				if (this.getValue()!=null) {
					buffer.append(" " + getMessages(stage).get("is") + " " + ((super.getDescriptionValue()!=null) ? super.getDescriptionValue() : super.getValue()));
				} else if (this.getStartValue()!=null && this.getEndValue()!=null) {
					buffer.append(" " + getMessages(stage).get("isBetween") + " " + ((super.getDescriptionStartValue()!=null) ? super.getDescriptionStartValue() : super.getStartValue().toString()) + 
							" " + getMessages(stage).get("and") + " " + ((super.getDescriptionEndValue()!=null) ? super.getDescriptionEndValue() : super.getEndValue().toString()));
				}
				return new ParameterRuleResult(buffer.toString());
			} else {
				if (invalidParameters.size()==1) {
					buffer.append(" " + getMessages(stage).get("canBeFilledIf") + " ");
				} else {
					buffer.append(" " + getMessages(stage).get("canBeFilledIfPlural") + " ");
				}
				
				buffer.append("\"" + getParameterName(stage, this.parameterID) + "\"");
				if (this.getValue()!=null) {
					buffer.append(" " + getMessages(stage).get("is") + " " + ((super.getDescriptionValue()!=null) ? super.getDescriptionValue() : super.getValue()));
				} else if (this.getStartValue()!=null && this.getEndValue()!=null) {
					buffer.append(" " + getMessages(stage).get("isBetween") + " " + ((super.getDescriptionStartValue()!=null) ? super.getDescriptionStartValue() : super.getStartValue().toString()) + 
							" " + getMessages(stage).get("and") + " " + ((super.getDescriptionEndValue()!=null) ? super.getDescriptionEndValue() : super.getEndValue().toString()));
				} else {
					// This appears only in the "can be filled" message, when the rule has neither
					// a value nor a complete range. The "must be filled" message then ends after
					// the owning parameter's name.
					buffer.append(" " + getMessages(stage).get("isFilled"));
				}
				return new ParameterRuleResult(buffer.toString());
			}
		} else {
			return new ParameterRuleResult(true);
		}
	}	

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.objects.parameters.rules.AbstractParameterRule#getValidationResult(pt.bratevex.dif.dem.interfaces.IStageInstance, java.lang.Object, boolean, pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter)
	 */
	@Override
	public ParameterRuleResult getValidationResult(IStageInstance stage, T value, boolean initializationInProgress, AbstractParameter<T> parameter) throws ParameterException, ConfigurationException {
		boolean valid = false;
		if (this.getValue()!=null) {
			// An unset boolean parameter matches only a rule value of "false", so an empty
			// checkbox counts as false.
			if (parameter instanceof BooleanParameter && value==null) {
				valid = this.getValue().equals("false");
			} else if (this.getValue().contains(",")) {
				// The split does not trim, so a rule value of "1, 3" matches "1" and " 3" but not
				// "3". With "1,3", a value of 3 is a match.
				List<String> values = Arrays.asList(this.getValue().split(","));
				valid = (value!=null && values.contains(value.toString()));
			} else {
				valid = (value!=null && this.getValue().equals(value.toString()));
			}
		} else if (this.getStartValue()!=null && this.getEndValue()!=null) {
			// Bounds are inclusive and compared as numbers when both sides are numeric,
			// otherwise as strings.
			valid = (value!=null && (compareValues(this.getStartValue(), value.toString())<=0 && compareValues(this.getEndValue(), value.toString())>=0));	
		} else {
			// With neither a value nor a full range, the rule matches whenever the owning
			// parameter has any value.
			valid = (value!=null);
		}
		
		return getErrorMessage(stage, valid, initializationInProgress);
	}
}
