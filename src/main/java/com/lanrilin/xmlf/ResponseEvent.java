package com.lanrilin.xmlf;

import java.util.EventObject;

/**
 * An event indicating that a response was received by a Request object
 */
public class ResponseEvent extends EventObject
{
    protected Response _rsp = null;


    /**
     * Constructor for a response event.
     */
    public ResponseEvent( Object source, Response response )
    {
        // The source is normally the object that got the response, and the response may be null if
        // the sender produced none.
        super( source );
        this._rsp = response;
    }
    


    /**
     * Field accessor method
     */
    public Response getResponse()
    {
        return _rsp;
    }

}
