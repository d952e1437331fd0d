// Replacement of the maker's utility library (a class read, copied into and written through javassist).
package pt.bratevex.utils.bytecode.holders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javassist.CannotCompileException;
import javassist.ClassMap;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.BootstrapMethodsAttribute;
import javassist.bytecode.ClassFile;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Opcode;
import pt.bratevex.utils.CodeGenUtils;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ClassHolder {

	private CtClass managedClass;
	private Map<String, AnnotationHolder> annotations;
	private Map<String, AttributeHolder> attributes;
	private Map<String, MethodHolder> methods;
	/** Methods holding the instance field initializers of the copied templates */
	private List<String> instanceInitializers = new ArrayList<String>();
	/** Number of classes copied into this one */
	private int copies;
	/** The class defined by writeClass */
	private Class<?> writtenClass;

	/**
	 * Holds the class with the given fully qualified name, read from the class path (or generated
	 * earlier in the class pool).
	 */
	public ClassHolder(String className) throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			try {
				managedClass = HolderRepository.getClassPool().get(className);
			} catch (NotFoundException e) {
				throw new ResourceNotFoundException("Class " + className + " not found", e);
			}
			HolderRepository.hold(managedClass);
		}
	}

	/**
	 * Releases this holder and drops its class from the class pool.
	 */
	public void cleanUp() {
		synchronized (ClassHolder.class) {
			annotations = null;
			attributes = null;
			methods = null;
			HolderRepository.release(managedClass);
		}
	}

	public boolean containsAnnotation(String annotationName) throws ResourceNotFoundException {
		return getAnnotations().containsKey(annotationName);
	}

	/**
	 * Copies the interfaces, fields, field initializers (static and instance) and methods of the
	 * given class into this one. References to the copied class inside the copied code are made to
	 * point at this class. A method already present with the same signature is replaced; a field
	 * already present is kept.
	 */
	public void copyAllFromClass(ClassHolder source) throws CodeGenerationException {
		synchronized (ClassHolder.class) {
			CtClass from = source.managedClass;
			ClassPool pool = managedClass.getClassPool();
			ClassMap map = new ClassMap();
			map.put(from.getName(), managedClass.getName());

			List<CtBehavior> copied = new ArrayList<CtBehavior>();

			try {
				for (CtClass sourceInterface : from.getInterfaces()) {
					if (!managedClass.subtypeOf(sourceInterface)) {
						managedClass.addInterface(pool.get(sourceInterface.getName()));
					}
				}

				for (CtField field : from.getDeclaredFields()) {
					if (!hasDeclaredField(field.getName())) {
						managedClass.addField(new CtField(field, managedClass));
					}
				}

				int copyNumber = copies++;

				CtConstructor staticInitializer = from.getClassInitializer();
				if (staticInitializer != null) {
					CtMethod initializer = staticInitializer.toMethod("__CG__copiedStaticInit" + copyNumber, managedClass, map);
					initializer.setModifiers(Modifier.PRIVATE | Modifier.STATIC);
					managedClass.addMethod(initializer);
					managedClass.makeClassInitializer().insertAfter(initializer.getName() + "();");
					copied.add(initializer);
				}

				CtConstructor constructor = getDeclaredConstructor(from);
				if (constructor != null) {
					CtMethod initializer = constructor.toMethod("__CG__copiedInit" + copyNumber, managedClass, map);
					initializer.setModifiers(Modifier.PRIVATE);
					managedClass.addMethod(initializer);
					instanceInitializers.add(initializer.getName());
					copied.add(initializer);
				}

				for (CtMethod method : from.getDeclaredMethods()) {
					CtMethod existing = getDeclaredMethod(method.getName(), method.getSignature());
					if (existing != null) {
						managedClass.removeMethod(existing);
					}
					CtMethod copy = CtNewMethod.copy(method, managedClass, map);
					managedClass.addMethod(copy);
					copied.add(copy);
				}

				copyBootstrapMethods(from, copied, map);
			} catch (NotFoundException | CannotCompileException | BadBytecode e) {
				throw new CodeGenerationException("Could not copy " + from.getName() + " into " + managedClass.getName(), e);
			}
			methods = null;
			attributes = null;
		}
	}

	/**
	 * Drops the class from the class pool.
	 */
	public void deleteClassFromRepository() {
		synchronized (ClassHolder.class) {
			HolderRepository.release(managedClass);
		}
	}

	/**
	 * The entity ID generated from the class name.
	 */
	public String generateID() throws ResourceNotFoundException {
		return CodeGenUtils.generateID(getName());
	}

	/**
	 * The methods declared by the class and the non-private ones it inherits (java.lang.Object's
	 * left out), keyed by name and descriptor, e.g. "execute()V". A method overridden in a subclass
	 * is listed once, as the subclass declares it. Their parent is this holder.
	 */
	public Map<String, MethodHolder> getAllMethods() throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			if (methods == null) {
				Map<String, MethodHolder> found = new LinkedHashMap<String, MethodHolder>();
				try {
					for (CtClass clazz = managedClass; clazz != null && !Object.class.getName().equals(clazz.getName()); clazz = clazz.getSuperclass()) {
						for (CtMethod method : clazz.getDeclaredMethods()) {
							String key = method.getName() + method.getSignature();
							if (!found.containsKey(key) && (clazz == managedClass || !Modifier.isPrivate(method.getModifiers()))) {
								found.put(key, new MethodHolder(this, method));
							}
						}
					}
				} catch (NotFoundException e) {
					throw new ResourceNotFoundException("Could not read the superclasses of " + getFQName(), e);
				}
				methods = found;
			}
			return methods;
		}
	}

	/**
	 * The annotations of the class (runtime and class retention), keyed by canonical name.
	 */
	public Map<String, AnnotationHolder> getAnnotations() throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			if (annotations == null) {
				annotations = AnnotationHolder.readAnnotations(managedClass.getClassFile2()::getAttribute, null);
			}
			return annotations;
		}
	}

	/**
	 * The fields the class declares, keyed by name.
	 */
	public Map<String, AttributeHolder> getAttributes() throws ResourceNotFoundException {
		synchronized (ClassHolder.class) {
			if (attributes == null) {
				Map<String, AttributeHolder> found = new LinkedHashMap<String, AttributeHolder>();
				for (CtField field : managedClass.getDeclaredFields()) {
					found.put(field.getName(), new AttributeHolder(this, field));
				}
				attributes = found;
			}
			return attributes;
		}
	}

	/**
	 * A new instance, made with the no-argument constructor, of the class written by writeClass or,
	 * for a class that was not generated, of the class loaded by name.
	 */
	public Object getClassInstance() throws ResourceNotFoundException {
		Class<?> clazz = writtenClass;

		if (clazz == null) {
			clazz = loadClass(getFQName(), true);
			if (clazz == null) {
				throw new ResourceNotFoundException("Class " + getFQName() + " could not be loaded");
			}
		}
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new ResourceNotFoundException("Could not create an instance of " + getFQName(), e);
		}
	}

	/**
	 * The fully qualified (binary) name of the class.
	 */
	public String getFQName() {
		return managedClass.getName();
	}

	/**
	 * The class name without its package.
	 */
	public String getName() throws ResourceNotFoundException {
		return managedClass.getSimpleName();
	}

	/**
	 * Makes the (generated) class extend the named class.
	 */
	public void setSuperClass(String superClassName) throws CannotCompileException {
		synchronized (ClassHolder.class) {
			try {
				managedClass.setSuperclass(managedClass.getClassPool().get(superClassName));
			} catch (NotFoundException e) {
				throw new CannotCompileException(e);
			}
			methods = null;
		}
	}

	/**
	 * Replaces the body of the named method with the given source, a braced block. A method the
	 * class only inherits is overridden with that body.
	 */
	public void updateMethodSource(String methodName, String source) throws ResourceNotFoundException, CodeGenerationException {
		synchronized (ClassHolder.class) {
			CtMethod method = null;
			for (CtMethod declared : managedClass.getDeclaredMethods()) {
				if (declared.getName().equals(methodName)) {
					method = declared;
					break;
				}
			}

			try {
				if (method == null) {
					CtMethod inherited = findInheritedMethod(methodName);
					if (inherited == null) {
						throw new ResourceNotFoundException("Method " + methodName + " not found in class " + getFQName());
					}
					method = CtNewMethod.copy(inherited, managedClass, null);
					method.setModifiers(method.getModifiers() & ~(Modifier.ABSTRACT | Modifier.NATIVE));
					managedClass.addMethod(method);
					methods = null;
				}
				method.setBody(source);
			} catch (NotFoundException e) {
				throw new ResourceNotFoundException("Could not read the superclasses of " + getFQName(), e);
			} catch (CannotCompileException e) {
				throw new CodeGenerationException("Could not compile the source of " + getFQName() + "." + methodName + ": " + source, e);
			}
		}
	}

	/**
	 * Ends the class (constructors that run the copied field initializers) and defines it in the
	 * class loader of a class of its package, so that Class.forName finds it.
	 */
	public void writeClass() throws CodeGenerationException {
		synchronized (ClassHolder.class) {
			try {
				if (managedClass.getDeclaredConstructors().length == 0) {
					inheritConstructors();
				}
				for (CtConstructor constructor : managedClass.getDeclaredConstructors()) {
					if (constructor.callsSuper()) {
						for (String initializer : instanceInitializers) {
							constructor.insertBeforeBody(initializer + "();");
						}
					}
				}
				instanceInitializers.clear();

				Class<?> neighbour = findNeighbour();
				if (neighbour != null) {
					try {
						// Already defined by an earlier generation in this class loader
						writtenClass = Class.forName(getFQName(), false, neighbour.getClassLoader());
					} catch (ClassNotFoundException e) {
						writtenClass = managedClass.toClass(neighbour);
					}
				} else {
					writtenClass = managedClass.toClass(Thread.currentThread().getContextClassLoader(), null);
				}
			} catch (NotFoundException | CannotCompileException e) {
				throw new CodeGenerationException("Could not write class " + getFQName(), e);
			}
		}
	}

	private CtMethod findInheritedMethod(String methodName) throws NotFoundException {
		for (CtClass clazz = managedClass.getSuperclass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (CtMethod method : clazz.getDeclaredMethods()) {
				int modifiers = method.getModifiers();
				if (method.getName().equals(methodName) && !Modifier.isPrivate(modifiers) && !Modifier.isStatic(modifiers)
						&& !Modifier.isFinal(modifiers)) {
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * A loaded class of the same package: the superclass, else another class held in the pool.
	 */
	private Class<?> findNeighbour() throws NotFoundException {
		String packageName = managedClass.getPackageName() == null ? "" : managedClass.getPackageName();
		List<String> candidates = new ArrayList<String>();

		CtClass superClass = managedClass.getSuperclass();
		if (superClass != null && packageName.equals(superClass.getPackageName())) {
			candidates.add(superClass.getName());
		}
		candidates.addAll(HolderRepository.getHeldClassesInPackage(packageName));
		candidates.remove(getFQName());

		for (String candidate : candidates) {
			Class<?> clazz = loadClass(candidate, false);
			if (clazz != null) {
				return clazz;
			}
		}
		return null;
	}

	/**
	 * Appends the bootstrap methods of the copied class (used by its invokedynamic instructions:
	 * string concatenation, lambdas) to this class's, and makes the copied instructions point at
	 * their new place.
	 */
	private void copyBootstrapMethods(CtClass from, List<CtBehavior> copied, ClassMap map) throws BadBytecode {
		ClassFile source = from.getClassFile2();
		ClassFile target = managedClass.getClassFile();
		target.setMajorVersion(Math.max(target.getMajorVersion(), source.getMajorVersion()));

		BootstrapMethodsAttribute sourceMethods = (BootstrapMethodsAttribute) source.getAttribute(BootstrapMethodsAttribute.tag);
		if (sourceMethods == null) {
			return;
		}
		ConstPool constPool = target.getConstPool();
		BootstrapMethodsAttribute.BootstrapMethod[] added = ((BootstrapMethodsAttribute) sourceMethods.copy(constPool, map)).getMethods();
		BootstrapMethodsAttribute targetMethods = (BootstrapMethodsAttribute) target.getAttribute(BootstrapMethodsAttribute.tag);
		BootstrapMethodsAttribute.BootstrapMethod[] present = targetMethods == null ? new BootstrapMethodsAttribute.BootstrapMethod[0]
				: targetMethods.getMethods();

		BootstrapMethodsAttribute.BootstrapMethod[] all = new BootstrapMethodsAttribute.BootstrapMethod[present.length + added.length];
		System.arraycopy(present, 0, all, 0, present.length);
		System.arraycopy(added, 0, all, present.length, added.length);
		target.addAttribute(new BootstrapMethodsAttribute(constPool, all));

		int offset = present.length;
		if (offset > 0) {
			for (CtBehavior behavior : copied) {
				CodeAttribute code = behavior.getMethodInfo().getCodeAttribute();
				if (code == null) {
					continue;
				}
				CodeIterator iterator = code.iterator();
				while (iterator.hasNext()) {
					int position = iterator.next();
					if (iterator.byteAt(position) == Opcode.INVOKEDYNAMIC) {
						int index = iterator.u16bitAt(position + 1);
						int moved = constPool.addInvokeDynamicInfo(constPool.getInvokeDynamicBootstrap(index) + offset,
								constPool.getInvokeDynamicNameAndType(index));
						iterator.write16bit(moved, position + 1);
					}
				}
			}
		}
	}

	private static CtConstructor getDeclaredConstructor(CtClass clazz) {
		for (CtConstructor constructor : clazz.getDeclaredConstructors()) {
			if (constructor.getSignature().equals("()V")) {
				return constructor;
			}
		}
		return null;
	}

	private CtMethod getDeclaredMethod(String name, String signature) {
		for (CtMethod method : managedClass.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getSignature().equals(signature)) {
				return method;
			}
		}
		return null;
	}

	private boolean hasDeclaredField(String name) {
		for (CtField field : managedClass.getDeclaredFields()) {
			if (field.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One constructor for each constructor of the superclass that this class can call, passing on
	 * its parameters.
	 */
	private void inheritConstructors() throws NotFoundException, CannotCompileException {
		CtClass superClass = managedClass.getSuperclass();
		boolean samePackage = String.valueOf(superClass.getPackageName()).equals(String.valueOf(managedClass.getPackageName()));

		for (CtConstructor superConstructor : superClass.getDeclaredConstructors()) {
			int modifiers = superConstructor.getModifiers();
			if (Modifier.isPrivate(modifiers) || (Modifier.isPackage(modifiers) && !samePackage)) {
				continue;
			}
			CtConstructor constructor = CtNewConstructor.make(superConstructor.getParameterTypes(), superConstructor.getExceptionTypes(),
					CtNewConstructor.PASS_PARAMS, null, null, managedClass);
			constructor.setModifiers(Modifier.setPublic(constructor.getModifiers()));
			managedClass.addConstructor(constructor);
		}
	}

	private static Class<?> loadClass(String className, boolean initialize) {
		ClassLoader[] loaders = {Thread.currentThread().getContextClassLoader(), ClassHolder.class.getClassLoader()};
		for (ClassLoader loader : loaders) {
			if (loader != null) {
				try {
					return Class.forName(className, initialize, loader);
				} catch (ClassNotFoundException | LinkageError e) {
					// try the next loader
				}
			}
		}
		return null;
	}
}
