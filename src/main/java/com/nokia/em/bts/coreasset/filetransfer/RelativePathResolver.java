package com.nokia.em.bts.coreasset.filetransfer;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Resolves file path relative to a given root file.
 */
public class RelativePathResolver {
	
	private static Logger logger = Logger.getLogger(RelativePathResolver.class);

    /**
     * Resolve file path relative to a given root file.
     * @param root the root folder
     * @param requestedFile the requested file. The file can be absolute path or just filename
     * @return the resolved relative path or just filename
     */
    public static String resolveRelativePath (final File root, final File requestedFile) {

        // The bare name is the default. It is kept for relative inputs, for absolute paths outside
        // root, and when canonicalisation fails.
        String fileName = requestedFile.getName();

        if (requestedFile.isAbsolute()) {
            // it is absolute path
        	try {
	        	// Both paths are canonicalised first, so "." and ".." are resolved before
	        	// comparing. For example, root /ftp and file /ftp/unit/a.txt give /unit/a.txt.
	        	if (requestedFile.getCanonicalPath().indexOf(root.getCanonicalPath()) != -1) {
	                //  only relative path for files under ftproot  
	        		fileName = requestedFile.getCanonicalPath().substring(root.getCanonicalPath().length());
	        		
	                // Backslashes are converted so that the slash test below gives the same result
	                // on every platform.
	                fileName = fileName.replace('\\', '/');

	        		// "/a.txt" becomes "a.txt", while "/unit/a.txt" keeps its leading slash.
	        		if (isLeadingSlashNotNeeded(fileName)) {
	        			fileName = fileName.replaceFirst("/", "");
	        		}	
	        	}
        	}
        	catch (IOException e) {
        		logger.error("failed to get relative path, just use the file name", e);
        	}
        }
        return fileName;
    }

    /**
     * Determine whether the leading slash is not needed.
     *  
     * 1. /somefile.txt   // leading slash is removed
     * 2. /unit/somefile.txt  // leading slash is kept
     * 
     * @param fileName the path relative to the root, with '/' separators
     * @return true if leading slash is not needed.
     */
    private static boolean isLeadingSlashNotNeeded(String fileName) {
    	// True only for one leading slash followed by no further slash.
    	return fileName.matches("^/[^/]*");
    }
}
