/*
 * Receives problem reports from both the JAXP transformer and the SAX parser. Warnings and
 * non-fatal errors from either source are only written to the journal log and the method returns,
 * so processing goes on. A transformer fatal error is logged and then thrown as a localized
 * exception. A SAX fatal error is thrown without being logged. getMessageAndLocation builds the
 * text for transformer reports and expands a SAXParseException cause, while getArgs builds the
 * three-value argument array for the detailed SAX messages.
 */
package com.wm.pkg.xslt.transform;

import com.wm.pkg.xslt.resources.XSLTJAXPExceptionBundle;
import com.wm.pkg.xslt.resources.XSLTSAXExceptionBundle;
import com.wm.pkg.xslt.util.LocalizedSAXException;
import com.wm.pkg.xslt.util.LocalizedTransformerConfigurationException;
import com.wm.pkg.xslt.util.LocalizedTransformerException;
import com.wm.pkg.xslt.util.Log;
import com.wm.pkg.xslt.util.LogMsg;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/*
                         XSLTErrorListener
     ---------------------------------------------------------

This class implements the standard Error Listener and SAX error
handler interfaces.  It is used along with the JAXP interface
in the Transformer to catch errors.
*/
public class XSLTErrorListener implements ErrorListener, ErrorHandler 
{

	/*
							error
		-----------------------------------------------------

	Called when TransformerException is reported.

	*/
    public void error(TransformerException tex) throws LocalizedTransformerException
	{
		// Uses the library's own getMessageAndLocation instead of the private helper, and returns
		// normally so the transformer may keep going.
		Log.log(LogMsg.JAXP_ERROR, LogMsg.FAC_XSLT_JAXP, tex.getMessageAndLocation());
	}

	/*
							warning
		-----------------------------------------------------

	Called when TransformerException warning is reported.

	*/
    public void warning(TransformerException tex) throws LocalizedTransformerException
	{
		Log.log(LogMsg.JAXP_WARNING, LogMsg.FAC_XSLT_JAXP, tex.getMessageAndLocation());
	}

	/*
							fatalError
		-----------------------------------------------------

	Called when TransformerException fatalError is reported.

	*/
    public void fatalError(TransformerException tex) throws LocalizedTransformerException, LocalizedTransformerConfigurationException
	{
		// Logging happens before the throw, so the journal keeps a record even if a caller later
		// swallows the exception.
		Log.log(LogMsg.JAXP_ERROR, LogMsg.FAC_XSLT_JAXP, getMessageAndLocation(tex));

		// An exception that is already localized is rethrown as it is, keeping its own bundle key
		// and arguments instead of being wrapped a second time.
		if(tex instanceof LocalizedTransformerException)
		{
			throw (LocalizedTransformerException) tex;
		}
		else if(tex instanceof TransformerConfigurationException)
		{
			// This branch must follow the localized check, since both types are
			// TransformerExceptions. It keeps the configuration subtype, so callers that catch
			// TransformerConfigurationException still see it. The message is empty and the built
			// text goes in as the argument.
			throw new LocalizedTransformerConfigurationException ( 
									XSLTJAXPExceptionBundle.class,
									XSLTJAXPExceptionBundle.JAXP_TRANSFORMER_EXCEPTION,
									"",
									getMessageAndLocation(tex));
		}
		else
		{
			throw new LocalizedTransformerException ( 
									XSLTJAXPExceptionBundle.class,
									XSLTJAXPExceptionBundle.JAXP_TRANSFORMER_EXCEPTION,
									"",
									getMessageAndLocation(tex));
		}

	}

