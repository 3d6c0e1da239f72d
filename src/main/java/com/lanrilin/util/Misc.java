package com.lanrilin.util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Small helpers for files, strings and hosts.
 */
public class Misc
{
	private Misc()
	{
	}

	/**
	 * Creates a new empty file in dir named after name, adding a number before
	 * the extension when a file of that name is there already.
	 * @return the path of the new file.
	 */
	public static String createUniqueFile(String dir, String name)
		throws IOException
	{
		// Only a dot after the first character starts the extension. "report.txt" tries
		// report1.txt, report2.txt; ".profile" becomes .profile1.
		int dot = name.lastIndexOf('.');
		String base = (dot > 0) ? name.substring(0, dot) : name;
		String ext = (dot > 0) ? name.substring(dot) : "";

		File f = new File(dir, name);
		// createNewFile is false when the name is taken, so numbering begins at 1 and goes on
		// until a free name is made.
		for (int i = 1; !f.createNewFile(); i++)
			f = new File(dir, base + i + ext);

		return f.getPath();
	}

	/**
	 * The last quad of the host's IPv4 address (null: this machine), or 2 when
	 * it cannot be found.
	 */
	public static long getInetAddress(String host)
	{
		try
		{
			InetAddress addr = (host == null) ? InetAddress.getLocalHost() : InetAddress.getByName(host);
			byte[] quads = addr.getAddress();
			// IPv6 addresses also give 2.
			if (quads.length != 4)
				return 2;

			return quads[3] & 0xff;
		}
		catch (IOException e)
		{
			return 2;
		}
	}

	public static String getSystemTmpDirectory()
	{
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Splits s at each delim, keeping empty pieces.
	 */
	public static String[] splitDelimitedString(String s, String delim)
	{
		Vector pieces = new Vector();
		int start = 0;
		int end;
		// For example, "a,,b" at "," gives a, "", b, and a trailing delimiter gives a trailing
		// empty piece.
		while ((end = s.indexOf(delim, start)) >= 0)
		{
			pieces.addElement(s.substring(start, end));
			start = end + delim.length();
		}
		pieces.addElement(s.substring(start));

		String[] ret = new String[pieces.size()];
		pieces.copyInto(ret);
		return ret;
	}
}
