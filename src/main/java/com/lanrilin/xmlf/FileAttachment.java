package com.lanrilin.xmlf;

import com.lanrilin.util.Base64Codec;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

import java.io.File;
import java.io.FileInputStream;

/**
 * A document body class used when transmitting file data.
 * as attachments in a fax request document.
 */
public class FileAttachment extends Attachment
{
    /**
     * Null means no file; then the filename is null and no body data is written.
     */
    protected File _file = null;

    /**
     * Construct an empty instance of an object.
     */
	public FileAttachment()
    {
    }

    /**
     * Construct an instance of this object from a file.
     * @param file The file attachment.
     */
	public FileAttachment(File file)
    {
        _file = file;
    }

    /**
     * Construct an instance of this object from the given document.
     * @param filename The attachment's filename.
     */
    public FileAttachment(String filename)
    {
        if (filename != null)
        {
            // The name is trimmed before use, so leading or trailing spaces do not become part of
            // the path.
            _file = new File(filename.trim());
        }
    }

    //--------------------------------------------------------------------------

    public void fromXml(XmlElement input)
    {
        if (input == null)
        {
            // A null input clears the file and content type, but a missing matching child element
            // below leaves them unchanged.
            setFilename(null);
            setContentType(null);
            return;
        }
        if (!input.getName().equals(getXmlTagName()))
        {
            input = input.getSubElement(getXmlTagName());
            if (input == null)
            {
                return;
            }
        }

        // Only file-backed elements give a filename, and the element's data is taken as a path.
        if (input.isFile())
        {
        	// Keeps the backing file from being deleted when the element is finalized, because
        	// this object still refers to it.
        	input.setDeleteFileOnFinalize(false);
            setFilename(input.getData());
        }
        else
        {
            setFilename(null);
        }

        setContentType(input.getAttribute("content-type"));
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Get the transfer encoding that is used for this attachment.
     * @return The transfer encoding.
     */
    public String getContentTransferEncoding()
    {
        // Always "base64", matching how outputData encodes the file; the stored encoding field is
        // ignored.
        return "base64";
    }

    /**
     * Get the filename for this attachment.
     * @return The file name.
     */
    public String getFilename()
    {
        if (_file == null)
        {
            return null;
        }
        // Only the last path part is returned, so the filename attribute holds no directory.
        return _file.getName();
    }
    
    //--------------------------------------------------------------------------

    public void outputData(XmlOutputStream xml_out)
    {
        if (_file == null)
        {
            return;
        }
        // Missing, unreadable or directory paths write an empty body.
        if (_file.isFile() && _file.canRead())
        {
            FileInputStream in = null;
            try
            {
                in = new FileInputStream(_file);
                Base64Codec.encode(in
                    ,xml_out);
            }
            catch (Exception ex)
            {
            }
            finally
            {
                if (in != null)
                {
                    try { in.close(); } catch (Exception x) { }
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    
    /**
     * Set the filename for this attachment.
     * @param filename The filename.
     */
    public void setFilename(String filename)
    {
        // Null clears the file; any other value is trimmed and kept as a path.
        if (filename == null)
        {
            _file = null;
        }
        else
        {
            _file = new File(filename.trim());
        }
    }

}
