/*
 * Finds DEM annotation types and entity classes by scanning packages through ResourceUtils and
 * wrapping classes in bytecode ClassHolder objects. All state is static and shared. It holds a
 * list of root packages to search, which addPackage keeps free of nested entries. It also holds a
 * lazily built map from annotation name to its DEMAnnotationLogic and a lazily loaded list of
 * entity annotation names. getDEMEntityClassesInPackage filters scanned classes through
 * isDEMAnnotatedClass, which reads that entity list. cleanUp drops the package list and the entity
 * cache but keeps the logic map.
 */
package pt.bratevex.dif.codegen.util;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.ResourceUtils;
import pt.bratevex.utils.inspection.exception.AuxiliaryOperationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public final class DEMLoaderHelper {

    public static final String				APPLICATIONS_DIR		= "applications";
    public static final String				PROVIDERS_DIR			= "providers";
    public static final String				SERVICES_DIR			= "services";
    public static final String				STAGES_DIR				= "stages";
    public static final String				VALIDATORS_DIR			= "validators";
    /**
     * The annotations package is scanned with its subpackages for every annotation type, while the
     * entities package is scanned alone for the names that mark a class as an entity.
     */
    private static final String				DEM_ANNOTATIONS_CLASS_PATH				= "pt.bratevex.dif.dem.annotations";
    private static final String				DEM_ENTITIES_ANNOTATIONS_CLASS_PATH	= "pt.bratevex.dif.dem.annotations.entities";
    private static final String				FULL_PATH_ANNOTATION_LOGIC_CLASS	= "pt.bratevex.dif.dem.annotations.metaannotations.AnnotationLogicClass";

    /**
     * Built on the first getAnnotationLogicMap call and not cleared by cleanUp, so later calls
     * reuse the same map.
     */
    private static Map<String, DEMAnnotationLogic>	annotationLogicMap	= null;
    /**
     * Null means either not yet loaded or found empty, so in both cases the next getter call scans
     * again.
     */
    private static List<String>				DEMEntitiesAnnontations	= null;

    /**
     * Addition keeps the rule that no entry is a string prefix of another.
     */
    private static List<String>				packagesToSearch		= new ArrayList<String>();

    private DEMLoaderHelper() {
        // Only static objects in this class
    }

    /**
     * Returns false when the name is already present or lies under a registered root; otherwise
     * drops narrower entries and adds it. With "a.b.c" registered, adding "a.b" removes "a.b.c"
     * and returns true, and then adding "a.b.d" returns false. The check is a plain string prefix,
     * so "a.bx" also counts as under "a.b".
     */
    public static boolean addPackage(String packageName) {
        // The list can be null after cleanUp; it is recreated before isPackageContained iterates
        // it.
        if (packagesToSearch == null) {
            packagesToSearch = new ArrayList<String>();
        }

        if ((packagesToSearch.contains(packageName)) || (isPackageContained(packageName))) {
            return false;
        } else {
            ListIterator<String> iter = packagesToSearch.listIterator();

            while (iter.hasNext()) {
                String registeredPackage = iter.next();

                if (registeredPackage.startsWith(packageName)) {
                    iter.remove();
                }
            }

            packagesToSearch.add(packageName);
            return true;
        }
    }

    /**
     * After this call getPackageList returns null until addPackage runs again.
     */
    public static void cleanUp() {
        packagesToSearch = null;
        DEMEntitiesAnnontations = null;
    }

    public static Map<String, DEMAnnotationLogic> getAnnotationLogicMap() throws ResourceNotFoundException, AuxiliaryOperationException {
        if (annotationLogicMap == null) {
            List<String> demAnnotationsClasses = getDEMAnnotations();
            annotationLogicMap = new HashMap<String, DEMAnnotationLogic>();

            // Each annotation's logic class comes from the "value" member of the
            // AnnotationLogicClass meta-annotation when present, else from the default logic
            // class; entries are keyed by fully qualified name.
            for (String annotationClassName : demAnnotationsClasses) {
                ClassHolder tempAnnotationClass = new ClassHolder(annotationClassName);
                AnnotationHolder annotationLogicClassAnnotation = tempAnnotationClass.getAnnotations().get(FULL_PATH_ANNOTATION_LOGIC_CLASS);

                if (annotationLogicClassAnnotation != null) {
                    annotationLogicMap.put(tempAnnotationClass.getFQName(), DEMAnnotationLogic.makeObject(annotationLogicClassAnnotation.getMembers().get("value").toString(), tempAnnotationClass));
                } else {
                    annotationLogicMap.put(tempAnnotationClass.getFQName(), DEMAnnotationLogic.makeObject(DEMAnnotationLogic.DEFAULT_DEM_ANNOTATION_LOGIC_CLASS, tempAnnotationClass));
                }
            }

            // Add Guice Inject annotation
            annotationLogicMap.put(Inject.class.getCanonicalName(), DEMAnnotationLogic.makeObject(DEMAnnotationLogic.DEFAULT_DEM_ANNOTATION_LOGIC_CLASS, new ClassHolder(Inject.class.getCanonicalName())));
        }

        return annotationLogicMap;
    }

    public static List<String> getDEMAnnotations() throws ResourceNotFoundException {
        return ResourceUtils.getClassesInDeepPackage(DEM_ANNOTATIONS_CLASS_PATH);
    }

    public static List<String> getDEMEntitiesAnnontations() throws ResourceNotFoundException {
    	if (DEMEntitiesAnnontations == null) {
    		try {
    			try {
    				DEMEntitiesAnnontations = ResourceUtils.getClassesInPackage(DEM_ENTITIES_ANNOTATIONS_CLASS_PATH);
    			} catch (ResourceNotFoundException e) {
    				throw new ResourceNotFoundException("Could not found DEM annotations on " + DEM_ENTITIES_ANNOTATIONS_CLASS_PATH, e);
    			}
        	
    			// An empty scan result is stored as null so callers see null rather than an empty
    			// list.
    			if (DEMEntitiesAnnontations.size() == 0 || DEMEntitiesAnnontations == null) {
    				DEMEntitiesAnnontations = null;
    			}
    		} catch (ResourceNotFoundException e) {
    			DEMEntitiesAnnontations = null;
    			throw e;
    		}
        
    	}
        return DEMEntitiesAnnontations;
    }

    /**
     * Scans the package and its subpackages. Classes whose holder cannot be built are skipped, and
     * classes with no entity annotation are removed from the class repository, so only entity
     * holders stay loaded.
     */
    public static List<ClassHolder> getDEMEntityClassesInPackage(String packageName) throws ResourceNotFoundException {
        List<String> packageClasses = ResourceUtils.getClassesInDeepPackage(packageName);
        List<ClassHolder> entityClasses = new ArrayList<ClassHolder>();

        for (String className : packageClasses) {
            ClassHolder tempClass;

            try {
                tempClass = new ClassHolder(className);
            } catch (ResourceNotFoundException e) {
                tempClass = null;
            }

            if (tempClass != null) {
                if (isDEMAnnotatedClass(tempClass)) {
                    entityClasses.add(tempClass);
                } else {
                    tempClass.deleteClassFromRepository();
                }
            }
        }

        return entityClasses;
    }
    
    public static List<String> getPackageList() {
    	return  packagesToSearch;
    }
    
    private static boolean isDEMAnnotatedClass(ClassHolder clazz) throws ResourceNotFoundException {
        boolean isDEMAnnotatedClass = false;

        // Classes under these vendor prefixes are never treated as entities and skip the
        // annotation lookup.
        boolean discardClass = clazz.getFQName().startsWith("com.intellij.") || clazz.getFQName().startsWith("com.sun.") || clazz.getFQName().startsWith("com.apple.");

        if (!discardClass) {
            List<String> entitiesAnnotations = getDEMEntitiesAnnontations();

            // A null entity annotation list iterates as empty, so the class is reported as not
            // annotated.
            for (String annotationName : entitiesAnnotations == null ? new ArrayList<String>() : entitiesAnnotations) {
                if (clazz.containsAnnotation(annotationName)) {
                    isDEMAnnotatedClass = true;
                    break;
                }
            }
        }

        return isDEMAnnotatedClass;
    }

    private static boolean isPackageContained(String packageName) {
        for (String registeredPackage : packagesToSearch) {
            if (packageName.startsWith(registeredPackage)) {
                return true;
            }
        }

        return false;
    }

}
