package com.lanrilin.xmlf;

/**
 * An enum type for indicating different formats.
 */
public class ResponseFormat
{
    /** HTML formatted response. */
    public static final ResponseFormat HTML = new ResponseFormat( "html" );

    /** Text formatted response. */
    public static final ResponseFormat TEXT = new ResponseFormat( "text" );

    /** XML formatted response. */
    public static final ResponseFormat XML = new ResponseFormat( "xml" );
    
    /**
     * This holds the lowercase name that toString returns and that fromString accepts back, so
     * toString returns it unchanged.
     */
    private String _value = null;


    /**
     * Private constructor.
     */
    private ResponseFormat()
    {
    }


    /**
     * Private constructor.
     */
    private ResponseFormat( String value )
    {
        this._value = value;
    }
    


    /**
     * Converts the given string to a ResponseFormat object.
     */
    public static ResponseFormat fromString( String str )
    {
        // Null and any unknown name both return null rather than a default format. Matching
        // ignores case, so "XML" gives the same result as "xml".
        if( str == null )
            return null;


        if( str.equalsIgnoreCase( "xml" ) )
            return XML;


        if( str.equalsIgnoreCase( "text" ) )
            return TEXT;


        if( str.equalsIgnoreCase( "html" ) )
            return HTML;


        return null;
    }



    /**
     * Returns the string form of this object.
     */
    public String toString()
    {
        return _value;
    }    
    
}
