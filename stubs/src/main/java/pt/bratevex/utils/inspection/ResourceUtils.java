// Replacement of the maker's utility library (class and file lookup on the class path).
package pt.bratevex.utils.inspection;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * Finds classes and files through the thread's context class loader, in folders (file: URLs) and
 * in jars (jar: URLs).
 */
public class ResourceUtils {

	/**
	 * The names of the classes in the package and all its subpackages.
	 */
	public static List<String> getClassesInDeepPackage(String packageName) throws ResourceNotFoundException {
		return getClasses(packageName, true);
	}

	/**
	 * The names of the classes directly in the package.
	 */
	public static List<String> getClassesInPackage(String packageName) throws ResourceNotFoundException {
		return getClasses(packageName, false);
	}

	/**
	 * The files directly in the directory. With fullPath, a folder gives each file's absolute path
	 * (URL-encoded, as in a file: URL) and a jar each entry's full name; otherwise only the names.
	 */
	public static List<String> getFilesInDir(URL directory, boolean fullPath) throws ResourceNotFoundException {
		List<String> result = new ArrayList<String>();

		try {
			if ("file".equalsIgnoreCase(directory.getProtocol())) {
				File[] files = new File(directory.toURI()).listFiles();
				if (files == null)
					throw new ResourceNotFoundException("Not a directory: " + directory);
				for (File file : files) {
					if (file.isFile())
						result.add(fullPath ? file.toURI().getRawPath() : file.getName());
				}
			} else {
				JarURLConnection connection = (JarURLConnection) directory.openConnection();
				connection.setUseCaches(false);
				String prefix = entryPrefix(connection.getEntryName());
				try (JarFile jar = connection.getJarFile()) {
					for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
						String name = entries.nextElement().getName();
						if (name.startsWith(prefix) && name.length() > prefix.length() && name.indexOf('/', prefix.length()) == -1)
							result.add(fullPath ? name : name.substring(prefix.length()));
					}
				}
			}
		} catch (IOException | URISyntaxException | ClassCastException e) {
			throw new ResourceNotFoundException("Could not list the files in " + directory, e);
		}
		return result;
	}

	private static List<String> getClasses(String packageName, boolean deep) throws ResourceNotFoundException {
		String path = packageName.replace('.', '/');
		Set<String> classes = new LinkedHashSet<String>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		if (loader == null)
			loader = ResourceUtils.class.getClassLoader();

		try {
			Enumeration<URL> urls = loader.getResources(path);
			if (!urls.hasMoreElements())
				throw new ResourceNotFoundException("Package " + packageName + " not found on the class path");

			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equalsIgnoreCase(url.getProtocol())) {
					addClassesInFolder(new File(url.toURI()), packageName, deep, classes);
				} else if ("jar".equalsIgnoreCase(url.getProtocol())) {
					addClassesInJar((JarURLConnection) url.openConnection(), deep, classes);
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new ResourceNotFoundException("Could not read package " + packageName, e);
		}
		return new ArrayList<String>(classes);
	}

	private static void addClassesInFolder(File folder, String packageName, boolean deep, Set<String> classes) {
		File[] files = folder.listFiles();

		if (files == null)
			return;

		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				if (deep)
					addClassesInFolder(file, packageName + "." + name, deep, classes);
			} else if (isClassFile(name)) {
				classes.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
			}
		}
	}

	private static void addClassesInJar(JarURLConnection connection, boolean deep, Set<String> classes) throws IOException {
		connection.setUseCaches(false);
		String prefix = entryPrefix(connection.getEntryName());

		try (JarFile jar = connection.getJarFile()) {
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				String name = entries.nextElement().getName();
				if (name.startsWith(prefix) && isClassFile(name) && (deep || name.indexOf('/', prefix.length()) == -1))
					classes.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
			}
		}
	}

	private static String entryPrefix(String entryName) {
		if (entryName == null || entryName.isEmpty())
			return "";
		return (entryName.endsWith("/") ? entryName : entryName + "/");
	}

	private static boolean isClassFile(String name) {
		return name.endsWith(".class") && !name.endsWith("package-info.class") && !name.endsWith("module-info.class");
	}
}
