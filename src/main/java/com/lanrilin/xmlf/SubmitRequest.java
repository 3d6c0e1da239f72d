/*
 * Fax submission request. On top of Request's shared fields it holds recipients, attachments, an
 * optional sender, a subject, a cover-sheet flag, an email-notification address with its timing, a
 * priority and a resolution. fromXml resets all of these to their defaults, lets Request parse the
 * shared fields, then reads the attributes and the email-notification, sender, recipient, subject
 * and content children. toXml writes them back under the current tag name in a fixed order:
 * account, recipients, sender, notification, subject, content, then application and command
 * references. Recipients and attachments live in Vectors that the getters hand out directly, and
 * the indexed accessors check bounds against the current size.
 */
package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.File;
import java.io.OutputStream;
import java.util.Vector;

/**
 * An xml-fax submit request.
 */
public class SubmitRequest extends Request
{
    /**
     * Holds Attachment objects of any kind. Their order here is the order they appear inside the
     * content element.
     */
    protected Vector _attachments = new Vector();
    protected Vector _recipients = new Vector();
    protected Sender _sender = null;
    protected String _subject = null;
    
    /**
     * These initial values match the defaults that fromXml restores before parsing.
     */
    protected boolean _include_coversheet = false;
    protected String _notify_who = null;
    protected NotifyWhen _notify_when = NotifyWhen.NEVER;
    protected Priority _priority = Priority.NORMAL;
    protected Resolution _resolution = Resolution.FINE;

    /**
     * getXmlTagName and setXmlTagName here read and write this field.
     */
    protected String _tag = "fax-submit";
    
    
       
    /**
     * Adds a new attachment to the submit request.
     */
    public synchronized void addAttachment( Attachment anAttachment )
    {
        // A null argument is ignored without error, as in the other add methods.
        if( anAttachment != null )
            _attachments.addElement( anAttachment );
    }


    
    /**
     * Adds a new attachment to the submit request.
     */
    public synchronized void addAttachment( File attachment )
    {
        // The File is wrapped in a FileAttachment. The String-path overload below does the same
        // from a path.
        if( attachment != null )
            _attachments.addElement( new FileAttachment( attachment ) );
    }


    
    /**
     * Adds a new attachment to the submit request.
     */
    public synchronized void addAttachment( String path )
    {
        if( path != null )
            _attachments.addElement( new FileAttachment( path ) );
    }

        