	private String getMessageAndLocation(TransformerException tex)
    {
        StringBuffer msgBuf = new StringBuffer();
		String lastMsg = null;
        // getCause may return null; instanceof is then false and the plain message branch is
        // taken.
        Throwable  throwable = tex.getCause();

		// if the cause is a SAXParseException
		if ( throwable instanceof org.xml.sax.SAXParseException  )
		{
			SAXParseException spe = (org.xml.sax.SAXParseException) throwable;

            // starts with the exception class name
			StringBuilder buf = new StringBuilder(spe.getClass().getName());

            String detailMessage = spe.getLocalizedMessage();
			if (spe.getPublicId() != null)
				buf.append("publicId: ").append(spe.getPublicId());
			if (spe.getLineNumber() != -1)
				buf.append("; lineNumber: ").append(spe.getLineNumber());
			if (spe.getColumnNumber() != -1)
				buf.append("; columnNumber: ").append(spe.getColumnNumber());
			if (detailMessage != null)
				buf.append("; ").append(detailMessage);
             lastMsg = buf.toString();
		}
		else
		{
			// getMessage may be null, which the check below allows for, so the result can be just
			// the location text or an empty string.
			lastMsg = tex.getMessage();
		}


		if (null != lastMsg) 
			msgBuf.append( lastMsg );

        if (null != tex.getLocator()) 
		{
            SourceLocator slctr = tex.getLocator();
            String systemID = slctr.getSystemId();
            int line = slctr.getLineNumber();
            int column = slctr.getColumnNumber();

			if (null != systemID) 
			{
				msgBuf.append("; SystemID: ");
				msgBuf.append(systemID);
			}
 
			if (0 != line) 
			{
				msgBuf.append("; Line#: ");
				msgBuf.append(line);
			}
 
			if (0 != column)
			{
				msgBuf.append("; Column#: ");
				msgBuf.append(column);
			}
        }

        return msgBuf.toString();
    }

	/*
							error
		-----------------------------------------------------

	Called when SAX error is reported.

	*/
	public void error(SAXParseException exception) throws LocalizedSAXException
	{
		// With a system ID, the detailed message takes the three arguments from getArgs; otherwise
		// only the parser's message text is logged.
		if (exception.getSystemId() != null) 
		{
			Log.log(LogMsg.SAX_DETAILED_ERROR, LogMsg.FAC_XSLT_SAX , getArgs(exception));
		}
		else
		{
			Log.log(LogMsg.SAX_ERROR, LogMsg.FAC_XSLT_SAX , exception.getMessage());
		}
	}

	/*
							warning
		-----------------------------------------------------

	Called when SAX warning is reported.

	*/
	public void warning(SAXParseException exception) throws LocalizedSAXException
	{
		if (exception.getSystemId() != null)
		{
			Log.log(LogMsg.SAX_DETAILED_WARNING, LogMsg.FAC_XSLT_SAX, getArgs(exception));
		}
		else
		{
			Log.log(LogMsg.SAX_WARNING, LogMsg.FAC_XSLT_SAX, exception.getMessage());
		}
	}

	/*
							fatalError
		-----------------------------------------------------

	Called when SAX fatalError is reported.

	*/
 	public void fatalError(SAXParseException exception) throws LocalizedSAXException
	{
		// Nothing is logged here; the thrown exception carries the details, and the parser stops
		// when its handler throws.
		if (exception.getSystemId() != null) 
		{
			throw new LocalizedSAXException( 
									XSLTSAXExceptionBundle.class,
									XSLTSAXExceptionBundle.SAX_DETAILED_FATAL_ERROR,
									"",
									getArgs(exception));
		}
		else
		{
			throw new LocalizedSAXException( 
									XSLTSAXExceptionBundle.class,
									XSLTSAXExceptionBundle.SAX_FATAL_ERROR,
									"",
									exception.toString());
		}
	}

	private Object[] getArgs(SAXParseException exception)
	{ 
		Object[] args = new Object[3];
		args[0] = exception.getSystemId();
		args[1] = Integer.toString(exception.getLineNumber());
		args[2] = exception.toString();

		return args;
	}




} // END CLASS DEFINITION XSLTErrorListener
