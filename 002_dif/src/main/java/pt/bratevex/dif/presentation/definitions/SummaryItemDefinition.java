/*
 * Holds the display settings for one titled value in a summary: a title and value, CSS classes, a
 * highlight flag, a new-line flag, an id, and action settings (id, label, JavaScript, URL, stage
 * and stage parameters). Every constructor and accessor passes its own static join-point object
 * from the AJC$tjp_ fields to DIFCoreTracingAspect. Constructors call only the after hook, while
 * accessors call a before hook first and an after hook in a finally block. The static initializer
 * fills those join-point fields through initJoinPoints before any instance can be created, so
 * every hook call receives a populated descriptor.
 */
package pt.bratevex.dif.presentation.definitions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

/**
 * A plain mutable holder with no validation or derived state, so values come back exactly as set,
 * including null. Most setters return this so calls can be chained, but setActionID and
 * setCssClass return void and end a chain.
 */
public class SummaryItemDefinition {

    /**
     * Read and written only through getActionID and setActionID; it starts as null because neither
     * constructor assigns it.
     */
    private String  actionID;

    private String  actionJS;

    private String  actionLabel;

    private String  actionStage;

    private String  actionStageParameters;

    private String  actionURL;

    private String  cssClass;

    /**
     * A Boolean object rather than a primitive, so it can hold null; both constructors start it at
     * false, but setHighlight(null) puts null back.
     */
    private Boolean highlight;

    private String  id;

    /**
     * Neither constructor assigns this field, so it stays null until setNewLine is called, unlike
     * highlight.
     */
    private Boolean newLine;

    /**
     * Set by the two-argument constructor or by setTitle; the no-argument constructor leaves it
     * null.
     */
    private String  title;

    /**
     * Set together with title by the two-argument constructor, otherwise only through setValue.
     */
    private String  value;

    private String  valueCSSClass;
    /**
     * Static join-point descriptors shared by all instances, 28 in all: AJC$tjp_0 and AJC$tjp_1
     * serve the two constructors and AJC$tjp_2 to AJC$tjp_27 serve the getter and setter pairs in
     * field order from actionID to valueCSSClass, for example AJC$tjp_16 for getHighlight and
     * AJC$tjp_17 for setHighlight.
     */
    private static JoinPoint.StaticPart AJC$tjp_0;
    private static JoinPoint.StaticPart AJC$tjp_1;
    private static JoinPoint.StaticPart AJC$tjp_10;
    private static JoinPoint.StaticPart AJC$tjp_11;
    private static JoinPoint.StaticPart AJC$tjp_12;
    private static JoinPoint.StaticPart AJC$tjp_13;
    private static JoinPoint.StaticPart AJC$tjp_14;
    private static JoinPoint.StaticPart AJC$tjp_15;
    private static JoinPoint.StaticPart AJC$tjp_16;
    private static JoinPoint.StaticPart AJC$tjp_17;
    private static JoinPoint.StaticPart AJC$tjp_18;
    private static JoinPoint.StaticPart AJC$tjp_19;
    private static JoinPoint.StaticPart AJC$tjp_2;
    private static JoinPoint.StaticPart AJC$tjp_20;
    private static JoinPoint.StaticPart AJC$tjp_21;
    private static JoinPoint.StaticPart AJC$tjp_22;
    private static JoinPoint.StaticPart AJC$tjp_23;
    private static JoinPoint.StaticPart AJC$tjp_24;
    private static JoinPoint.StaticPart AJC$tjp_25;
    private static JoinPoint.StaticPart AJC$tjp_26;
    private static JoinPoint.StaticPart AJC$tjp_27;
    private static JoinPoint.StaticPart AJC$tjp_3;
    private static JoinPoint.StaticPart AJC$tjp_4;
    private static JoinPoint.StaticPart AJC$tjp_5;
    private static JoinPoint.StaticPart AJC$tjp_6;
    private static JoinPoint.StaticPart AJC$tjp_7;
    private static JoinPoint.StaticPart AJC$tjp_8;
    private static JoinPoint.StaticPart AJC$tjp_9;

    static {
        // Runs once at class initialization, before any constructor or accessor can run, so the
        // tracing calls never receive a null descriptor through this path.
        initJoinPoints();
    }