    /**
     * Adds a new recipient to the submit request.
     */        
    public synchronized void addRecipient( Recipient recipient )
    {
        if( recipient != null )
            _recipients.addElement( recipient );
    }


    
    /**
     * Adds a new String attachment to the submit request.
     */
    public synchronized void addStringAttachment( String text )
    {
        // The text is wrapped in an InlineAttachment, the same type fromXml builds from body
        // elements.
        if( text != null )
            _attachments.addElement( new InlineAttachment( text ) );
    }


    
    /**
     * Removes all attachments in the submit request.
     */
    public void clearAttachments()
    {
        // Empties the Vector in place, so any reference obtained from getAttachments also becomes
        // empty.
        _attachments.setSize( 0 );
    }


    
    /**
     * @see com.lanrilin.xml.XmlObject#fromXml(com.lanrilin.xml.XmlElement)
     */
    public void fromXml( XmlElement root )
    {
        // Defaults are restored before the null check, so a null root leaves a fresh request.
        // Request.fromXml is not called in that case, so the fields it handles stay as they were.
        _attachments.setSize( 0 );
        _recipients.setSize( 0 );
        _sender = null;
        _subject = null;
        
        _include_coversheet = false;
        _notify_who = null;
        _notify_when = NotifyWhen.NEVER;
        _priority = Priority.NORMAL;
        _resolution = Resolution.FINE;


        if( root == null )
            return;


        super.fromXml( root );

        // Each attribute value goes through fromString even when the attribute is missing. The
        // FINE and NORMAL defaults set above are then replaced by whatever fromString returns for
        // it.
        this.setResolution( Resolution.fromString( root.getAttribute( "resolution" ) ) );
        this.setPriority( Priority.fromString( root.getAttribute( "priority" ) ) );
        // Uses the String overload, so yes, true or on in any letter case turns the cover sheet
        // on. Any other value, or a missing attribute, turns it off.
        this.setIncludeCoversheet( root.getAttribute( "coversheet" ) );

        // Read only when the element exists. Its text becomes the notify address and its when
        // attribute goes through NotifyWhen.fromString; otherwise the null address and NEVER stay.
        XmlElement email_notification = root.getSubElement( "email-notification" );
        if( email_notification != null )
        {
            this.setNotifyWho( email_notification.getData() );
            this.setNotifyWhen( email_notification.getAttribute( "when" ) );
        }
        

        // The sender element is parsed through Sender's XmlElement constructor. Without one the
        // sender stays null.
        XmlElement sender = root.getSubElement( "sender" );
        if( sender != null )
            _sender = new Sender( sender );


        int n_sub_elements = root.getNumSubElements();
        // Every direct child named recipient, matched ignoring case, is added in document order.
        // Other children are skipped.
        for( int si = 0; si < n_sub_elements; si++ )
        {
            XmlElement recipient = root.getSubElementAt( si );
            
            if( recipient.getName().equalsIgnoreCase( "recipient" ) )
            {
                Recipient a_recipient = new Recipient( recipient );
                _recipients.addElement( a_recipient );
            }
        }


        this.setSubject( root.getData( "subject" ) );        

        // Only body children of content become attachments, each as an InlineAttachment. Other
        // children of content are ignored.
        XmlElement content = root.getSubElement( "content" );
        if( content != null )        
        {
            int n_content_elements = content.getNumSubElements();
            for( int si = 0; si < n_content_elements; si++ )
            {
                XmlElement attachment = content.getSubElementAt( si );
                
                if( attachment.getName().equalsIgnoreCase( "body" ) )
                {
                    InlineAttachment an_attachment = new InlineAttachment( attachment );
                    _attachments.addElement( an_attachment );
                }
            }
        }

    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized Attachment getAttachmentAt( int idx ) throws ArrayIndexOutOfBoundsException
    {
        // For example, with 2 attachments, idx 2 or -1 throws before the Vector is touched.
        if( idx < 0 || idx >= this.getNumAttachments() )    
            throw new ArrayIndexOutOfBoundsException();
        
        return (Attachment) _attachments.elementAt( idx );
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized Vector getAttachments()
    {
        // The live list is returned, not a copy.
        return _attachments;
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized boolean getIncludeCoversheet()
    {
        return _include_coversheet;
    }
    

    
    /**
     * Field accessor method.
     */
    public synchronized NotifyWhen getNotifyWhen()
    {
        return _notify_when;
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized String getNotifyWho()
    {
        return _notify_who;
    }

    
    
    /**
     * Field accessor method.
     */
    public synchronized int getNumAttachments()
    {
        return _attachments.size();
    }

    

    /**
     * Field accessor method.
     */
    public synchronized int getNumRecipients()
    {
        return _recipients.size();
    }
    


    /**
     * Field accessor method.
     */
    public synchronized Priority getPriority()
    {
        return _priority;
    }

        

    /**
     * Field accessor method.
     */
    public synchronized Recipient getRecipientAt( int idx ) throws ArrayIndexOutOfBoundsException
    {
        if( idx < 0 || idx >= this.getNumRecipients() )    
            throw new ArrayIndexOutOfBoundsException();
        
        return (Recipient) _recipients.elementAt( idx );
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized Vector getRecipients()
    {
        return _recipients;
    }

        

    /**
     * Field accessor method.
     */
    public synchronized Resolution getResolution()
    {
        return _resolution;
    }

        

    /**
     * Field accessor method.
     */
    public synchronized Sender getSender()
    {
        return _sender;
    }

        

    /**
     * Field accessor method.
     */
    public synchronized String getSubject()
    {
        return _subject;
    }

    

    /**
     * 
     * @see com.lanrilin.xml.XmlObject#getXmlTagName()
     */
    public synchronized String getXmlTagName()
    {
        return _tag;
    }
    
    

    /**
     * @see com.lanrilin.xml.XmlObject#isValid()
     */
    public boolean isValid()
    {
        return true;
    }
    
    
        

    /**
     * Field set method.
     */
    public synchronized void setAttachments( Vector attachments )
    {
        // The current list is emptied before being swapped, so a Vector obtained earlier from
        // getAttachments is cleared too, unless it is the one handed back. A null argument leaves
        // an empty list.
        if( attachments != _attachments )
            _attachments.setSize( 0 );
        
        // The caller's Vector object is adopted, so later changes the caller makes to it appear in
        // this request.
        if( attachments != null )
            _attachments = attachments;
    }
    
    

    /**
     * Field set method.
     */
    public synchronized void setAttacmentAt( int idx, Attachment attachment )
        throws ArrayIndexOutOfBoundsException
    {
        // Only replaces an existing slot. addAttachment is the way to grow the list.
        if( idx < 0 || idx >= this.getNumAttachments() )    
            throw new ArrayIndexOutOfBoundsException();
        
        _attachments.setElementAt( attachment, idx );
    }
    
    

    /**
     * Field set method.
     */
    public synchronized void setIncludeCoversheet( 
        String include_coversheet
    )
    {
        // Matching ignores case. For example, "Yes" or "ON" gives true, while "1", "no" or null
        // gives false.
        if( include_coversheet == null )
            this._include_coversheet = false;
        else if( include_coversheet.equalsIgnoreCase( "yes" ) )
            this._include_coversheet = true;
        else if( include_coversheet.equalsIgnoreCase( "true" ) )
            this._include_coversheet = true;
        else if( include_coversheet.equalsIgnoreCase( "on" ) )
            this._include_coversheet = true;
        else
            this._include_coversheet = false;
    }
    
    
    
    /**
     * Field set method.
     */
    public synchronized void setIncludeCoversheet( 
        boolean include_coversheet
    )
    {
        this._include_coversheet = include_coversheet;
    }

    
    
    /**
     * Field set method.
     */
    public synchronized void setNotifyWhen( NotifyWhen notify_when )
    {
        this._notify_when = notify_when;
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setNotifyWhen( String notify_when )
    {
        // The text goes through NotifyWhen.fromString, and its result is stored as-is.
        this._notify_when = NotifyWhen.fromString( notify_when );
    }
  
    

    /**
     * Field set method.
     */
    public synchronized void setNotifyWho( String notify_who )
    {
        this._notify_who = notify_who;
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setPriority( Priority priority )
    {
        this._priority = priority;
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setPriority( String priority )
    {
        // The text goes through Priority.fromString, and its result is stored as-is.
        this._priority = Priority.fromString( priority );
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setRecipientAt( int idx, Recipient recipient )
        throws ArrayIndexOutOfBoundsException
    {
        // For example, with 3 recipients, any idx outside 0 to 2 throws.
        if( idx < 0 || idx >= this.getNumRecipients() )    
            throw new ArrayIndexOutOfBoundsException();
        
        _recipients.setElementAt( recipient, idx );
    }
    
    
    
    /**
     * Field set method.
     */
    public synchronized void setRecipients( Vector recipients )
    {
        // The identity check means passing back the Vector from getRecipients keeps its contents.
        // Any other argument empties the current list first, and a null argument leaves an empty
        // list.
        if( recipients != _recipients )
            _recipients.setSize( 0 );
        
        if( recipients != null )
            _recipients = recipients;
    }
    

    
    /**
     * Field set method.
     */
    public synchronized void setResolution( Resolution resolution )
    {
        this._resolution = resolution;
    }
        

    
    /**
     * Field set method.
     */
    public synchronized void setResolution( String resolution )
    {
        // The text goes through Resolution.fromString, and its result is stored as-is.
        this._resolution = Resolution.fromString( resolution );
    }
        

    
    /**
     * Field set method.
     */
    public synchronized void setSender( Sender sender )
    {
        this._sender = sender;
    }
        

    
    /**
     * Field set method.
     */
    public synchronized void setSubject( String subject )
    {
        this._subject = subject;
    }
        
    

    /**
     * @see com.lanrilin.xml.XmlObject#setXmlTagName(java.lang.String)
     */
    public synchronized void setXmlTagName( String tag )
    {
        this._tag = tag;
    }
    
    
    
    /**
     * @see com.lanrilin.xml.XmlObject#toXml(java.io.OutputStream,
     *  java.lang.String, boolean)
     */
    public void toXml( OutputStream stream, String xmlns, boolean include_full_content )
    {
        XmlOutputStream out = null;
    
        if( stream instanceof XmlOutputStream )
            out = (XmlOutputStream)stream;
        else
            out = new FormattedOutputStream( stream );
        
        this.toXml( out, include_full_content );
    }

    
    
    /**
     * @see com.lanrilin.xml.XmlObject#toXml(java.io.OutputStream, boolean)
     */
    public void toXml( OutputStream stream, boolean include_full_content )
    {
        XmlOutputStream out = null;
    
        if( stream instanceof XmlOutputStream )
            out = (XmlOutputStream)stream;
        else
            out = new RawOutputStream( stream );
        

        // Resolution and priority are added only when non-null, but coversheet is always present
        // as yes or no. For example, a default request carries the FINE and NORMAL strings and
        // coversheet="no".
        XmlAttributeList attributes = new XmlAttributeList();

        if( this.getResponseFormat() != null )
            attributes.add( "response-format", this.getResponseFormat().toString() );
        if( this.getResolution() != null )
            attributes.add( "resolution", this.getResolution().toString() );
        if( this.getPriority() != null )
            attributes.add( "priority", this.getPriority().toString() );
        attributes.add( "coversheet", this.getIncludeCoversheet() ? "yes" : "no" );

        out.writeStartTag( this.getXmlTagName(), attributes, false );
    
        if( out instanceof FormattedOutputStream )    
            ((FormattedOutputStream)out).incrementIndent();


        // The account, when set, is the first child element.
        XmlObject account = this.getAccount();
        if( account != null )        
            account.toXml( out, include_full_content );


        int n_recipients = this.getNumRecipients();
        // Recipients, and the sender below, are always written with include_full_content false,
        // whatever the caller passed.
        for( int i = 0; i < n_recipients; i++ )
            this.getRecipientAt( i ).toXml( out, false );


        if( this.getSender() != null )
            this.getSender().toXml( out, false );


        // The element is written only when an address is set. The attribute list is cleared and
        // reused, so the start-tag attributes are not repeated on it.
        if( this.getNotifyWho() != null )                
        {
            attributes.clear();
            if( this.getNotifyWhen() != null )
                attributes.add( "when", this.getNotifyWhen().toString() );
            
            out.writeStartTag( "email-notification", attributes, false );
            // The address goes between the email-notification tags, which is where fromXml reads
            // it back with getData.
            out.write( null, this.getNotifyWho() );
            out.writeEndTag( "email-notification" );
        }


        out.write( "subject", this.getSubject() );
            
        
        // Every attachment is written inside content with the caller's include_full_content flag,
        // in list order.
        out.writeStartTag( "content" );
        if( out instanceof FormattedOutputStream )            
            ((FormattedOutputStream)out).incrementIndent();

        
        int n_attachments = this.getNumAttachments();
        for( int i = 0; i < n_attachments; i++ )
            this.getAttachmentAt( i ).toXml( out, include_full_content );


        if( out instanceof FormattedOutputStream )    
            ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag( "content" );


        // Only the application and command references are written here, so no service-reference
        // element appears in a submit request.
        out.write( "application-reference", this.getApplicationReference() );
        out.write( "command-reference", this.getCommandReference() );

    
        // Undoes the indent step taken after the outer start tag. The content block balances its
        // own step before this.
        if( out instanceof FormattedOutputStream )    
            ((FormattedOutputStream)out).decrementIndent();
    
        out.writeEndTag( this.getXmlTagName() );
    }
    
}
