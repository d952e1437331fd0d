/*
 * Holds a description of one client: name, software, version, hardware and vendor strings, a
 * nullable browser-support flag, a list of supported language strings, and two string-keyed maps
 * of features and attributes. The no-argument constructor creates the empty list and maps. The set
 * methods later replace them by reference, and the collection getters hand out the live objects.
 * Every method calls DIFCoreTracingAspect, fetched through aspectOf(), with its own static join
 * point descriptor before the body and again in a finally block; the constructor makes only the
 * after call. toString renders through toObjectFormatter, which calls getName, so one toString
 * call nests three before/after pairs.
 */
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

/**
 * Plain mutable holder with no validation. Any string, including null, is accepted for every text
 * field, and nothing checks that the fields agree with one another.
 */
public class ClientDescriptor implements IObjectFormatter {
    /**
     * String-keyed map of arbitrary values. It starts as an empty HashMap, so a null key and null
     * values are both allowed until setAttributes swaps in another map.
     */
    private Map<String, Object> attributes;
    /**
     * Keeps insertion order and allows duplicates, because addClientSupportedLanguage appends
     * without checking. For example, adding "pt" twice leaves two entries.
     */
    private List<String> clientSupportedLanguages;
    /**
     * Same shape and rules as attributes, but a separate map. Keys added with addFeature are only
     * visible through getFeature and getFeatures, not getAttribute.
     */
    private Map<String, Object> features;
    private String hardware;
    private String name;
    private String software;
    /**
     * Boxed, so it has three states: null until setSupportedBrowser is called, then TRUE or FALSE.
     * A caller that unboxes getSupportedBrowser() into a boolean before it is set gets a
     * NullPointerException.
     */
    private Boolean supportedBrowser;
    private String vendor;
    private String version;
    /**
     * One immutable descriptor per traced member, built once when the class loads. Each method
     * passes only its own descriptor, so the aspect can tell which member fired. Reusing the wrong
     * field here would attribute trace output to the wrong method.
     */
    private static final JoinPoint.StaticPart constructorJoinPoint;
    private static final JoinPoint.StaticPart addAttributeJoinPoint;
    private static final JoinPoint.StaticPart addLanguageJoinPoint;
    private static final JoinPoint.StaticPart addFeatureJoinPoint;
    private static final JoinPoint.StaticPart getAttributeJoinPoint;
    private static final JoinPoint.StaticPart getAttributesJoinPoint;
    private static final JoinPoint.StaticPart setAttributesJoinPoint;
    private static final JoinPoint.StaticPart getClientSupportedLanguagesJoinPoint;
    private static final JoinPoint.StaticPart setClientSupportedLanguagesJoinPoint;
    private static final JoinPoint.StaticPart getFeatureJoinPoint;
    private static final JoinPoint.StaticPart getFeaturesJoinPoint;
    private static final JoinPoint.StaticPart setFeaturesJoinPoint;
    private static final JoinPoint.StaticPart getHardwareJoinPoint;
    private static final JoinPoint.StaticPart setHardwareJoinPoint;
    private static final JoinPoint.StaticPart getNameJoinPoint;
    private static final JoinPoint.StaticPart setNameJoinPoint;
    private static final JoinPoint.StaticPart getSoftwareJoinPoint;
    private static final JoinPoint.StaticPart setSoftwareJoinPoint;
    private static final JoinPoint.StaticPart getSupportedBrowserJoinPoint;
    private static final JoinPoint.StaticPart setSupportedBrowserJoinPoint;
    private static final JoinPoint.StaticPart getVendorJoinPoint;
    private static final JoinPoint.StaticPart setVendorJoinPoint;
    private static final JoinPoint.StaticPart getVersionJoinPoint;
    private static final JoinPoint.StaticPart setVersionJoinPoint;
    private static final JoinPoint.StaticPart isLanguageSupportedJoinPoint;
    private static final JoinPoint.StaticPart removeClientSupportedLanguageJoinPoint;
    private static final JoinPoint.StaticPart toObjectFormatterJoinPoint;
    private static final JoinPoint.StaticPart toStringJoinPoint;

