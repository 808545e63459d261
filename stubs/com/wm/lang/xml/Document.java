// Stand-in for the host server's API (IS): a parsed XML document; its text is the XML it was
// given, as parsed and written out again.
package com.wm.lang.xml;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class Document
{
	private final String text;

	/** Parses the stream; XML that is not well-formed throws. */
	public Document(InputStream in, String encoding, String baseURI, boolean keepDTD) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(in);
		Transformer writer = TransformerFactory.newDefaultInstance().newTransformer();
		writer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		writer.transform(new DOMSource(dom), new StreamResult(out));
		text = out.toString();
	}

	/** The document's XML. */
	public String getText()
	{
		return text;
	}
}
