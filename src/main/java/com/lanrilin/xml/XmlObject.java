package com.lanrilin.xml;

import java.io.OutputStream;

/**
 * Contract for objects that read themselves from an XmlElement tree and write themselves to an XML
 * output stream.
 */
public interface XmlObject
{
	/**
	 * Prefix marking a string value whose first line names a file and whose
	 * remaining data is written base64-encoded.
	 */
	String EMBED_AS_FILE = "<%embed-data-as-file%>";

	public String birthCertificate();

	public void fromXml(XmlElement elem);

	/**
	 * Return the XML Tag name for this XML object.
	 */
	public String getXmlTagName();

	public boolean isValid();

	public void toXml(OutputStream out,String tagName,boolean bComments);

	public void toXml(OutputStream out,boolean bComments);
}
