/*
 * A plain view record holding six values (engine, id, default flag, name, target and a ViewType)
 * with getters and setters, whose every constructor and method reports to DIFCoreTracingAspect as
 * it runs. The static block builds one JoinPoint.StaticPart per member; each member hands its own
 * StaticPart to the aspect's before advice on entry and to its after advice in a finally block on
 * exit. toObjectFormatter copies the six values into an ObjectFormatter, and toString renders that
 * formatter as text, so both show the same fields in the same order.
 */
package pt.bratevex.dif.dem.objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

/**
 * Implements IObjectFormatter so other code can turn a view into a formatted dump through
 * toObjectFormatter.
 */
public class ViewObject implements IObjectFormatter {

    /**
     * The only field neither constructor sets to a default, so it stays null after the no-argument
     * constructor until setEngine is called.
     */
    private String engine;
    private String id;
    /**
     * Starts as true in both constructors; the four-argument constructor then overwrites it with
     * its argument.
     */
    private boolean isDefault;
    private String name;
    private String target;
    /**
     * Starts as ViewType.NORMAL; setType and the four-argument constructor can replace it with any
     * value, null included, since nothing checks it.
     */
    private ViewType type;
    /**
     * Each StaticPart field below describes one constructor or method and is passed to the tracing
     * advice so the aspect can tell which member is running; all are assigned once in the static
     * block.
     */
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart defaultConstructorJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart constructorJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart getEngineJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart getIdJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart getNameJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart getTargetJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart getTypeJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart isDefaultJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart setDefaultJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart setEngineJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart setIdJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart setNameJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart setTargetJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart setTypeJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart toObjectFormatterJp;
    @SuppressWarnings("unused")
	private static final JoinPoint.StaticPart toStringJp;

    static {
        try {
            // The Factory is bound to this class, loaded by name, and every StaticPart below is
            // made from it; if loading or any later call throws, the catch block rethrows the
            // exception.
            Factory factory = new Factory("ViewObject.java", Class.forName("pt.bratevex.dif.dem.objects.ViewObject"));
            // Constructors get a constructor-execution kind and methods a method-execution kind,
            // which lets the aspect tell object creation apart from ordinary calls.
            defaultConstructorJp = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.dem.objects.ViewObject", "", "", ""), 35);
            // Parameter types and names are passed as colon-terminated lists, so this signature
            // carries engine, type, target and isDefault in declaration order.
            constructorJp = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.dem.objects.ViewObject", "java.lang.String:pt.bratevex.dif.dem.objects.ViewType:java.lang.String:boolean:", "engine:type:target:isDefault:", ""), 52);
            setIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setId", "pt.bratevex.dif.dem.objects.ViewObject", "java.lang.String:", "newID:", "", "void"), 148);
            setNameJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setName", "pt.bratevex.dif.dem.objects.ViewObject", "java.lang.String:", "newName:", "", "void"), 159);
            setTargetJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTarget", "pt.bratevex.dif.dem.objects.ViewObject", "java.lang.String:", "newTarget:", "", "void"), 170);
            setTypeJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setType", "pt.bratevex.dif.dem.objects.ViewObject", "pt.bratevex.dif.dem.objects.ViewType:", "newType:", "", "void"), 181);
            toObjectFormatterJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toObjectFormatter", "pt.bratevex.dif.dem.objects.ViewObject", "pt.bratevex.dif.utils.ObjectFormatter$Format:", "format:", "", "pt.bratevex.dif.utils.ObjectFormatter"), 189);
            toStringJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toString", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "java.lang.String"), 209);
            getEngineJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEngine", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "java.lang.String"), 65);
            getIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getId", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "java.lang.String"), 75);
            getNameJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getName", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "java.lang.String"), 85);
            getTargetJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTarget", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "java.lang.String"), 95);
            getTypeJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getType", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "pt.bratevex.dif.dem.objects.ViewType"), 105);
            isDefaultJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isDefault", "pt.bratevex.dif.dem.objects.ViewObject", "", "", "", "boolean"), 115);
            setDefaultJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDefault", "pt.bratevex.dif.dem.objects.ViewObject", "boolean:", "isDefault:", "", "void"), 126);
            setEngineJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEngine", "pt.bratevex.dif.dem.objects.ViewObject", "java.lang.String:", "newEngine:", "", "void"), 137);
        } catch (Throwable e) {
            // Throwing the result of rethrow tells the compiler the block cannot end normally,
            // which it needs because every static final field must be assigned on every path;
            // rethrow itself throws the original exception unchanged, checked or not.
            throw rethrow(e);
        }
    }

