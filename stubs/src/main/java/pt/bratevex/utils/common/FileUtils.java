// Replacement of the maker's utility library (MIME types).
package pt.bratevex.utils.common;

import java.net.URLConnection;

public class FileUtils {

	/**
	 * The MIME type for a file name, extension or format name ("png", "report.pdf"); a text that
	 * already is a MIME type is returned as it is; unknown ones give application/octet-stream.
	 */
	public static String getMimeType(String fileNameOrExtension) {
		if (fileNameOrExtension == null)
			return "application/octet-stream";
		if (fileNameOrExtension.contains("/"))
			return fileNameOrExtension;

		String extension = fileNameOrExtension.substring(fileNameOrExtension.lastIndexOf('.') + 1).trim().toLowerCase();
		String mimeType = URLConnection.getFileNameMap().getContentTypeFor("file." + extension);

		return (mimeType == null ? "application/octet-stream" : mimeType);
	}
}
