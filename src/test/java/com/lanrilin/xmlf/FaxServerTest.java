/*
 * Sends requests over the network to a FaxServer started once on a free loopback port, checking
 * the submit, status and cancel round trips and the failure replies. The server keeps jobs in
 * memory, numbers them in order and leaves each queued until it is cancelled. So every test
 * submits its own job and works only with the reference it gets back. submitRequest builds a full
 * request with two recipients, a sender and two attachments, and RoundTripTest reuses it.
 */
package com.lanrilin.xmlf;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import vsinet.FaxServer;

public class FaxServerTest {
  /**
   * vsinet URL of the shared server, set once before any test runs.
   */
  static String url;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 takes any free port; the server thread is a daemon, so it does not keep the JVM
    // running after the tests.
    FaxServer server = new FaxServer(0);
    server.start();
    url = "vsinet://localhost:" + server.getPort();
  }

  static SubmitRequest submitRequest() throws Exception {
    File file = File.createTempFile("fax", ".pdf");
    Files.write(file.toPath(), new byte[] { 1, 2, 3 });
    SubmitRequest req = new SubmitRequest();
    req.addRecipient(new Recipient("Ann", "Acme", new FaxNumber("5551234"), null));
    // One plain and one canonical fax number, so both kinds go over the wire.
    req.addRecipient(new Recipient("Bob", null,
      new CanonicalFaxNumber("1", "555", "7654321", null), null));
    req.setSender(new Sender("Sam", "Sender Co", new VoiceNumber("5550000"),
      new FaxNumber("5550001")));
    req.setSubject("report");
    req.addAttachment(file);
    req.addStringAttachment("hello world");
    req.setApplicationReference("app-1");
    req.setCommandReference("cmd-1");
    return req;
  }

  static String submit() throws Exception {
    Response rsp = submitRequest().send(url);
    assertTrue(rsp instanceof SubmitResponse);
    // The server's message is the assertion text, so a failure shows why the submit was refused.
    assertTrue(rsp.getRequestResults().getMessage(), rsp.getRequestResults().isNormal());
    assertEquals("app-1", rsp.getApplicationReference());
    assertEquals("cmd-1", rsp.getCommandReference());
    assertNotNull(rsp.getServiceReference());
    return rsp.getServiceReference();
  }

  static JobStatus status(String ref) {
    StatusRequest req = new StatusRequest();
    req.setServiceReference(ref);
    StatusResponse rsp = (StatusResponse)req.send(url);
    assertTrue(rsp.getRequestResults().isNormal());
    assertEquals(ref, rsp.getServiceReference());
    return rsp.getJobStatus();
  }

  @Test
  public void submitsAFax() throws Exception {
    // Two submits must get different service references, since the server counts jobs upward.
    assertNotEquals(submit(), submit());
  }

  @Test
  public void submitsAnInlineAttachmentWithMarkupCharacters() throws Exception {
    String text = "Terms & conditions: price < 500 EUR";
    SubmitRequest req = submitRequest();
    req.addStringAttachment(text);
    RequestResults res = req.send(url).getRequestResults();
    assertTrue(res.getMessage(), res.isNormal());
    // The third attachment is the added text; reading the request back must give it verbatim, with
    // the ampersand and less-than sign intact.
    SubmitRequest got = (SubmitRequest)RoundTripTest.readBack(req);
    String file = ((InlineAttachment)got.getAttachmentAt(2)).getText();
    assertEquals(text, new String(Files.readAllBytes(new File(file).toPath())).trim());
  }

  @Test
  public void asksAJobsStatus() throws Exception {
    JobStatus job = status(submit());
    // A new job stays QUEUED with no disposition, because nothing moves it on.
    assertSame(CurrentState.QUEUED, job.getCurrentState());
    assertNull(job.getDisposition());
  }

  @Test
  public void cancelsAJob() throws Exception {
    String ref = submit();
    CancelRequest req = new CancelRequest();
    req.setServiceReference(ref);
    // The Url overload of send is used here beside the String form used elsewhere.
    Response rsp = req.send(new com.lanrilin.net.Url(url));
    assertTrue(rsp instanceof CancelResponse);
    assertTrue(rsp.getRequestResults().isNormal());
    JobStatus job = status(ref);
    assertSame(CurrentState.COMPLETE, job.getCurrentState());
    assertSame(Disposition.CANCELLED, job.getDisposition());
    // A second cancel fails, because the job is now COMPLETE rather than QUEUED.
    assertTrue(req.send(url).getRequestResults().isFailed());
  }

  @Test
  public void failsUnknownJobsAndSubmitsWithoutRecipients() {
    StatusRequest status = new StatusRequest();
    status.setServiceReference("no-such-job");
    RequestResults res = status.send(url).getRequestResults();
    assertTrue(res.isFailed());
    assertTrue(res.getMessage().contains("no-such-job"));

    SubmitRequest submit = new SubmitRequest();
    // A recipient with a null fax number counts as none, and the server rejects the submit with
    // this exact message.
    submit.addRecipient(new Recipient("Nobody", null, null, null));
    res = submit.send(url).getRequestResults();
    assertTrue(res.isFailed());
    assertEquals("no recipient with a fax number", res.getMessage());
  }

  @Test
  public void sendsInTheBackground() throws Exception {
    // Slot 0 takes the first response and slot 1 the next. Adding the same listener twice must
    // still give one call per send. Otherwise slot 1 would hold a second copy of the normal
    // response and the failure checks below would not hold.
    final Response[] got = new Response[2];
    ResponseListener l = new ResponseListener() {
      public void response(ResponseEvent e) {
        synchronized(got) {
          got[got[0] == null ? 0 : 1] = e.getResponse();
          got.notifyAll();
        }
      }
    };
    SubmitRequest req = submitRequest();
    req.addResponseListener(l);
    req.addResponseListener(l);
    // Binding and closing a socket gives a port with nothing listening, so the second send is
    // refused.
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    // backgroundSend starts while the lock is held, so the listener cannot fill a slot before wait
    // begins. wait releases the lock, and the loop rechecks the slot after a timeout or spurious
    // wakeup.
    synchronized(got) {
      req.backgroundSend(url);
      while(got[0] == null)
        got.wait(10000);
      assertTrue(got[0].getRequestResults().isNormal());

      req.backgroundSend("vsinet://localhost:" + closed.getLocalPort());
      while(got[1] == null)
        got.wait(10000);
    }
    RequestResults res = got[1].getRequestResults();
    // A failed background send still delivers a SubmitResponse, whose message mentions the refused
    // connection.
    assertTrue(got[1] instanceof SubmitResponse);
    assertTrue(res.isFailed());
    assertTrue(res.getMessage(), res.getMessage().contains("refused"));
  }
}
