/*
 * Serves template text loaded from classpath resources, keyed by resource name and language, and
 * refuses customization and saving. doGetTemplateContent first checks a static cache shared across
 * instances; on a miss it loads the resource through the context class loader, joins its lines
 * with newlines and caches the text, until refreshCache swaps in an empty cache.
 */
package pt.bratevex.dif.dem.managers.impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.exception.UnsupportedAction;
import pt.bratevex.utils.common.StringUtils;

public class TemplateManagerStaticImpl extends AbstractTemplateManager {

	protected static Map<String, Map<String, String>> resourcesCache = new HashMap<String, Map<String, String>>();


	public TemplateManagerStaticImpl() {
		super();
	}



	@Override
	public boolean allowTemplateCustomization() {
		return false;
	}

	@Override
	protected StringBuffer doGetTemplateContent(String resource, String language) throws Exception {

		InputStream 		fileInput       = null;
		BufferedReader 		bufferedReader	= null;
		StringBuffer 		result 			= null;
		
		// Templates read are kept by resource and language until refreshCache
		Map<String, String> cached = resourcesCache.computeIfAbsent( resource, key -> new HashMap<String, String>() );
		if( cached.containsKey( language ) ) {
			return new StringBuffer( cached.get( language ) );
		}

		// A blank language loads the bare name; "mail.tpl" with "pt" loads "mail.tpl.pt".
		resource	= ( StringUtils.isNotBlank( language ) ? resource + "." + language : resource );
		fileInput	= Thread.currentThread().getContextClassLoader().getResourceAsStream( resource );

		// A missing resource returns null and is not cached, so each later call looks it up again.
		if( fileInput != null ) {
			try {
				bufferedReader	= new BufferedReader( new InputStreamReader( fileInput ) );
				result 			= new StringBuffer();
				String line = bufferedReader.readLine();

				while( line != null ) {
					result.append( line );
					line = bufferedReader.readLine();
					// The newline goes only between lines, so "a\nb\n" becomes "a\nb".
					if( line != null ) {
						result.append( '\n' );
					}
				}
				cached.put( language, result.toString() );
			} finally {
				fileInput.close();
			}
		}

		return result;
	}
	
	@Override
	public void refreshCache() {
		resourcesCache = new HashMap<String, Map<String, String>>();
	}

	

	@Override
	public void saveTemplateContent(String resource, String language, String newContent) throws Exception {
		
		throw new UnsupportedAction( "The manager does not support save!" );
	}

}
