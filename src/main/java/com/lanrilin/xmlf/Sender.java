package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;

/**
 * The <code>&lt;sender&gt;</code> tag for submit requests
 */
public class Sender extends Person
{
  
    /**
     * This field hides the one in Person. The accessors below are overridden so they read and
     * write this copy, which holds "sender".
     */
    protected String _tag = "sender";


    /**
     * Constructor.  The sender's xml tag name defaults to "sender"    
     */
    public Sender()
    {
    }


    /**
     * Constructor for a Sender.  The sender's xml tag name defaults to "sender"
     */
    public Sender( XmlElement root )
    {
        // Parse after construction so that _tag is already initialized.
        super();
        this.fromXml( root );
    }
    

    /**
     * Constructor for a bare minimum sender.  The sender's xml tag name defaults to "sender"
     */
    public Sender( String name )
    {
        this.setName( name );
    }

    

    /**
     * Constructor for a fully configured sender.  The sender's xml tag name defaults to "sender"
     */
    public Sender( String name, String company, PhoneNumber phone, PhoneNumber fax )
    {
        super( name, company, fax, phone );
    }


    
    /**
     * @see com.lanrilin.xml.XmlObject#getXmlTagName()
     */  
    public synchronized String getXmlTagName()
    {
        return _tag;
    }
    
    

    /**
     * @see com.lanrilin.xml.XmlObject#setXmlTagName(java.lang.String)
     */  
    public synchronized void setXmlTagName( String tag )
    {
        this._tag = tag;        
    }

}
