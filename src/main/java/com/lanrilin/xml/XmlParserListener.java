package com.lanrilin.xml;

import java.util.EventListener;

/**
 * Listener told by an XmlParser when an element that it watches for starts and ends.
 */
public interface XmlParserListener extends EventListener
{
    /**
     * Called when the element starts; its attributes are read, its body is not.
     * @param e the event.
     */
    public void startElement(XmlParserEvent e);

    /**
     * Called when the element ends, with its body and sub elements read.
     * @param e the event; set its remove-from-parent flag to drop the element from its parent.
     */
    public void endElement(XmlParserEvent e);
}
