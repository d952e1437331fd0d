// Replacement of the maker's utility library (the value of an annotation member).
package pt.bratevex.utils.bytecode.holders;

import java.util.ArrayList;
import java.util.List;

import javassist.bytecode.annotation.AnnotationMemberValue;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.ClassMemberValue;
import javassist.bytecode.annotation.EnumMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.StringMemberValue;

/**
 * A member's value is the one written on the annotation or, when the member was left out, the
 * default of the annotation type.
 */
public class AnnotationMemberValueHolder {

	/** The value written on the annotation, null when the member was left out */
	private MemberValue writtenValue;
	/** The default the annotation type declares, null when there is none */
	private MemberValue defaultValue;

	AnnotationMemberValueHolder(MemberValue writtenValue, MemberValue defaultValue) {
		this.writtenValue = writtenValue;
		this.defaultValue = defaultValue;
	}

	/**
	 * The name of the enum constant the member holds; null when it holds no enum constant.
	 */
	public String enumValuetoString() {
		MemberValue value = getValue();
		return value instanceof EnumMemberValue ? ((EnumMemberValue) value).getValue() : null;
	}

	/**
	 * The value written on the annotation or, for a member left out, the default; null when neither.
	 */
	public MemberValue getManagedAnnotationValue() {
		return getValue();
	}

	/**
	 * The annotations of an annotation (array) member, whose parent is the given field.
	 */
	public List<AnnotationHolder> toAnnotationList(AttributeHolder parent) {
		List<AnnotationHolder> list = new ArrayList<AnnotationHolder>();
		for (MemberValue element : getElements()) {
			if (element instanceof AnnotationMemberValue) {
				list.add(new AnnotationHolder(parent, ((AnnotationMemberValue) element).getValue()));
			}
		}
		return list;
	}

	/**
	 * The annotations of an annotation (array) member, for a class (no parent field).
	 */
	public List<AnnotationHolder> toAnnotationList(ClassHolder parent) {
		return toAnnotationList((AttributeHolder) null);
	}

	public boolean toBoolean() {
		return Boolean.parseBoolean(toString());
	}

	/**
	 * The texts of the elements of an array member (a single value gives one element).
	 */
	public String[] toStringArray() {
		List<MemberValue> elements = getElements();
		String[] texts = new String[elements.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = toText(elements.get(i));
		}
		return texts;
	}

	/**
	 * The value as text: a string without quotes, a number or boolean as Java prints it, an enum
	 * constant's name, a class's name, the elements of an array joined by commas.
	 */
	@Override
	public String toString() {
		return toText(getValue());
	}

	private List<MemberValue> getElements() {
		MemberValue value = getValue();
		List<MemberValue> elements = new ArrayList<MemberValue>();
		if (value instanceof ArrayMemberValue) {
			MemberValue[] array = ((ArrayMemberValue) value).getValue();
			if (array != null) {
				for (MemberValue element : array) {
					elements.add(element);
				}
			}
		} else if (value != null) {
			elements.add(value);
		}
		return elements;
	}

	private MemberValue getValue() {
		return writtenValue != null ? writtenValue : defaultValue;
	}

	private static String toText(MemberValue value) {
		if (value == null) {
			return null;
		} else if (value instanceof StringMemberValue) {
			return ((StringMemberValue) value).getValue();
		} else if (value instanceof EnumMemberValue) {
			return ((EnumMemberValue) value).getValue();
		} else if (value instanceof ClassMemberValue) {
			return ((ClassMemberValue) value).getValue();
		} else if (value instanceof ArrayMemberValue) {
			StringBuilder text = new StringBuilder();
			MemberValue[] array = ((ArrayMemberValue) value).getValue();
			if (array != null) {
				for (int i = 0; i < array.length; i++) {
					if (i > 0) {
						text.append(",");
					}
					text.append(toText(array[i]));
				}
			}
			return text.toString();
		} else {
			// a boolean, number or char: javassist prints it as String.valueOf does
			return value.toString();
		}
	}
}
