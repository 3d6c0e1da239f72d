package com.lanrilin.net;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;

/**
 * Tests how Url splits text into protocol, host, file name and port, and checks that TCP and HTTP
 * transports give up after their factory's timeout.
 */
public class UrlTest
{
	static String parts(Url u)
	{
		// Joins the four parts with | so one string compares them all; an absent part prints as
		// null and an absent port as -1.
		return u.getProtocol() + "|" + u.getHost() + "|" + u.getFilename() + "|" + u.getPort();
	}

	@Test
	public void parsesItsForms()
	{
		// The port comes after the path, as in file:8080; surrounding spaces are trimmed, and a
		// missing protocol or host stays null.
		assertEquals("http|localhost|/path/file|8080", parts(new Url("http://localhost/path/file:8080")));
		assertEquals("vsinet|fax.example|null|2996", parts(new Url(" vsinet://fax.example:2996 ")));
		assertEquals("http|host|/dispatch|-1", parts(new Url("http://host/dispatch")));
		assertEquals("null|null|/local/file|21", parts(new Url("/local/file:21")));
		assertEquals("file|null|/tmp/x|-1", parts(new Url("file:/tmp/x")));
		assertEquals("null|null|null|-1", parts(new Url(null)));
	}

	@Test
	public void writesOneSlashBeforeTheFilename()
	{
		assertEquals("http://localhost/dispatch:8080", new Url("http://localhost/dispatch:8080").toString());
	}

	@Test(timeout = 5000)
	public void transportsGiveUpAfterTheirFactorysTimeout() throws Exception
	{
		// accepts through its backlog, and never answers
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		try
		{
			// The 500 ms timeout set on the factory carries over to the transport it creates, so
			// the read must throw well within the test's 5 s limit.
			TcpTransport tcp = new TcpTransport("tcp", silent.getLocalPort());
			tcp.setTimeout(500);
			Transport t = tcp.createTransport("tcp://localhost");
			InputStream in = t.getInputStream();
			try
			{
				in.read();
				fail();
			}
			catch (SocketTimeoutException e) { }

			HttpTransport http = new HttpTransport();
			http.setTimeout(500);
			t = http.createTransport("http://localhost/x:" + silent.getLocalPort());
			t.getOutputStream().write('x');
			// HTTP reports a timeout differently: getInputStream gives null and getLastError holds
			// the message.
			assertNull(t.getInputStream());
			assertTrue(t.getLastError(), t.getLastError().contains("timed out"));
		}
		finally { silent.close(); }
	}
}
