package com.lanrilin.mail;

/***

An POP3MailboxInfo object contains status information about a POP3 mailbox. 

POP3MailboxInfo records the following status information about a POP3 mailbox:

<ul>

 <li> The number of messages in the mailbox.

 <li> The size of the mailbox in bytes.

</ul>

****/

public class POP3MailboxInfo
{
    /**
     * Both fields start at zero, so an object made with the default constructor reports an empty
     * mailbox of zero messages and zero bytes until the data constructor is used.
     */
    int _size = 0, _count = 0;

/*****
 Default constructor.
 </p>
*****/
	public POP3MailboxInfo()
	{
	}

/*****
 Constructor with data.
 </p>
*****/
	public POP3MailboxInfo(int count, int size)
	{
           // Arguments come as count first and size second, which is the reverse of the field
           // declaration order, so callers must pass them in that order.
           _count = count;
           _size = size;
	}

/*****
 Get the size of the mailbox.
 </p>
*****/
	public int getMailboxSize()
	{
            return _size;
	}

/*****
 Get the count of messages in the mailbox.
 </p>
*****/
	public int getMessageCount()
	{
            return _count;
	}

}