    /**
     * Creates an empty item in which only highlight has a value (false); every String field and
     * newLine start as null.
     */
    public SummaryItemDefinition() {
        try {

            // Starts highlight at false, so getHighlight on a new item returns false rather than
            // null and unboxing it is safe.
            this.highlight = false;
        } finally {
            // Constructors pass their join point only to the after hook, with no before hook.
            // Because it sits in finally, it runs even if the body throws.
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(AJC$tjp_0);
        }
    }

    /**
     * Sets the two fields most items need in one call; either argument may be null, since it is
     * stored as given without any check.
     */
    public SummaryItemDefinition(String title, String value) {
        try {

            // Same default as the no-argument constructor, so both ways of building an item start
            // with highlight equal to false.
            this.highlight = false;
            this.title = title;
            this.value = value;
        } finally {
            // Reports AJC$tjp_1, whose signature lists the two String parameters, so the tracing
            // side can tell this constructor from the no-argument one.
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(AJC$tjp_1);
        }
    }

    /**
     * Every getter follows this shape: the before hook runs, then the field is read into the
     * return value, and then the finally block runs the after hook with the same join point before
     * the caller gets the value.
     */
    public String getActionID() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_2);
            return this.actionID;
        } finally {
            // Runs after the return value has been read but before control returns, so the after
            // hook always pairs with the before hook even if something in between throws.
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_2);
        }
    }

    /**
     * Returns void unlike most setters here, so it cannot appear in the middle of a chained call
     * such as new SummaryItemDefinition().setId(x).setActionURL(y).
     */
    public void setActionID(String actionID) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_3);
            this.actionID = actionID;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_3);
        }
    }

    public String getActionJS() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_4);
            return this.actionJS;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_4);
        }
    }

    /**
     * Stores the string as given and returns this for chaining; nothing here runs or checks the
     * script text.
     */
    public SummaryItemDefinition setActionJS(String actionJS) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_5);
            this.actionJS = actionJS;
            // Returning this inside try still lets the finally block run the after hook before the
            // caller receives the reference.
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_5);
        }
    }

    public String getActionLabel() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_6);
            return this.actionLabel;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_6);
        }
    }

    public SummaryItemDefinition setActionLabel(String actionLabel) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_7);
            this.actionLabel = actionLabel;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_7);
        }
    }

    public String getActionStage() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_8);
            return this.actionStage;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_8);
        }
    }

    /**
     * Stores the stage string without checking it; setActionStageParameters keeps its parameters
     * separately, so changing one leaves the other as it was.
     */
    public SummaryItemDefinition setActionStage(String actionStage) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_9);
            this.actionStage = actionStage;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_9);
        }
    }

    public String getActionStageParameters() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_10);
            return this.actionStageParameters;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_10);
        }
    }

    public SummaryItemDefinition setActionStageParameters(String actionStageParameters) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_11);
            this.actionStageParameters = actionStageParameters;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_11);
        }
    }

    public String getActionURL() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_12);
            return this.actionURL;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_12);
        }
    }

    /**
     * Returns this, so a caller can write setActionURL(u).setActionLabel(l) in one expression.
     */
    public SummaryItemDefinition setActionURL(String actionURL) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_13);
            this.actionURL = actionURL;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_13);
        }
    }

    public String getCssClass() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_14);
            return this.cssClass;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_14);
        }
    }

    /**
     * Returns void, so a chain must end before this call; the parameter name aCssClass differs
     * from the field only in its prefix.
     */
    public void setCssClass(String aCssClass) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_15);
            this.cssClass = aCssClass;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_15);
        }
    }

    /**
     * May return null after setHighlight(null); a caller that unboxes the result to boolean then
     * gets a NullPointerException.
     */
    public Boolean getHighlight() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_16);
            return this.highlight;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_16);
        }
    }

    /**
     * Accepts null and stores it, which replaces the false default set by the constructors.
     */
    public SummaryItemDefinition setHighlight(Boolean highlight) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_17);
            this.highlight = highlight;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_17);
        }
    }

    public String getId() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_18);
            return this.id;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_18);
        }
    }

    public SummaryItemDefinition setId(String id) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_19);
            this.id = id;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_19);
        }
    }

    /**
     * Returns null for an item on which setNewLine was never called, so callers testing it as a
     * boolean must handle null first.
     */
    public Boolean getNewLine() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_20);
            return this.newLine;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_20);
        }
    }

    /**
     * Returns this, so it can be chained after the two-argument constructor, as in new
     * SummaryItemDefinition(t, v).setNewLine(true).
     */
    public SummaryItemDefinition setNewLine(Boolean newLine) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_21);
            this.newLine = newLine;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_21);
        }
    }

    public String getTitle() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_22);
            return this.title;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_22);
        }
    }

    /**
     * Overwrites whatever title the two-argument constructor stored; the last call wins.
     */
    public SummaryItemDefinition setTitle(String title) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_23);
            this.title = title;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_23);
        }
    }

    public String getValue() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_24);
            return this.value;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_24);
        }
    }

    /**
     * Overwrites whatever value the two-argument constructor stored and returns this for chaining.
     */
    public SummaryItemDefinition setValue(String value) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_25);
            this.value = value;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_25);
        }
    }

    public String getValueCSSClass() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_26);
            return this.valueCSSClass;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_26);
        }
    }

    /**
     * Kept apart from cssClass, so the item and its value can carry different classes; setting one
     * never changes the other.
     */
    public SummaryItemDefinition setValueCSSClass(String valueCSSClass) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(AJC$tjp_27);
            this.valueCSSClass = valueCSSClass;
            return this;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(AJC$tjp_27);
        }
    }

    /**
     * Builds each join-point descriptor once, and the static initializer is its only caller; the
     * assignments run in the string order of the field suffixes (0, 1, 10, 11, ..., 2, 20, ...),
     * and order does not matter because each one stands alone.
     */
    private static void initJoinPoints() {
        // The factory takes the file name and the class object, and every descriptor below is made
        // from this one instance.
        Factory factory = new Factory("SummaryItemDefinition.java", SummaryItemDefinition.class);
        // The empty strings stand for an empty parameter list, which marks this as the no-argument
        // constructor.
        AJC$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", ""), 52);
        // Parameter types and names are each joined with colons, so
        // "java.lang.String:java.lang.String" pairs with "title:value" position by position.
        AJC$tjp_1 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String:java.lang.String", "title:value", ""), 62);
        // Method signatures give the method name, the declaring class, parameter types, parameter
        // names, exceptions and return type; getters pass empty strings for parameters and
        // exceptions.
        AJC$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionStageParameters", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 162);
        AJC$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionStageParameters", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "actionStageParameters", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 174);
        AJC$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionURL", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 185);
        AJC$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionURL", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "actionURL", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 197);
        AJC$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCssClass", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 208);
        // Records a void return type, which matches the setCssClass declaration, and names the
        // parameter cssClass.
        AJC$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCssClass", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "cssClass", "", "void"), 218);
        // The return type given here, java.lang.Boolean, has to match the declared getter if the
        // signature is to describe it correctly.
        AJC$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getHighlight", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.Boolean"), 228);
        AJC$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setHighlight", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.Boolean", "highlight", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 240);
        AJC$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getId", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 251);
        AJC$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setId", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "id", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 263);
        AJC$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionID", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 73);
        AJC$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNewLine", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.Boolean"), 274);
        AJC$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setNewLine", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.Boolean", "newLine", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 286);
        AJC$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTitle", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 297);
        AJC$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTitle", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "title", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 309);
        AJC$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getValue", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 320);
        AJC$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setValue", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "value", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 332);
        AJC$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getValueCSSClass", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 343);
        AJC$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setValueCSSClass", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "valueCSSClass", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 355);
        // Records void as the return type, which matches setActionID, the other setter here that
        // is not chainable.
        AJC$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionID", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "actionID", "", "void"), 83);
        AJC$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionJS", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 93);
        AJC$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionJS", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "actionJS", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 105);
        AJC$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionLabel", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 116);
        AJC$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionLabel", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "actionLabel", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 128);
        AJC$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionStage", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "", "", "", "java.lang.String"), 139);
        // The last assignment, for setActionStage; after this line all 28 AJC$tjp_ fields are set
        // and every accessor can be traced.
        AJC$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionStage", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition", "java.lang.String", "actionStage", "", "pt.bratevex.dif.presentation.definitions.SummaryItemDefinition"), 151);
    }
}
