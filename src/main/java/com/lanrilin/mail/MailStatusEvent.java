package com.lanrilin.mail;

import java.util.EventObject;

/***

A MailStatusEvent carries a status/program progress value of mail server activity to a listener.

****/

public class MailStatusEvent extends EventObject
{
    /**
     * This is zero until set; the constructor always overwrites it.
     */
    protected int _status = 0;

/*****
 Constructor with the source and the status value.
 </p>
*****/
	public MailStatusEvent(Object source, int status)
	{
           // EventObject throws on a null source.
           super(source);
           _status = status;
	}

/*****
 Get the status value.
 </p>
*****/
	public int getStatus()
	{
            return _status;
	}

}
