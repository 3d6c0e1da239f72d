/*
 * Carries one response to DispatchResponseListener callbacks; DispatchClient.fireResponseEvent
 * builds one event per response, with the client as source, and passes that same event to every
 * registered listener.
 */
package com.lanrilin.servlet;

import java.util.EventObject;

//###########################################################################
/**
Basic event to signal a response has arrived from the dispatch
servlet.
*/
//---------------------------------------------------------------------------
public class DispatchResponseEvent extends EventObject {

  protected DispatchMessage _rsp = null;

//***************************************************************************
public DispatchResponseEvent (Object source, DispatchMessage rsp) {

  super (source);
  _rsp = rsp;
}
//***************************************************************************
public DispatchMessage getResponse () {

  return _rsp;
}
//***************************************************************************
}
