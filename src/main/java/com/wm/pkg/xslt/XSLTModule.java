package com.wm.pkg.xslt;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServiceException;
import com.wm.pkg.xslt.resources.XSLTAdminExceptionBundle;
import com.wm.pkg.xslt.transform.XSLTErrorListener;
import com.wm.pkg.xslt.util.Log;
import com.wm.pkg.xslt.util.LogMsg;
import com.wm.pkg.xslt.util.TemplatesCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerFactory;

/**
 * Module class for the WmXSLT package.
 */
public class XSLTModule 
{
	/**
	 * Default user-selectable factory, written to the properties file when none exists yet; must
	 * be on the classpath or initialize() fails.
	 */
	private static final Class DEFAULT_TRANSFORMER_FACTORY = 
		org.apache.xalan.processor.TransformerFactoryImpl.class;

	/**
	 * Always used for the two compiling factories, whatever the user configures.
	 */
	private static final Class COMPILING_TRANSFORMER_FACTORY =
		org.apache.xalan.xsltc.trax.TransformerFactoryImpl.class;

	/**
	 * The properties key naming the factory class; every other key is treated as a factory
	 * attribute.
	 */
	private static final String TRANSFORMER_FACTORY_KEY = 
		javax.xml.transform.TransformerFactory.class.getName();

	/**
	* Holds the transformer factory settings:  the factory used by
	* the WmXSLT package to generate transformers and any
	* attribute settings supplied by the user.
	*/
	static Properties transformerFactoryProperties	= new Properties();

	/**
	 * Used for loading/saving the TransformerFactory specific properties.
	 */
	static final File propertiesFile =
		new File(Server.getResources().getPackageConfigDir("WmXSLT"),
				"transformerFactory.properties");

	/**
	 * The user-configured factory that produces XSLT transformation engines.
	 */
	public static TransformerFactory _factory = null;

	/**
	 * A factory that will produce XSLT transformation engines
	 * configured to perform stylesheet compilation.
	 */
	public static TransformerFactory _xsltcFactory = null;

	/**
	 * A factory that will produce XSLT transformation engines
	 * configured to perform stylesheet compilation when using 
	 * remote stylesheets.
	 */
	public static TransformerFactory _xsltcFactoryForRemoteStylesheets = null;

	/**
	 * Each section is a list of name/value pairs; the order of sections is the order returned to
	 * callers.
	 */
	private static final Object[][][] _menuSections =
	{
		{
			{ "name" , "About"},
			{ "url" , "/WmXSLT/about.dsp"},
			{ "tabhelp", "body" }
		},
		{
			{ "name" , "Settings"},
			{ "url" , "/WmXSLT/settings.dsp"},
			{ "tabhelp", "body" }
		},
		{
			{ "name" , "Samples"},
			{ "url" , "/WmXSLT/samples/index.dsp"},
			{ "tabhelp", "body" }
		},
	};


	/**
	* Standard Menu Sections
	*/
	public static final Object[][][] getMenuSections(){return _menuSections;}

	/**
     * Get the name of the factory implementation class for a JAXP
     * factory.  The lookup tries, in order, the system property named
     * after the factory class, the jaxp.properties file of the Java
     * runtime, and the META-INF/services resource for the factory class.
 	 * @param jaxpClass java class (e.g. DocBuilderFactory , 
 	 * SAXParserFactory, XPathFactory, XSLTransformFactory)
 	 * @return Returns the name of the factory class to use, or null
 	 * if none was found
     */
	public static String getFactoryClassName(Class jaxpClass)
	{
			
		// Tries the three lookup stages 0, 1 and 2 in turn and returns the first non-null name.
		String factoryClassName = null;
		int currentAttempt = 0;
		do {
			factoryClassName = getFactoryClassName(jaxpClass,currentAttempt++);
			if (factoryClassName != null) {
				return factoryClassName;
			}						
		} 
		while ((factoryClassName == null) && (currentAttempt < 3) );
		
		// Reached only when all three stages returned null, so this is always null.
		return factoryClassName;
	}
		
