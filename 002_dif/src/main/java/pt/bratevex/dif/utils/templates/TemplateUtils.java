package pt.bratevex.dif.utils.templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.bratevex.dif.dem.managers.ITemplateManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StreamUtil;
import pt.bratevex.utils.common.StringUtils;

/**
 * Class that receives a template and replaces it's variables
 * 
 * 
 */
public class TemplateUtils {

    public TemplateUtils() {
        // Nothing to do
    }

    /**
     * Gets the contents from a remote resource as a string
     * 
     * @param templateUrl
     *            The URL of the template
     * @return The string with the contents of the remote resources
     * @throws Exception
     *             When there are errors trying to access the remote template
     */
    public static String getRemoteTemplate(String templateUrl)
            throws Exception {

        StringBuilder response = null;

        URL website = new URL(templateUrl);
        URLConnection connection = website.openConnection();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));

        try {
            response = new StringBuilder();
            String inputLine;
            String lineBreak = "";
            // Lines are joined with "\n", as the template manager does; the last gets none. The
            // InputStreamReader decodes with the platform default charset.
            while ((inputLine = in.readLine()) != null) {
                response.append(lineBreak).append(inputLine);
                lineBreak = "\n";
            }
        } finally {
            in.close();
        }

        return response.toString();
    }

    /**
     * Gets the contents from a remote resource for the given language, falling
     * back to the default language and then to the URL without language.
     * Returns null when none can be read
     * 
     * @param templateUrl
     *            The URL of the template
     * @param language
     *            The language
     * @return The string with the contents of the remote resources
     */
    public static String getRemoteTemplate(String templateUrl, String language) {
        String remoteTemplate = null;

        // With no language, only the bare URL is tried. Otherwise the order is URL.language, then
        // URL.defaultLanguage, then the bare URL. Failures are only logged at debug level, and
        // null means none could be read.
        if (language == null) {
            try {
                remoteTemplate = getRemoteTemplate(templateUrl);
            } catch (Exception e) {
                DIFLogger.getLogger().debug(e);
            }
        } else {
            // Try to get the language specific template
            try {
                remoteTemplate = getRemoteTemplate(new StringBuilder(
                        String.valueOf(templateUrl)).append(".").append(language)
                        .toString());
            } catch (Exception e) {
                DIFLogger.getLogger().debug(e);
            }
            if (remoteTemplate != null) {
                return remoteTemplate;
            }
            // Try to get the default language template
            try {
                // When language equals the default language, this requests the same URL a second
                // time.
                remoteTemplate = getRemoteTemplate(new StringBuilder(
                        String.valueOf(templateUrl)).append(".")
                        .append(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage())
                        .toString());
            } catch (Exception e) {
                DIFLogger.getLogger().debug(e);
            }
            if (remoteTemplate != null) {
                return remoteTemplate;
            }
            // Try to get template without specific language
            try {
                remoteTemplate = getRemoteTemplate(templateUrl);
            } catch (Exception e) {
                DIFLogger.getLogger().debug(e);
            }
        }

        return remoteTemplate;

    }

    /**
     * Obtains an instance of the template manager, resolves the resource and
     * replaces occurrences of <code>${variable-name}</code> inside it
     * 
     * @param resource
     *            The resource name
     * @param params
     *            The dataset with the variable values
     * @return The parsed template, with the variables replaces by their values
     * @throws IOException
     */
    public static StringBuffer getTemplateContent(String resource,
            Map<String, String> params) throws IOException {
        // The configured default language is used, so the lookup for the bare resource is its last
        // fallback.
        return getTemplateContent(resource, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage(),
                params);
    }

    /**
     * Obtains an instance of the template manager, resolves the resource and
     * replaces occurrences of <code>${variable-name}</code> inside it
     * 
     * @param resource
     *            The resource name
     * @param language
     *            The language
     * @param params
     *            The dataset with the variable values
     * @return The parsed template, with the variables replaces by their values
     * @throws IOException
     */
    public static StringBuffer getTemplateContent(String resource,
            String language, Map<String, String> params) throws IOException {
        ITemplateManager templateManager = DIFIoCRegistry.getRegistry().getImplementation(ITemplateManager.class);

        StringBuffer templateContent = null;

        try {
            templateContent = templateManager.getTemplateContent(resource,
                    language);

            // A null from the template manager is passed through as null. If parsing throws, the
            // unparsed content is returned, because the assignment never happens.
            if (templateContent != null) {
                templateContent = new StringBuffer(parseTemplateLine(
                        templateContent.toString(), params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return templateContent;

    }

    /**
     * Gets a template stream content and convertes it to a string. Returns null
     * when the template can't be found
     * 
     * @param resource
     *            The resource name
     * @return The resource stream as a string
     */
    public static String getTemplateStreamContent(String resource) {

        String content = null;

        try {
            InputStream is = getTemplateStream(resource);

            if (is != null) {
                content = StreamUtil.readStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;

    }

    /**
     * Gets the stream of a template
     * 
     * @param resource
     *            The resource name
     * @return The resource stream, or null when it can't be found
     * @throws IOException
     */
    public static InputStream getTemplateStream(String resource) throws IOException {
        return getTemplateStream(resource, null);
    }

    /**
     * Gets the stream of a template
     * 
     * @param resource
     *            The resource name
     * @param language
     *            The language
     * @return The resource stream, or null when it can't be found
     * @throws IOException
     */
    public static InputStream getTemplateStream(String resource, String language) throws IOException {
        InputStream is = null;
        // Resources come from the thread's context class loader. The order matches the remote
        // lookup: name.language, then name.defaultLanguage, then the bare name. With no language,
        // only the bare name is tried. The caller owns the returned stream.
        if (language == null) {
            is = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(resource);
        } else {
            // try to get the resource for the specific language
            is = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(
                            new StringBuilder(String.valueOf(resource)).append(".")
                                    .append(language).toString());
            if (is == null) {
            // try to get the resource for the default language
            	is = Thread.currentThread().getContextClassLoader()
                        .getResourceAsStream(
                                new StringBuilder(String.valueOf(resource)).append(".")
                                        .append(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage()).toString());
            	if (is == null) {
            		// try to get the generic resource
            		is = Thread.currentThread().getContextClassLoader()
                            .getResourceAsStream(resource);
            	} 
	        }
        }
        return is;

   }

    /**
     * Parse template with IBeanAttributes information.
     * @param template
     *            The template
     * @param businessClass
     *            The bean with the attribute values
     * @return The parsed template
     */
    public static String parseTemplateLine(String template, IBeanAttributes businessClass) {

        return parseTemplateLine(template, businessClass, null);

    }

    /**
     * Replaces each <code>${name}</code> in the template with the bean attribute
     * of that name, or else with the given value, or else with
     * <code>«name»</code>
     * 
     * @param template
     *            The template
     * @param businessClass
     *            The bean with the attribute values
     * @param values
     *            The fallback values
     * @return The parsed template
     */
    public static String parseTemplateLine(String template, IBeanAttributes businessClass, Map<String, String> values) {

        String workString = template;
        
        // A null map becomes an empty one, so unresolved names still get the «name» marker.
        if (values == null) {
        	values = new HashMap<String, String>();
        }

        String value = null;
        // Group 1 is the first placeholder name. The trailing ".*" does not move where find()
        // starts, so each scan finds the leftmost remaining "${...}".
        Pattern p = Pattern.compile("\\$\\{([^\\}]*)\\}.*");
        Matcher m = p.matcher(workString);
        int lasFindIndex = -1;

        // The loop rescans from the start after each replacement, because replaceAll changes the
        // string and any offsets. It stops when no placeholder is left. It also stops when a match
        // starts where the previous one did, which happens when a value puts back the same
        // placeholder. For example, the value "${x}" for x leaves the string unchanged.
        while (m.find() && lasFindIndex != m.start()) {
            lasFindIndex = m.start();
            String group = m.group(1);

            value = null;
            // A bean attribute wins over the map value of the same name, so businessClass must not
            // be null here. Only names the bean lacks fall back to the map.
            if (businessClass.getAttribute(group) != null) {
            	value = businessClass.getAttributeAsString(group);
            } else {
            	value = values.get(group);
            }
            // Every occurrence of this name is replaced at once. A name with no value becomes
            // «name», which no longer matches, so the loop moves on. With bean a="Ann" and no map
            // value for b, "Hi ${a}, ${b}" gives "Hi Ann, «b»".
            workString = workString.replaceAll("\\$\\{" + Pattern.quote(group) + "\\}",
                    Matcher.quoteReplacement(StringUtils.nvl(value, "«" + group + "»")));

            m = p.matcher(workString);
        }

        return workString;

    }

    /**
     * Parse a template line and replace its parameters with the ones defined in
     * the params argument
     * 
     * @param line
     *            The template line with the parameteres
     * @param params
     *            The parameters map
     * @return The resulting string without the parameters
     */
    public static String parseTemplateLine(String line,
            Map<String, String> params) {
        // A null or empty line, or a null map, is returned unchanged.
        if (line != null && !"".equals(line) && params != null) {
            // Plain text replacement runs in map iteration order. A value holding "${other}" is
            // expanded only if that entry comes later. Placeholders missing from the map stay as
            // they are.
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = new StringBuilder("${").append(param.getKey())
                        .append("}").toString();
                line = StringUtils.replace(line, key, param.getValue());
            }
        }
        return line;
    }

    /**
     * Gets the file from the classpath as String
     * 
     * @param resourceName
     *            The resource name
     * @return The resource content, or null when it can't be found
     * @throws IOException
     */
    public static String readResourceFromPathAsString(String resourceName)
            throws IOException {
        InputStream fileInput = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(resourceName);
        StringBuilder result = null;

        if (fileInput != null) {
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(fileInput));
            try {
                result = new StringBuilder();
                String line;
                // Each line, including the last, is followed by "\n". Any line ending therefore
                // becomes "\n", and the result always ends with one when the resource has at least one
                // line.
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }
            } finally {
                bufferedReader.close();
            }
        }

        return StringUtils.toStringOrNull(result);
    }
}
