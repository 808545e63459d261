/*
 * Decides, for each external entity the parser asks for, whether to hand back a source the parser
 * will load or an empty one. The identifier is turned into a File by toFile, handling jar: and
 * file: URLs, plain paths and drive letters, and its canonical path is compared against the
 * canonical server home directory. If that fails, it must match an entry of a comma-separated
 * configuration property exactly. The property is read on every call, with no caching, so a change
 * takes effect at the next resolution.
 */
package com.wm.pkg.xslt.util;

import com.wm.app.b2b.server.Server;
import com.wm.util.Config;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves external entities. Only entities inside the server installation
 * directory or listed in watt.core.xml.allowedExternalEntities are resolved;
 * any other entity is logged and replaced by an empty input source.
 */
public class CustomResolver implements EntityResolver {  
   	public InputSource resolveEntity(String publicId, String systemId) throws SAXException ,IOException 
    {  
      String id = null ; 
      // A blank system ID falls back to the public ID. If both are missing, id stays null, both
      // checks fail, and the entity is logged and replaced by empty text.
      if(systemId == null || systemId.trim().equals("")) 
      {
    	  id = publicId;
      }
      else
      {
    	  id = systemId ;
      }

      if(isInInstallationDir(id)) 
      {
    	  return new InputSource(id);
      }
      
      String[] entityPathList = getAllowedEntities();
      if(entityPathList != null && entityPathList.length > 0){
    	  for(String entityPath : entityPathList)
    	  {
    		  // Entries are trimmed but id is not, and the match is exact and case-sensitive. With
    		  // "a.dtd, b.dtd", the second entry " b.dtd" trims to "b.dtd" and matches the id
    		  // "b.dtd".
    		  if(entityPath != null && !entityPath.trim().equals("") && id != null &&  id.equals(entityPath.trim()))
    		  {
    			  return new InputSource(id);
    		  }
    	  }
      }
      // The raw systemId is logged, not id, so when the public ID was used the log shows the blank
      // or null system ID.
      Log.log(LogMsg.JAXP_STYLESHEET_EXTERNAL_ENTITY,
			  LogMsg.FAC_XSLT_JAXP,
			  systemId);
      // An InputSource over empty text is returned instead of throwing, so the entity is refused
      // while parsing continues; one with neither stream nor system ID would fail the parse.
      return new InputSource(new java.io.StringReader(""));
	}  
   	
   	private boolean isInInstallationDir(String systemId)
   	{
   		if(systemId == null)
   			return false;
   		String installationDir = null;
   		String entityPath = null;
   		try 
   		{
   			 // Canonical paths resolve ".." and symbolic links, so "/opt/srv/../etc/x.dtd" becomes
   			 // "/opt/etc/x.dtd" and fails the prefix test against "/opt/srv".
   			 installationDir = Server.getHomeDir().getCanonicalPath() ;  
   			 File entityFile = toFile(systemId);
   			 if(entityFile == null)
   				 return false;
   			 entityPath = entityFile.getCanonicalPath();
   		}
   		catch (IOException e) 
   		{
   			return false;
   		}
   		if(entityPath.equals(installationDir))
   			return true;
   		// The trailing separator stops sibling directories from matching: with home "/opt/srv",
   		// the path "/opt/srv2/x.dtd" does not start with "/opt/srv/".
   		String prefix = installationDir.endsWith(File.separator) ? installationDir : installationDir + File.separator;
   		return entityPath.startsWith(prefix);
   	}
   	
   	private File toFile(String id)
   	{
   		String path = id.trim();
   		// For "jar:file:/opt/srv/lib/a.jar!/x.dtd" the location checked is the jar file
   		// "file:/opt/srv/lib/a.jar". A jar URL without "!/" yields null and is refused.
   		if(path.regionMatches(true, 0, "jar:", 0, 4))
   		{
   			int sep = path.indexOf("!/");
   			if(sep < 0)
   				return null;
   			path = path.substring(4, sep);
   		}
   		if(path.regionMatches(true, 0, "file:", 0, 5))
   		{
   			try
   			{
   				// Spaces are encoded because the URI constructor rejects them. File(URI) throws
   				// IllegalArgumentException for a URI it cannot map to a local file, such as one
   				// with an authority or query part.
   				return new File(new URI(path.replace(" ", "%20")));
   			}
   			catch (URISyntaxException e)
   			{
   				return null;
   			}
   			catch (IllegalArgumentException e)
   			{
   				return null;
   			}
   		}
   		int colon = path.indexOf(':');
   		int slash = path.indexOf('/');
   		int backslash = path.indexOf('\\');
   		if(slash < 0 || (backslash >= 0 && backslash < slash))
   			slash = backslash;
   		if(colon > 1 && (slash < 0 || colon < slash))
   			return null;
   		return new File(path);
   	}
   	
   	private String[] getAllowedEntities()
   	{
   		// An unset or blank property gives null, which the caller treats like an empty list.
   		String allowedList = Config.getProperty("watt.core.xml.allowedExternalEntities");
   		if(allowedList == null || allowedList.trim().equals(""))
   		{
   			return null;
   		}
   		return allowedList.split(",");
   	}
   
}
