/*
 * Provides the admin services of the XSLT package. They report the configured JAXP factory class
 * names, read and save the user's transformer factory settings through XSLTModule, list candidate
 * factory classes, and log the factories in use at server startup. Each service reads its inputs
 * from the pipeline or writes its outputs to it through a cursor, and destroys the cursor when it
 * is done. Most failures are wrapped in a ServiceException with an admin bundle key and the
 * exception's text as the message argument.
 */
package wm.xslt;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.xslt.XSLTModule;
import com.wm.pkg.xslt.resources.XSLTAdminExceptionBundle;
import com.wm.pkg.xslt.util.Log;
import com.wm.pkg.xslt.util.LogMsg;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

public final class Admin
{
	static final Admin _instance = new Admin();

	static Admin _newInstance() { return new Admin(); }

	static Admin _cast(Object o) { return (Admin)o; }

	/**
	 * Provide 'about' information for the webMethods XSLT Pack
	 * @param pipeline
	 * @throws ServiceException
	 */
	public static final void about(IData pipeline)
		throws ServiceException
	{
		// All five lookups run before the cursor is opened, so if any lookup fails, the pipeline
		// is left unchanged.
		try {
			String documentBuilderFactory =
				XSLTModule.getFactoryClassName(DocumentBuilderFactory.class);
			String saxParserFactory =
				XSLTModule.getFactoryClassName(SAXParserFactory.class);
			String transformerFactory =
				XSLTModule.getUserSpecifiedTransformerFactory();
			String compilingTransformerFactory =
				XSLTModule.getCompilingTransformerFactory();
			String attributes =
				XSLTModule.getUserSpecifiedFactoryAttributes();

			IDataCursor idc = pipeline.getCursor();
			// Each row is a key and value pair, so the five settings become one nested IData
			// instead of five top-level pipeline keys.
			Object[][] settings =
			{
				{ "SAXParserFactory", saxParserFactory },
				{ "DocumentBuilderFactory", documentBuilderFactory },
				{ "CompilingTransformerFactory", compilingTransformerFactory },
				{ "TransformerFactory", transformerFactory },
				{ "FactoryAttributes", attributes }
			};
			idc.insertAfter("systemAttributes", IDataFactory.create(settings));
			idc.destroy();
		}
		catch (Exception e) {
			// The trace goes to standard error, and then the cause is rewrapped so that callers
			// see a localized message that includes e.toString().
			e.printStackTrace();
			throw new ServiceException(XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_ABOUT_ERROR,
				"",
				e,
				new String[] { e.toString() });
		}
	}

	/**
	 * Get the current Transformer Factory settings from the system
	 * @param pipeline
	 * @throws ServiceException
	 */
	public static final void getTransformerFactorySettings(IData pipeline)
		throws ServiceException
	{
		try {
			String transformerFactory =
				XSLTModule.getUserSpecifiedTransformerFactory();
			String attributes =
				XSLTModule.getUserSpecifiedFactoryAttributes();

			IDataCursor idc = pipeline.getCursor();
			// These two keys have the same names that saveTransformerFactorySettings reads, so a
			// caller can read the settings, edit them and pass them back unchanged.
			idc.insertAfter("TransformerFactory", transformerFactory);
			idc.insertAfter("FactoryAttributes", attributes);
			idc.destroy();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_ABOUT_ERROR,
				"",
				e,
				new String[] { e.toString() });
		}
	}

	/**
	 * Save IS-specific Transformer Factory settings
	 * @param pipeline
	 * @throws ServiceException
	 */
	public static final void saveTransformerFactorySettings(IData pipeline)
		throws ServiceException
	{
		IDataCursor idc = pipeline.getCursor();
		String transformerFactory = IDataUtil.getString(idc, "TransformerFactory");
		// A null, empty or blank value such as "  " (which trims to "") is rejected. The cursor is
		// destroyed first because the throw skips the destroy call further down.
		if (transformerFactory == null || transformerFactory.trim().equals("")) {
			idc.destroy();
			throw new ServiceException(XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_TRANSFORMER_FACTORY_NOT_SPECIFIED,
				"",
				"");
		}
		// The attributes are optional, so a null value is passed on to the save as it is.
		String attributes = IDataUtil.getString(idc, "FactoryAttributes");
		idc.destroy();
		// This call is outside any try block, so its exceptions are not rewrapped with a bundle
		// key here.
		XSLTModule.saveTransformerFactoryProperties(transformerFactory, attributes);
	}
	
	public static final void getAvailableTransformerFactoryClasses(IData pipeline)
		throws ServiceException
	{
		// The list is fixed and holds two names, the Xalan and Saxon implementations; nothing
		// checks that either class is on the classpath.
		String[] availableFactories =
			new String[] { 
				"org.apache.xalan.processor.TransformerFactoryImpl",
				"net.sf.saxon.TransformerFactoryImpl",
		};
		IDataCursor idc = pipeline.getCursor();
		idc.insertAfter("TransformerFactoryClasses", availableFactories);
		idc.destroy();
	}

	/**
	 * Service invoked when the webMethods IS starts up
	 * @param pipeline
	 */
	public static final void startup(IData pipeline)
		throws ServiceException
	{
		Log.log(LogMsg.ADMIN_STARTING_XSLT, LogMsg.FAC_XSLT_ADMIN);
		// initialize runs outside the try block, so an exception from it is not wrapped with the
		// startup error key.
		XSLTModule.initialize();
		try {
			Log.log(LogMsg.JAXP_TRANSFORMER_FACTORY, LogMsg.FAC_XSLT_JAXP, XSLTModule.getUserSpecifiedTransformerFactory());
			Log.log(LogMsg.JAXP_XSLTC_TRANSFORMER_FACTORY, LogMsg.FAC_XSLT_JAXP, XSLTModule.getCompilingTransformerFactory());
			Log.log(LogMsg.JAXP_DOCUMENT_BUILDER_FACTORY, LogMsg.FAC_XSLT_JAXP, XSLTModule.getFactoryClassName(DocumentBuilderFactory.class));
			Log.log(LogMsg.JAXP_SAX_PARSER_FACTORY, LogMsg.FAC_XSLT_JAXP, XSLTModule.getFactoryClassName(SAXParserFactory.class));
			// The started message is logged only if all four factory lookups above succeed.
			Log.log(LogMsg.ADMIN_STARTED_XSLT, LogMsg.FAC_XSLT_ADMIN);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(XSLTAdminExceptionBundle.class,
				XSLTAdminExceptionBundle.ADMIN_XSLT_STARTUP_ERROR,
				"",
				e,
				new String[] { e.toString() });
		}
	}
}
