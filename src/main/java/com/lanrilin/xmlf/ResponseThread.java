package com.lanrilin.xmlf;

import com.lanrilin.net.Url;

/**
 * Class whose run() method sends the request on the Url, and then calls the
 * Request object's fireResponseEvent() method.
 */
public class ResponseThread extends Thread
{
    protected Request _request = null;
    protected Url _url = null;
    
    
    /**
     * Constructor.
     * @param url The Url on which to send the request
     * @param request The request which should be responded to.
     *  Users should add themselves as a listener to the request object
     *  in order to get up-call notification of the request's response. 
     */
    public ResponseThread( Url url, Request request )
    {
        this._url = url;
        this._request = request;
    }
    
    
    
    /**
     * Constructor.
     * @param url The url in string form on which to send the request
     * @param request The request which should be responded to.
     *  Users should add themselves as a listener to the request object
     *  in order to get up-call notification of the request's response. 
     */
    public ResponseThread( String url, Request request )
    {
        // The string is parsed when the thread is built, not when it runs.
        this._url = new Url( url );
        this._request = request;
    }
    


    /**
     * Thread's run method, which does all the work.
     */
    public void run()
    {
        // The send blocks this thread, not the caller's. Listeners are called on this thread with
        // whatever send returned, including null.
        Response rsp = _request.send( _url );
        _request.fireResponseEvent( rsp );
    }
}
