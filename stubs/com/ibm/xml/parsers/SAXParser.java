package com.ibm.xml.parsers;

/**
 * Stand-in for IBM's SAX parser, which no registry serves: the class name that
 * XmlParser uses by default, handing all work on to Xerces's SAX1 parser.
 */
public class SAXParser extends org.apache.xerces.parsers.SAXParser
{
}
