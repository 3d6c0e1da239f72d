package com.lanrilin.xml;

import java.util.EventObject;

/**
 * Event handed to an XmlParserListener while an element is parsed.
 */
public class XmlParserEvent extends EventObject
{
    protected String _name = null;
    protected XmlElement _element = null;
    /**
     * This is false by default, so elements stay in their parent unless a listener asks in
     * endElement.
     */
    protected boolean _remove_from_parent = false;

    /**
     * Constructor.
     * @param parser the parser.
     * @param name the element name.
     * @param element the element.
     */
    public XmlParserEvent(XmlParser parser, String name, XmlElement element)
    {
        // EventObject rejects a null parser.
        super(parser);
        _name = name;
        _element = element;
    }

    /**
     * Gets the element.
     * @return the element.
     */
    public XmlElement getElement()
    {
        return (_element);
    }

    /**
     * Gets the element name.
     * @return the name.
     */
    public String getName()
    {
        return (_name);
    }

    /**
     * Gets the parser.
     * @return the parser.
     */
    public XmlParser getParser()
    {
        // The source is always the parser given to the constructor, so this cast holds.
        return ((XmlParser)getSource());
    }

    /**
     * Tells whether the element is to be removed from its parent when it ends.
     * @return the flag.
     */
    public boolean getRemoveFromParent()
    {
        return (_remove_from_parent);
    }

    /**
     * Asks the parser to remove the element from its parent when it ends.
     * @param remove the flag.
     */
    public void setRemoveFromParent(boolean remove)
    {
        // The parser reads this flag only when the element ends. Setting it in startElement counts
        // only if it is still set then.
        _remove_from_parent = remove;
    }
}