	/**
	 * Returns the factory class to use based on the factory attempt counter.
	 * @param jaxpClass class to use
	 * @param count order the methods should be called
	 * @return the factory class name found by this lookup stage, or null
	 */
	private static String getFactoryClassName(Class jaxpClass,int count) {

		// Each stage swallows its own IOException and yields null so the next stage still runs.
		switch (count) {
			case 0:

				/*
				* Stage 1:  Query system properties to see what the user has 
				* specified as the factory, e.g.:
				* <p>
				* <pre>java -Djavax.xml.parsers.DocumentBuilderFactory=org.company.XmlDocBuilderFactory</pre>
				*/
				return  System.getProperty(jaxpClass.getName());
				
			// A missing jaxp.properties file throws FileNotFoundException, an IOException, so this
			// stage quietly yields null.
			case 1:
				
				/**
				* Stage 2 : Look in the jaxp.properties file, which may not exist.
				* If there, the properties file is located at ${java.home}/lib/jaxp.properties.
				*/
				try {
					// Reading jaxp.properties is skipped only by exception.
					File file = new File(System.getProperty("java.home"));
					file = new File(file, "lib");
					file = new File(file, "jaxp.properties");
					try (InputStream is = new FileInputStream(file)) {
						Properties properties = new Properties();
						properties.load(is);
						return properties.getProperty(jaxpClass.getName());
					}
				} catch (IOException ioe) {
					return null;
				}	
			// Only the first line of the services file is read; it is not trimmed, and a null
			// readLine result for an empty file is returned as null.
			case 2:
				try {
					/*
					* Stage 3 : Look for the META-INF/services resource
					* of the factory class.
					*/
					ClassLoader classLoader = jaxpClass.getClassLoader();
					// Classes loaded by the bootstrap loader report a null class loader, so the
					// thread's context loader is tried instead.
					if (classLoader == null) {
						classLoader = Thread.currentThread().getContextClassLoader();
					}
				
				String factoryId  = "META-INF/services/"+jaxpClass.getName();
				InputStream is = null;
				// With no loader at all, the resource is resolved relative to the class itself.
				if (classLoader != null) {
					is = classLoader.getResourceAsStream(factoryId);
				} else {
					is = jaxpClass.getResourceAsStream(factoryId);
				}
				
				// Read the factory class name within the stream.
				if (null == is) {
					return null;					
				}
				try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
					return br.readLine();
				}
					
				
				} catch (IOException iae) {
					return null;
				}
			// Any count outside 0 to 2 has no lookup stage.
			default:
				return null;
		}
	}

	/**
	 * Creates a new transformer factory.
	 * @throws ServiceException If an error occurs when initializing
	 * the transformer factory.
	 */
	public static void initialize()
		throws ServiceException
	{
		//
		//Holds properties used to specify the XSLT transformer factory, 
		//for the WmXSLT package.
		//
		Properties transformerProperties = new Properties();

		//
		//If a properties file exists, then load the 
		//TransformerFactory-related properties.
		//
		if (propertiesFile.exists())
		{

			// An existing file wins; defaults are written only when the file is absent, so user
			// settings are never overwritten here.
			try (InputStream in = new FileInputStream(propertiesFile))
			{
				//Load the transformer factory properties file.
				transformerProperties.load(in);
			}
			catch (IOException ioe) 
			{	
				// getCanonicalPath can itself throw IOException, so the absolute path is used as a
				// fallback in the message.
				try
				{
					throw new ServiceException(
						XSLTAdminExceptionBundle.class,
						XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_TO_LOAD_PROPERTIES,
						"",
						new String[]{propertiesFile.getCanonicalPath(),ioe.getLocalizedMessage()});
				}
				catch (IOException e)
				{
					throw new ServiceException(
						XSLTAdminExceptionBundle.class,
						XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_TO_LOAD_PROPERTIES,
						"",
						new String[]{propertiesFile.getAbsolutePath(),ioe.getLocalizedMessage()});
				}
			}
		}
		else
		{
			// The file is written containing only the factory key, so the next start loads the
			// same default.
			try 
			{
				//If no properties file exists, then write out the default
				//implementation...the file will be configured with the default
				//factory and no factory attributes will be configured.
				transformerProperties.setProperty(
					TRANSFORMER_FACTORY_KEY,
					DEFAULT_TRANSFORMER_FACTORY.getName());
				try (OutputStream out = new FileOutputStream(propertiesFile))
				{
					transformerProperties.store(out, null);
				}
			}
			catch (IOException ioe) 
			{	
				try
				{
					throw new ServiceException(
						XSLTAdminExceptionBundle.class,
						XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_TO_LOAD_PROPERTIES,
						"",
						new String[]{propertiesFile.getCanonicalPath(),ioe.getLocalizedMessage()});
				}
				catch (IOException e)
				{
					throw new ServiceException(
						XSLTAdminExceptionBundle.class,
						XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_TO_LOAD_PROPERTIES,
						"",
						new String[]{propertiesFile.getAbsolutePath(),ioe.getLocalizedMessage()});
				}
			}
		}
		
		// Runs before the compiling factories are created; if it throws, _xsltcFactory and
		// _xsltcFactoryForRemoteStylesheets keep their earlier values.
		initialize(transformerProperties);

		try 
		{
			//Create a XSLT compiling TransformerFactory
			_xsltcFactory = (TransformerFactory)COMPILING_TRANSFORMER_FACTORY.newInstance();
			_xsltcFactory.setErrorListener(new XSLTErrorListener());
			// Only this compiling factory gets auto-translet; the remote-stylesheet factory is
			// left without it.
			_xsltcFactory.setAttribute("auto-translet", Boolean.TRUE);
		}
		catch (Exception e) 
		{
			throw new ServiceException(
				XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_CREATE_FACTORY,
				"",
				new String[]{COMPILING_TRANSFORMER_FACTORY.getName(),e.getLocalizedMessage()});
		}

		try 
		{
			//Create a XSLT compiling TransformerFactory for remote stylesheets
			_xsltcFactoryForRemoteStylesheets = (TransformerFactory)COMPILING_TRANSFORMER_FACTORY.newInstance();
			_xsltcFactoryForRemoteStylesheets.setErrorListener(new XSLTErrorListener());
		}
		catch (Exception e) 
		{
			throw new ServiceException(
				XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_CREATE_FACTORY,
				"",
				new String[]{COMPILING_TRANSFORMER_FACTORY.getName(),e.getLocalizedMessage()});
		}
		// Assigned last, so getUserSpecifiedTransformerFactory only reports settings once every
		// factory was created.
		transformerFactoryProperties = transformerProperties;
	}

	/**
	 * Sets the Transformer factory class to return from <code>newInstance</code>
	 * and configures the factory with any user-specified attributes.
	 * @param transformerProperties Holds the desired XSLT transformer factory
	 * settings.  The property set must have the key <i>TRANSFORMER_FACTORY_KEY</i>
	 * defined on it.  Any other key-value pairs in the properties object will be
	 * assumed to be attributes to set on the factory.
	 * @throws ServiceException If the caller specifies the name 
	 * of a <i>TransformerFactory</i> implementation that does
	 * not exist on the classpath of the WmXSLT package, or if an
	 * attribute specified is not supported by the specified factory.
	 */
	private static void initialize(Properties transformerProperties)
		throws ServiceException
	{
		/*
		* Spot used to hold the pointer to the original
		* factory object.  If the method advances beyond
		* the factory instantiation code, but then fails
		* to configure the factory with one of the user
		* specified attributes, then the implementation
		* assigned to the field _factory is unchanged.
		*/
		TransformerFactory currentFactory = _factory;

		/*
		* Get the name of the implementing factory class.
		*/
		String factoryClassName = transformerProperties.getProperty(TRANSFORMER_FACTORY_KEY);

		//Create the new transformer factory object.
		try
		{
			// A missing factory key gives a null name here; Class.forName then throws
			// NullPointerException, which is reported by the generic handler below.
			_factory = (TransformerFactory)Class.forName(factoryClassName).newInstance();
			_factory.setErrorListener(new XSLTErrorListener());
		}
		catch (ClassNotFoundException cnfe)
		{
			// Restores the previous factory so a failed reconfiguration leaves the active one in
			// use.
			_factory = currentFactory;
			throw new ServiceException(
				XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_TO_FIND_FACTORY_CLASS,
				"",
				new String[]{factoryClassName,cnfe.getLocalizedMessage()});	
		}
		catch (Exception e)
		{
			_factory = currentFactory;
			throw new ServiceException(
				XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_CREATE_FACTORY,
				"",
				new String[]{factoryClassName,e.getLocalizedMessage()});	
		}

		/*
		* Apply the attribute settings to the factory.  Skip over
		* the configuration key itself.
		*/
		Enumeration attributeKeys = transformerProperties.keys();
		// Keys come back in hash order, so the order attributes are applied is not fixed.
		while (attributeKeys.hasMoreElements())
		{
			String attributeName = (String)attributeKeys.nextElement();
			String attributeValue = (String)transformerProperties.get(attributeName);
			if (
				(!attributeName.equals(TRANSFORMER_FACTORY_KEY)) && 
				(attributeValue != null)
			)
			{
				try
				{
					// Values "true" and "false", in any case, become Booleans; everything else is
					// passed as a String, e.g. "TRUE" becomes Boolean.TRUE.
					if ("true".equalsIgnoreCase(attributeValue))
						_factory.setAttribute(attributeName, Boolean.TRUE);
					else if ("false".equalsIgnoreCase(attributeValue))
						_factory.setAttribute(attributeName, Boolean.FALSE);
					else
						_factory.setAttribute(attributeName, attributeValue);
				}
				catch (IllegalArgumentException iae)
				{
					// Restores the previous factory, but attributes already set on the discarded
					// factory are simply dropped.
					_factory = currentFactory;
					throw new ServiceException(
						XSLTAdminExceptionBundle.class,
						XSLTAdminExceptionBundle.ADMIN_XSLT_INVALID_ATTRIBUTE,
						"",
						new String[]{attributeName,factoryClassName,iae.getLocalizedMessage()});
				}
			}
		}
		//
		//Flush the template cache.
		//
		TemplatesCache.clear();
		Log.log(LogMsg.JAXP_TRANSFORMER_FACTORY, LogMsg.FAC_XSLT_JAXP, factoryClassName);
	}

	/**
	 * Sets the TransformerFactory and its attributes from the arguments,
	 * and saves the settings to the properties file.
	 * @param transformerFactory name of the factory implementation class
	 * the user wishes to load.
	 * @param attributes newline-separated name=value pairs of attribute
	 * settings to load onto the factory.  See the documentation for
	 * <code>initialize(Properties)</code> for more information.
	 */
	public static void saveTransformerFactoryProperties(
		String transformerFactory, String attributes)
		throws ServiceException
	{
		//
		//Clear the configuration properties for the factory object.
		//
		Properties transformerProperties = new Properties();

		//
		//Set the property for the factory implementation itself.
		//
		transformerProperties.put(TRANSFORMER_FACTORY_KEY, transformerFactory);

		//
		//Use a StringTokenizer to pull out the name/value pairs
		//from the input string and store them in the transfomer
		//properties object.
		//
		if ((attributes != null) && (!attributes.trim().equals("")))
			{
			// Splits on "\n" only; a "\r" before the newline is removed by trim on each key and
			// value.
			StringTokenizer st = new StringTokenizer(attributes,"\n");
			
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				int eqPos = token.indexOf('=');
				// Lines without '=' are silently ignored; only the first '=' separates key from
				// value, so "a=b=c" gives key "a" and value "b=c".
				if (eqPos > -1)
				{
					String value = token.substring(eqPos + 1).trim();
					String key = token.substring(0,eqPos).trim();
					transformerProperties.put(key, value);
				}
			}
		}

		//
		//Configure the factory object with the user-specified
		//implementation and attributes.  If no errors occurred
		//during the processing of the factory, then save off 
		//a copy of the configuration properties object.
		//
		initialize(transformerProperties);		

		// Runs only after initialize() succeeded, so an invalid configuration is never persisted;
		// a failed write still leaves the new factory active.
		try (OutputStream out = new FileOutputStream(propertiesFile))
		{
			transformerProperties.store(out, null);
		}
		catch (IOException ioe) 
		{	
			throw new ServiceException(
				XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_UNABLE_TO_SAVE_PROPERTIES,
				"",
				new String[]{ioe.getLocalizedMessage()});
		}

		//
		//Keep the active configuration.
		//
		transformerFactoryProperties = transformerProperties;
	}

	/**
	 * Returns the user specified transformer factory. If a transformer
	 * factory is not explicitly specified using the method
	 * saveTransformerFactoryProperties then default transformer
	 * factory is returned.
	 * @return the transformer factory class name
	 */
	public static String getUserSpecifiedTransformerFactory()
	{
		// Null until initialize() or a save has completed.
		return transformerFactoryProperties.getProperty(TRANSFORMER_FACTORY_KEY);
	}

	/**
	 * Returns the transformer factory used to compile XSLT stylesheets.
	 * @return the compiling transformer factory class name
	 */
	public static String getCompilingTransformerFactory()
	{
		return COMPILING_TRANSFORMER_FACTORY.getName();
	}

	/**
	 * Returns the user specified attributes of the XSLT transformer factory.
	 * @return String of the form x=y representing the XSLT Transformer factory
	 * attributes and their settings.
	 */
	public static String getUserSpecifiedFactoryAttributes()
	{
		// Produces "name=value\n" lines, the same format saveTransformerFactoryProperties parses.
		StringBuffer attributes = new StringBuffer();
		Enumeration attributeKeys = transformerFactoryProperties.keys();
		while (attributeKeys.hasMoreElements())
		{
			String attributeName = (String)attributeKeys.nextElement();
			String attributeValue = (String)transformerFactoryProperties.get(attributeName);
			if (!attributeName.equals(TRANSFORMER_FACTORY_KEY))
			{
                attributes.append(attributeName);
                attributes.append('=');
                attributes.append(attributeValue);
                attributes.append('\n');
			}
		}
		return attributes.toString();
	}
}
