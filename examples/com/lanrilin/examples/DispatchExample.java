package com.lanrilin.examples;

import com.lanrilin.servlet.DispatchClient;
import com.lanrilin.servlet.DispatchMessage;
import com.lanrilin.servlet.DispatchServlet;
import com.lanrilin.servlet.DispatchServletSnapin;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xmlf.CancelRequest;
import com.lanrilin.xmlf.FaxNumber;
import com.lanrilin.xmlf.ObjectFactory;
import com.lanrilin.xmlf.Recipient;
import com.lanrilin.xmlf.Response;
import com.lanrilin.xmlf.StatusRequest;
import com.lanrilin.xmlf.SubmitRequest;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Runs a dispatch servlet in embedded Jetty and calls it with a
 * DispatchClient; given the URL of a running fax server (such as the
 * stand-in, vsinet://localhost:2996), submits a fax, asks its status and
 * cancels it.
 */
public class DispatchExample
{
	/** A dispatch servlet whose one snapin, "echo", answers with the body it was sent. */
	public static class EchoServlet extends DispatchServlet
	{
		/**
		 * The xmlf factory lets object bodies such as a StatusRequest travel as XML and come back
		 * as objects, not as text.
		 */
		public XmlObjectFactory createObjectFactory()
		{
			return ObjectFactory.getInstance();
		}

		public void initialize()
		{
			// The name "echo" is what clients pass to send() to reach this snapin.
			addSnapin(new DispatchServletSnapin() {
				public String getName() { return "echo"; }

				public Object process(DispatchServlet servlet, DispatchMessage dispatch_req)
				{
					// The body is returned unchanged, so a reply shows what the servlet parsed.
					return dispatch_req.getBody();
				}
			});
		}
	}

	/**
	 * Starts Jetty on a free loopback port with servlet at /dispatch.
	 * @return the servlet's URL.
	 */
	public static String start(DispatchServlet servlet) throws Exception
	{
		// Port 0 takes any free port, and binding to loopback keeps the servlet off other
		// interfaces.
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(servlet), "/dispatch");
		server.setHandler(context);
		server.start();
		return "http://localhost/dispatch:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();
	}

	public static void main(String[] args) throws Exception
	{
		String url = start(new EchoServlet());
		DispatchClient client = new DispatchClient(ObjectFactory.getInstance());
		System.out.println("dispatch servlet at " + url + " answers:");
		client.send("echo", "ref-1", "hello", url).toXml(System.out, "  ", true);

		if (args.length > 0)
		{
			SubmitRequest submit = new SubmitRequest();
			submit.addRecipient(new Recipient("Ann", "Acme", new FaxNumber("5551234"), null));
			submit.setSubject("hello");
			submit.addStringAttachment("hello from the example");
			System.out.println("\nfax server at " + args[0] + " answers:");
			// The service reference in this response is the handle for the job. Status and cancel
			// below need it.
			Response submitted = submit.send(args[0]);
			submitted.toXml(System.out, " ", true);

			StatusRequest status = new StatusRequest();
			status.setServiceReference(submitted.getServiceReference());
			status.send(args[0]).toXml(System.out, " ", true);

			CancelRequest cancel = new CancelRequest();
			cancel.setServiceReference(submitted.getServiceReference());
			cancel.send(args[0]).toXml(System.out, " ", true);
			// Status is asked again after the cancel to show how the job changed.
			status.send(args[0]).toXml(System.out, " ", true);
		}
		// The started Jetty server would otherwise keep the program running.
		System.exit(0);
	}
}
