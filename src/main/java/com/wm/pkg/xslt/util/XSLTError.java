/*
 * Turns a TransformerException into a one-line message for service errors. unwrap digs through
 * nested exceptions until it finds one that carries location data or has nothing left to unwrap.
 * getMessage then formats that exception: it drops a trailing period, appends "; Line#: n;
 * Column#: m" when both are known, and replaces '!' with '.'.
 */
package com.wm.pkg.xslt.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XSLTError {
    //utility method that returns message back with source line info

    public static String getMessage(TransformerException te){

        // Falls back to the original exception when unwrapping finds nothing or finds a cause
        // without a message.
        Throwable unwrappedException = unwrap(te);

        if(unwrappedException == null || unwrappedException.getMessage()== null)
            unwrappedException = te;

        //look for sourcelocation details in the unwrapped exception...
        if(unwrappedException instanceof TransformerException){
            //trim...the trailing '.'
            String msg = ((TransformerException)unwrappedException).getMessage();
            if(msg.endsWith("."))
                msg = msg.substring(0,msg.length()-1);

            //add source location details
            SourceLocator source = ((TransformerException)unwrappedException).getLocator();
            if (source != null && source.getLineNumber() != -1 && source.getColumnNumber() != -1)
                msg += ("; Line#: " + source.getLineNumber() + "; Column#: " + source.getColumnNumber());

            // replace exclamation points with periods
            msg = msg.replace('!', '.');
            return msg;
        }
        else if(unwrappedException instanceof SAXParseException){
            // Parse errors carry line and column directly instead of through a locator.
            SAXParseException saxEx = (SAXParseException) unwrappedException;
            //trim...the trailing '.'
            String msg = saxEx.getMessage();
            if(msg.endsWith("."))
                msg = msg.substring(0,msg.length()-1);

            //add source location details
            if (msg != null && saxEx.getLineNumber() != -1 && saxEx.getColumnNumber() != -1)
                msg += ("; Line#: " + saxEx.getLineNumber() + "; Column#: " + saxEx.getColumnNumber());

            // replace exclamation points with periods
            msg = msg.replace('!', '.');
            return msg;
        }
        else{
            // Any other type is passed on with its localized message and no location added.
            return unwrappedException.getLocalizedMessage();

        }
    }

    //Helper routine utility for recursively unwrapping TransformerException

    public static Throwable unwrap( Throwable t )
    {
        // Returns the innermost useful exception, or null when none can be found; a null result
        // makes getMessage use the outer exception.
        if ( t == null )
        {
            return null;
        }

        if ( t instanceof  TransformerException )
        {
            TransformerException te = (TransformerException) t;

            String locInfo = te.getLocationAsString();

            // A TransformerException without a location string is treated as a wrapper, and its
            // nested exception is examined instead; if nothing is nested, this yields null.
            if ( locInfo == null )
            {
                return unwrap( te.getException());
            }
            return te;
        }

        // SAXParseException is a SAXException, so a parse error with no embedded exception stops
        // here and keeps its line data.
        if ( t instanceof SAXException )
        {

            SAXException se = (SAXException) t;

            Exception e = se.getException();

            if ( e != null )
            {
                return unwrap( e );
            }

            return se;
        }

        try {
            // For other throwables, a public no-argument getException is looked up reflectively; a
            // class without one ends the search with null.
            Method meth = t.getClass().getMethod("getException", new Class[0]);

            if (meth == null) {
                return null;
            }
            Throwable exception = (Throwable) meth.invoke(t, (Object[])null);

            // An exception that returns itself would recurse forever, so this ends the search.
            if (t == exception) {
                return null;
            }
            return unwrap(exception);

        } catch (java.lang.reflect.InvocationTargetException ite) {
            // Reflection failures end the search with null rather than propagating.
            return null;
        } catch (java.lang.IllegalAccessException iae) {
            return null;
        } catch (java.lang.NoSuchMethodException nsme) {
            return null;
        }
    }


}
