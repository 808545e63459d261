/*
 * Stores every WmXSLT log message as nested tables, where each outer row pairs a facility number,
 * written as a string, with rows of code, severity and message. XSLTLogBundle6 reads this array in
 * two ways: initContents flattens it into keys such as "2.7" for the JAXP template-cached message,
 * and getSeverity picks a severity by array position rather than by the stored code.
 */
package com.wm.pkg.xslt.resources;

import com.wm.util.B2BListResourceBundle;

/**
 * Log messages, grouped by facility:
 * 1-SAX.
 * 2-JAXP  
 * 3-IData
 * 4-Admin 
 */
public class XSLTLogBundle  extends B2BListResourceBundle 
{
	public String getProdGroup() { return "XS"; }
	public String getProdComponent() { return "L"; }
	
	// Each entry is {code, severity, message}.
	static final Object contents[][] =
	{	{ String.valueOf(1), new Object [][] {
			{1, 	2, 	"SAX: Error - {0}"},
			{2, 	2, 	"SAX: Error - {0}:line:{1} - {2}"},
			{3, 	3, 	"SAX: Warning - {0}"},
			{4, 	3, 	"SAX: Warning - {0}:line:{1} - {2}"},
			{5, 	8, 	"SAX: IDataContentHandler.startDocument()."},
			{6, 	8, 	"SAX: IDataContentHandler.endDocument()."},
			{7, 	8, 	"SAX: IDataContentHandler.startElement(String, String, String, Attributes) - {0}."},
			{8, 	8, 	"SAX: IDataContentHandler.endElement(String, String, String) - {0}."},
			{9, 	8, 	"SAX: Start IDataXMLReader.parse(InputSource)."},
			{10, 	8, 	"SAX: End IDataXMLReader.parse(InputSource)."},
			{11, 	7, 	"SAX: Attribute {0} has value {1}"},
		}},
		{ String.valueOf(2), new Object [][] {
			{1,		2, 	"JAXP: Error - {0}"},
			{2,		3, 	"JAXP: Warning - {0}"},
			{3,		5, 	"JAXP: Properties file is {0}."},
			{4,		5, 	"JAXP: DocumentBuilderFactory = {0}"},
			{5,		5, 	"JAXP: SAXParserFactory = {0}"},
			{6,		5, 	"JAXP: TransformerFactory = {0}"},
			{7,		5, 	"JAXP: Stylesheet template {0} cached."},
			{8,		5, 	"JAXP: Stylesheet templates cache cleared."},
			{9,		3, 	"JAXP: Required argument 'stylesheet' not specified; no value removed from stylesheet cache."},
			{10,	5, 	"JAXP: Stylesheet template {0} removed from cache."},
			{11,	3, 	"JAXP: Stylesheet template {0} was not found in cache."},
			{12,	5, 	"JAXP: Stylesheet {0} was successfully compiled."},
			{13,	5, 	"JAXP: Compiling TransformerFactory = {0}"},
			{14,	2,	"JAXP: Error - External entity attack detected. Entity name is {0}"},
        }},
		{ String.valueOf(3), new Object [][] {
			
		}},
		{ String.valueOf(4), new Object [][] {
			{1,		4, 	"Package Version {0} Build {1}"},
			{2,		4, 	"Admin: Logging to console"},
			{3,		4, 	"Admin: Opening WmXSLT trace file"},
			{4,		4, 	"Admin: Registered instance of XSLTTrace with Debug2"},
			{5,		5, 	"Admin: Initiating WmXSLT package"},
			{6,		5, 	"Admin: Initiating WmXSLT package completed"},
			{7,		0, 	"Admin: Debug level set to {0}"},
        }},
	};

	/**
	 * Rows must stay in code order, starting at 1 with no gaps, because getSeverity looks up by
	 * position (code 6 reads row 5) and would otherwise return another message's severity. The
	 * empty facility 3 table adds no keys, and every severity lookup for it returns 0.
	 */
	protected Object[][] getContents()
	{
		// Returns the nested array itself, not the flattened "facility.code" form that
		// XSLTLogBundle6 builds from it.
		return contents;
	}
}
