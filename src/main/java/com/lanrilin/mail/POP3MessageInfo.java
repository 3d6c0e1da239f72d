package com.lanrilin.mail;

/***

A POP3MessageInfo object contains a data about a POP3 message. 

POP3MessageInfo records the following information about a POP3 message:

<ul>

 <li> The message number.

 <li> The size of the message in bytes.

 <li> The UID assigned  

</ul>

****/

public class POP3MessageInfo
{
          //  The size of the message or an invalid value
    protected int _size = 0;
          //  The assigned message number or an invalid value
    protected int _number = 0;
          //  The UID assigned in session or null
    protected String _identifier = null;

/*****
 Default constructor.
 </p>
*****/
	protected POP3MessageInfo()
	{
	}

/*****
 Constructor for message number and size.
 </p>
*****/
	public POP3MessageInfo(int number, int size)
	{
           // The identifier stays null here, so callers must check getUniqueIdentifier for null
           // before using it.
           _number = number;
           _size = size;
	}

/*****
 Constructor for message number and UID.
 </p>
*****/
	public POP3MessageInfo(int number, String identifier)
	{
           // This constructor leaves _size at zero, which getMessageSize treats as an invalid
           // value, so a UID listing carries no usable size.
           _number = number;
           _identifier = identifier;
	}

/*****
 Return the assigned message number.
 </p>
*****/
	public int getMessageNumber()
	{
            return _number;
	}

/*****
 Return the size of the message or an invalid (zero or negative) value.
  </p>
*****/
	public int getMessageSize()
	{
            return _size;
	}

/*****
 Get the message's UID or null.
 </p>
*****/
	public String getUniqueIdentifier()
	{
            return _identifier;
	}
        
/*****
 Set the message number.
 </p>
*****/
	public void setMessageNumber(int number)
	{
            _number = number;
	}

/*****
 Set the message size.
 </p>
*****/
	public void setMessageSize(int size)
	{
            _size = size;
	}

/*****
 Set the message's UID.
 </p>
*****/
	public void setUniqueIdentifier(String identifier)
	{
            // No check is made, so passing null clears any UID already set.
            _identifier = identifier;
	}
       
}
