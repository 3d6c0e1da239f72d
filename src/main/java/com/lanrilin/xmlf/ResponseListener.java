package com.lanrilin.xmlf;

import java.util.EventListener;

/**
 * A hook for listening to request responses.
 */
public interface ResponseListener extends EventListener
{
    /**
     * Called to give notification of a ResponseEvent.
     */
    public void response( ResponseEvent evt );
}
