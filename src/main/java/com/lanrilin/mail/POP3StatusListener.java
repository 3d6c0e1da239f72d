package com.lanrilin.mail;

import java.util.EventListener;

/***

POP3StatusListener provides a listener to monitor status and program progress of POP3 server activity. An implementation of this
interface should be given by the client programmer to monitor POP3 status values.

****/

public interface POP3StatusListener extends EventListener
{

/*****
 Take action based on the POP3 status/program progress event value.
 </p>
*****/
    void pop3Status(MailStatusEvent e);
}