    // Join point descriptors passed to the tracing aspect
    static {
        try {
            // All the descriptors come from this single Factory, tied to this class. Every static
            // final descriptor above must be assigned in this block, whatever the order, or the
            // class will not compile.
            Factory factory = new Factory("ClientDescriptor.java", ClientDescriptor.class);
            // The constructor descriptor is built with makeConstructorSig and the
            // "constructor-execution" kind. Every other descriptor uses makeMethodSig, listing
            // parameter types, parameter names and the return type as colon-terminated strings.
            constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", ""), 28);
            addAttributeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addAttribute", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:java.lang.Object:", "key:value:", "", "void"), 60);
            getFeaturesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFeatures", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.util.Map"), 149);
            setFeaturesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFeatures", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.util.Map:", "features:", "", "void"), 157);
            getHardwareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getHardware", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.String"), 165);
            setHardwareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setHardware", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "hardware:", "", "void"), 173);
            getNameJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getName", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.String"), 181);
            setNameJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setName", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "name:", "", "void"), 189);
            getSoftwareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSoftware", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.String"), 197);
            setSoftwareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSoftware", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "software:", "", "void"), 205);
            getSupportedBrowserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSupportedBrowser", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.Boolean"), 213);
            setSupportedBrowserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSupportedBrowser", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.Boolean:", "supportedBrowser:", "", "void"), 221);
            addLanguageJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addClientSupportedLanguage", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "language:", "", "void"), 70);
            getVendorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVendor", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.String"), 229);
            setVendorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVendor", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "vendor:", "", "void"), 237);
            getVersionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVersion", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.String"), 245);
            setVersionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVersion", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "version:", "", "void"), 253);
            isLanguageSupportedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isLanguageSupported", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "language:", "", "boolean"), 265);
            removeClientSupportedLanguageJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeClientSupportedLanguage", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "language:", "", "void"), 275);
            // The parameter-type string names the nested Format type with a dollar sign, as in the
            // binary class name, and lists both parameters of toObjectFormatter in order.
            toObjectFormatterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toObjectFormatter", "pt.bratevex.dif.controller.objects.ClientDescriptor", "pt.bratevex.dif.utils.ObjectFormatter$Format:java.util.List:", "format:dumpedObjects:", "", "pt.bratevex.dif.utils.ObjectFormatter"), 281);
            toStringJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toString", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.lang.String"), 297);
            addFeatureJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addFeature", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:java.lang.Object:", "key:value:", "", "void"), 81);
            getAttributeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttribute", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "key:", "", "java.lang.Object"), 93);
            getAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.util.Map"), 101);
            setAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAttributes", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.util.Map:", "attributes:", "", "void"), 109);
            getClientSupportedLanguagesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getClientSupportedLanguages", "pt.bratevex.dif.controller.objects.ClientDescriptor", "", "", "", "java.util.List"), 119);
            setClientSupportedLanguagesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setClientSupportedLanguages", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.util.List:", "supportedLanguages:", "", "void"), 129);
            getFeatureJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFeature", "pt.bratevex.dif.controller.objects.ClientDescriptor", "java.lang.String:", "key:", "", "java.lang.Object"), 141);
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Initializes all three collections so the add, get and contains methods work on a fresh
     * instance without a setter call. The scalar fields, including supportedBrowser, stay null.
     */
    public ClientDescriptor() {
        try {
            this.attributes = new HashMap<>();
            this.clientSupportedLanguages = new ArrayList<>();
            this.features = new HashMap<>();
        } finally {
            // Only an after call is made, from finally. It runs once the collections are assigned,
            // or when an allocation throws, but nothing notifies the aspect before construction
            // starts.
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(constructorJoinPoint);
        }
    }

    /**
     * Delegates to HashMap.put, so an existing key is overwritten. For example, addAttribute("k",
     * 1) then addAttribute("k", 2) leaves getAttribute("k") returning 2. Throws
     * NullPointerException if setAttributes previously stored null.
     */
    public void addAttribute(String key, Object value) {
        try {
            // The before call comes inside the try, so if it throws, the finally block still sends
            // the after call even though the body never ran. The same layout repeats in every
            // method below.
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(addAttributeJoinPoint);
            this.attributes.put(key, value);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(addAttributeJoinPoint);
        }
    }

    /**
     * Appends to whatever list is current, including one passed in through
     * setClientSupportedLanguages. That caller-owned list may be unmodifiable, in which case add
     * throws.
     */
    public void addClientSupportedLanguage(String language) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(addLanguageJoinPoint);
            this.clientSupportedLanguages.add(language);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(addLanguageJoinPoint);
        }
    }

    /**
     * Same put semantics as addAttribute, but on the features map, so the two maps can hold the
     * same key with different values.
     */
    public void addFeature(String key, Object value) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(addFeatureJoinPoint);
            this.features.put(key, value);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(addFeatureJoinPoint);
        }
    }

    /**
     * Returns null both when the key is absent and when it maps to null. Use
     * getAttributes().containsKey to tell them apart.
     */
    public Object getAttribute(String key) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getAttributeJoinPoint);
            return this.attributes.get(key);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getAttributeJoinPoint);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in this
     * descriptor and in later toObjectFormatter output.
     */
    public Map<String, Object> getAttributes() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getAttributesJoinPoint);
            return this.attributes;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getAttributesJoinPoint);
        }
    }

    /**
     * Stores the reference as given. Later addAttribute calls write into the caller's map, and
     * passing null makes addAttribute and getAttribute throw while toObjectFormatter still runs.
     */
    public void setAttributes(Map<String, Object> attributes) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setAttributesJoinPoint);
            this.attributes = attributes;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setAttributesJoinPoint);
        }
    }

    /**
     * Returns the live list: callers can add, remove or reorder entries, and isLanguageSupported
     * will see those edits.
     */
    public List<String> getClientSupportedLanguages() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getClientSupportedLanguagesJoinPoint);
            return this.clientSupportedLanguages;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getClientSupportedLanguagesJoinPoint);
        }
    }

    /**
     * Replaces the list by reference without copying or removing duplicates. A null argument makes
     * the add, contains and remove methods throw NullPointerException.
     */
    public void setClientSupportedLanguages(List<String> supportedLanguages) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setClientSupportedLanguagesJoinPoint);
            this.clientSupportedLanguages = supportedLanguages;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setClientSupportedLanguagesJoinPoint);
        }
    }

    /**
     * Reads only the features map. A key stored with addAttribute is not found here and yields
     * null.
     */
    public Object getFeature(String key) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getFeatureJoinPoint);
            return this.features.get(key);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getFeatureJoinPoint);
        }
    }

    /**
     * Live map, with the same sharing rules as getAttributes.
     */
    public Map<String, Object> getFeatures() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getFeaturesJoinPoint);
            return this.features;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getFeaturesJoinPoint);
        }
    }

    /**
     * Same reference semantics and null consequences as setAttributes, applied to the features
     * map.
     */
    public void setFeatures(Map<String, Object> features) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setFeaturesJoinPoint);
            this.features = features;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setFeaturesJoinPoint);
        }
    }

    /**
     * The return value is read before the finally block's after call runs, so the aspect sees the
     * call end after the value is fixed.
     */
    public String getHardware() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getHardwareJoinPoint);
            return this.hardware;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getHardwareJoinPoint);
        }
    }

    public void setHardware(String hardware) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setHardwareJoinPoint);
            this.hardware = hardware;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setHardwareJoinPoint);
        }
    }

    public String getName() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getNameJoinPoint);
            return this.name;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getNameJoinPoint);
        }
    }

    public void setName(String name) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setNameJoinPoint);
            this.name = name;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setNameJoinPoint);
        }
    }

    public String getSoftware() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getSoftwareJoinPoint);
            return this.software;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getSoftwareJoinPoint);
        }
    }

    public void setSoftware(String software) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setSoftwareJoinPoint);
            this.software = software;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setSoftwareJoinPoint);
        }
    }

    /**
     * May return null, meaning never set, which is distinct from FALSE.
     */
    public Boolean getSupportedBrowser() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getSupportedBrowserJoinPoint);
            return this.supportedBrowser;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getSupportedBrowserJoinPoint);
        }
    }

    /**
     * Accepts null, which puts the flag back into its unset state.
     */
    public void setSupportedBrowser(Boolean supportedBrowser) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setSupportedBrowserJoinPoint);
            this.supportedBrowser = supportedBrowser;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setSupportedBrowserJoinPoint);
        }
    }

    public String getVendor() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getVendorJoinPoint);
            return this.vendor;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getVendorJoinPoint);
        }
    }

    public void setVendor(String vendor) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setVendorJoinPoint);
            this.vendor = vendor;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setVendorJoinPoint);
        }
    }

    /**
     * Free-form text; nothing parses or compares versions here.
     */
    public String getVersion() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(getVersionJoinPoint);
            return this.version;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(getVersionJoinPoint);
        }
    }

    public void setVersion(String version) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(setVersionJoinPoint);
            this.version = version;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(setVersionJoinPoint);
        }
    }

    /**
     * Uses List.contains, which compares with equals, so the match is exact and case-sensitive.
     * For example, with "pt" stored, isLanguageSupported("PT") is false. A null argument matches
     * only a stored null entry.
     */
    public boolean isLanguageSupported(String language) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(isLanguageSupportedJoinPoint);
            // With duplicates allowed, this stays true while any copy of the language remains in
            // the list.
            return this.clientSupportedLanguages.contains(language);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(isLanguageSupportedJoinPoint);
        }
    }

    /**
     * String is passed, so List.remove(Object) is chosen rather than remove(int), and only the
     * first equal entry is removed. For example, add "pt" twice and remove it once, and
     * isLanguageSupported("pt") is still true. A missing language leaves the list unchanged and
     * raises nothing.
     */
    public void removeClientSupportedLanguage(String language) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(removeClientSupportedLanguageJoinPoint);
            this.clientSupportedLanguages.remove(language);
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(removeClientSupportedLanguageJoinPoint);
        }
    }

    /**
     * Builds a formatter over part of the state. The vendor, supportedBrowser and language-list
     * fields are never added, so changes to them do not show up in this output or in toString.
     */
    @Override // pt.bratevex.dif.utils.IObjectFormatter
    public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(toObjectFormatterJoinPoint);
            // The format and dumpedObjects arguments are handed to the ObjectFormatter unchanged.
            // This method itself does nothing else with them.
            ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
            // Name goes through the traced getName rather than the field, so a nested before/after
            // pair is reported inside this call. It also uses addItem, not addItemIfNotNull,
            // unlike the items below.
            objectFormatter.addItem("Name", getName());
            // Items are added in a fixed order: Name, software, version, hardware, Features,
            // Attributes. The keys mix capitalized and lower-case labels, and any output that
            // relies on them needs them exactly as written.
            objectFormatter.addItemIfNotNull("software", this.software);
            objectFormatter.addItemIfNotNull("version", this.version);
            objectFormatter.addItemIfNotNull("hardware", this.hardware);
            // Passes the live maps themselves, not copies, so the formatter sees their contents at
            // the moment it renders them.
            objectFormatter.addItemIfNotNull("Features", this.features);
            objectFormatter.addItemIfNotNull("Attributes", this.attributes);
            return objectFormatter;
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(toObjectFormatterJoinPoint);
        }
    }

    /**
     * Derived entirely from toObjectFormatter, so what it prints changes whenever the item list
     * above changes.
     */
    @Override
    public String toString() {
        try {
            DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(toStringJoinPoint);
            // Asks for TEXT format and passes null for dumpedObjects, then returns whatever
            // getFormatedObject produces. Trace output shows toString, then toObjectFormatter,
            // then getName, each closed in reverse order.
            return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
        } finally {
            DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(toStringJoinPoint);
        }
    }
}