    /**
     * Leaves id, name and target as empty strings, the view as default and of NORMAL type.
     */
    public ViewObject() {
        try {
            this.id = new String();
            this.isDefault = true;
            this.name = new String();
            this.target = new String();
            this.type = ViewType.NORMAL;
        } finally {
            // Constructors get only after advice, placed in finally so the aspect hears of the
            // exit even when field setup throws.
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(defaultConstructorJp);
        }
    }

    /**
     * Sets the same defaults as the no-argument constructor first, then overwrites four of them,
     * so id and name remain empty strings and only the arguments change engine, type, target and
     * the default flag.
     */
    public ViewObject(String engine, ViewType type, String target, boolean isDefault) {
        try {
            this.id = new String();
            this.isDefault = true;
            this.name = new String();
            this.target = new String();
            this.type = ViewType.NORMAL;
            this.engine = engine;
            this.type = type;
            this.target = target;
            // No argument is checked, so a null engine, type or target is stored as given.
            this.isDefault = isDefault;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(constructorJp);
        }
    }

    /**
     * Getters and setters share one pattern: before advice inside try, the field access, then
     * after advice in finally.
     */
    public String getEngine() {
        try {
            // Because the before advice sits inside try, the after advice still runs if the before
            // advice itself throws.
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getEngineJp);
            return this.engine;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getEngineJp);
        }
    }

    public String getId() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getIdJp);
            return this.id;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getIdJp);
        }
    }

    public String getName() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getNameJp);
            return this.name;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getNameJp);
        }
    }

    public String getTarget() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getTargetJp);
            return this.target;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getTargetJp);
        }
    }

    public ViewType getType() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getTypeJp);
            return this.type;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getTypeJp);
        }
    }

    public boolean isDefault() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(isDefaultJp);
            return this.isDefault;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(isDefaultJp);
        }
    }

    /**
     * Replaces the flag that both constructors start at true.
     */
    public void setDefault(boolean isDefault) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setDefaultJp);
            this.isDefault = isDefault;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setDefaultJp);
        }
    }

    public void setEngine(String newEngine) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setEngineJp);
            this.engine = newEngine;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setEngineJp);
        }
    }

    /**
     * Accepts any string, null included, with no check for duplicates among other views.
     */
    public void setId(String newID) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setIdJp);
            this.id = newID;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setIdJp);
        }
    }

    public void setName(String newName) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setNameJp);
            this.name = newName;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setNameJp);
        }
    }

    public void setTarget(String newTarget) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setTargetJp);
            this.target = newTarget;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setTargetJp);
        }
    }

    public void setType(ViewType newType) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setTypeJp);
            this.type = newType;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setTypeJp);
        }
    }

    /**
     * Builds a fresh formatter for the requested format and the caller's list of objects already
     * dumped, then adds six labelled items in a fixed order and returns it without rendering it.
     */
    public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, java.util.List<Object> dumpedObjects) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(toObjectFormatterJp);
            ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
            objectFormatter.addItem("ID", this.id);
            objectFormatter.addItem("Name", this.name);
            // The ViewType is added as the enum object itself and the flag is boxed, so the
            // formatter receives objects rather than preformatted text.
            objectFormatter.addItem("Type", this.type);
            objectFormatter.addItem("Default", Boolean.valueOf(this.isDefault));
            objectFormatter.addItem("Engine", this.engine);
            objectFormatter.addItem("Target", this.target);
            return objectFormatter;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(toObjectFormatterJp);
        }
    }

    public String toString() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(toStringJp);
            // Asks for TEXT format and passes null in place of a dumped-objects list, then returns
            // the rendered string; the toObjectFormatter call also passes through its own before
            // and after advice.
            return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(toStringJp);
        }
    }
    
	/**
	 * The type parameter T is inferred as an unchecked exception at the call site, so the compiler
	 * needs no throws clause there even when e is a checked exception.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		// The cast to T is erased at run time, so nothing is checked or wrapped and e is thrown as
		// its real type.
		throw (T) e;
	}
}
