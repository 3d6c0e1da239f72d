package com.lanrilin.servlet;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrilin.examples.DispatchExample;
import com.lanrilin.net.HttpTransport;
import com.lanrilin.net.Transport;
import com.lanrilin.xmlf.StatusRequest;

/**
 * Runs the example's echo servlet once for the class and sends it requests through DispatchClient
 * and through raw HTTP posts. It checks that replies keep the request's name, reference and body,
 * that errors come back as messages with the error flag set, that background sends reach a
 * listener, and how properties are read.
 */
public class DispatchServletTest
{
	/**
	 * Shared by all tests; startServlet binds it to a free loopback port once, and url keeps its
	 * address.
	 */
	static DispatchServlet servlet = new DispatchExample.EchoServlet();
	static String url;
	static DispatchClient client = new DispatchClient(com.lanrilin.xmlf.ObjectFactory.getInstance());

	@BeforeClass
	public static void startServlet() throws Exception
	{
		url = DispatchExample.start(servlet);
	}

	/** Posts raw text to the servlet and reads its answer. */
	static DispatchMessage post(String text) throws Exception
	{
		// Skips DispatchClient so wrong or broken XML can reach the servlet; the reply is still
		// parsed as a DispatchMessage.
		Transport trans = new HttpTransport().createTransport(url);
		OutputStream out = trans.getOutputStream();
		out.write(text.getBytes());
		out.flush();
		return (DispatchMessage)ObjectFactory.createObject(trans.getInputStream());
	}

	@Test
	public void routesTextAndObjectBodiesToTheSnapin()
	{
		// The & and < in the body must survive escaping both ways; an object body must come back
		// as the same type with its fields.
		DispatchMessage rsp = client.send("echo", "r1", "hello & <bye>", url);
		assertFalse(rsp.getError());
		assertEquals("echo", rsp.getName());
		assertEquals("r1", rsp.getReference());
		assertEquals("hello & <bye>", rsp.getBody());

		StatusRequest req = new StatusRequest();
		req.setServiceReference("job-7");
		rsp = client.send("echo", "r2", req, url);
		assertFalse(rsp.getError());
		assertEquals("r2", rsp.getReference());
		assertEquals("job-7", ((StatusRequest)rsp.getBody()).getServiceReference());
	}

	@Test
	public void answersErrors() throws Exception
	{
		DispatchMessage rsp = client.send("nope", "r3", "x", url);
		assertTrue(rsp.getError());
		assertEquals("r3", rsp.getReference());
		assertEquals("nope request snapin not found", rsp.getBody());

		// Well-formed XML of another kind and a cut-off dispatch message give different error
		// texts.
		rsp = post("<fax-status><service-reference>1</service-reference></fax-status>");
		assertTrue(rsp.getError());
		assertEquals("XML does not contain a dispatch request", rsp.getBody());

		rsp = post("<dispatch-message><name>echo</name>");
		assertTrue(rsp.getError());
		assertTrue((String)rsp.getBody(), ((String)rsp.getBody()).startsWith("couldn't create object"));
	}

	@Test
	public void givesAnErrorMessageWhenTheServerCannotBeReached() throws Exception
	{
		// Opening and then closing a socket gives a port that is most likely unused, so the
		// connection is refused; the client turns this into an error reply that keeps the
		// reference.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		DispatchMessage rsp = client.send("echo", "r4", "x", "http://localhost/dispatch:" + closed.getLocalPort());
		assertTrue(rsp.getError());
		assertEquals("r4", rsp.getReference());
		assertTrue((String)rsp.getBody(), ((String)rsp.getBody()).contains("refused"));
	}

	@Test
	public void sendsInTheBackground() throws Exception
	{
		final DispatchResponseEvent[] got = new DispatchResponseEvent[1];
		DispatchClient bg = new DispatchClient(ObjectFactory.getInstance());
		bg.addResponseListener(new DispatchResponseListener() {
			public void response(DispatchResponseEvent event)
			{
				synchronized (got) { got[0] = event; got.notifyAll(); }
			}
		});
		// The lock is taken before backgroundSend, so the listener cannot notify before wait
		// starts; the loop repeats the wait if it wakes early.
		synchronized (got)
		{
			bg.backgroundSend("echo", "r5", "later", url);
			while (got[0] == null) got.wait(10000);
		}
		assertSame(bg, got[0].getSource());
		assertEquals("r5", got[0].getResponse().getReference());
		assertEquals("later", got[0].getResponse().getBody());
	}

	@Test
	public void readsProperties() throws Exception
	{
		// A missing file does not throw; getPropertyMessage fills {0} and {1} from the arguments,
		// returns the pattern unfilled for null arguments, and uses an unknown key as the pattern
		// itself.
		servlet.loadProperties("missing.properties");
		servlet.loadProperties("/dispatch-test.properties");
		assertEquals("hello Ann, you are number 7", servlet.getPropertyMessage("greeting", new Object[] { "Ann", 7 }));
		assertEquals("hello {0}, you are number {1}", servlet.getPropertyMessage("greeting", null));
		assertEquals("no x", servlet.getPropertyMessage("no {0}", new Object[] { "x" }));
		// For an unknown key, splitProperty gives null without a delimiter but an empty array when
		// one is given.
		assertArrayEquals(new String[] { "apple", "pear", "plum" }, servlet.splitProperty("fruits"));
		assertNull(servlet.splitProperty("none"));
		assertEquals(0, servlet.splitProperty("none", " ").length);
	}
}
