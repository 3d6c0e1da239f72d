package com.lanrilin.servlet;

import java.util.EventListener;

//###########################################################################
/**
Event listener to intercept response events from the dispatch servlet
(commonly a DispatchClient).
*/
//---------------------------------------------------------------------------
public interface DispatchResponseListener extends EventListener {

/**
Signals to the listener if the response has arrived.  This may be called
from different threads, so be sure to synchronize any data changes if
necessary.
*/
//---------------------------------------------------------------------------
void response (DispatchResponseEvent event);
}
