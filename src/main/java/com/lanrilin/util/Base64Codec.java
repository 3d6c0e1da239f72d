package com.lanrilin.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Base64 encoding and decoding of bodies in XML documents.
 */
public class Base64Codec
{
	private Base64Codec()
	{
	}

	/**
	 * Encodes the first len bytes of data.
	 */
	public static byte[] encode(byte[] data, int len)
	{
		// A null array gives null, not an exception. A len beyond data.length throws from
		// arraycopy.
		if (data == null)
			return null;

		// Only the first len bytes are encoded, e.g. len 3 of a 10-byte buffer gives 4 characters.
		byte[] buf = new byte[len];
		System.arraycopy(data, 0, buf, 0, len);
		return Base64.getEncoder().encode(buf);
	}

	/**
	 * Encodes all of in to out; out is left open.
	 */
	public static void encode(InputStream in, OutputStream out)
		throws IOException
	{
		// The whole stream is held in memory and encoded in one piece, with no line breaks.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0)
			buf.write(chunk, 0, n);

		out.write(Base64.getEncoder().encode(buf.toByteArray()));
	}

	/**
	 * Decodes data, skipping white space and line breaks.
	 */
	public static byte[] decode(byte[] data)
	{
		// The MIME decoder ignores characters outside the alphabet, so line-wrapped bodies decode.
		return Base64.getMimeDecoder().decode(data);
	}

	/**
	 * Decodes data to out, skipping white space and line breaks.
	 */
	public static void decode(byte[] data, OutputStream out)
		throws IOException
	{
		out.write(decode(data));
	}
}
