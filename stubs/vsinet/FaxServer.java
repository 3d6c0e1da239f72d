package vsinet;

import com.lanrilin.xml.XmlObject;
import com.lanrilin.xmlf.CancelRequest;
import com.lanrilin.xmlf.CancelResponse;
import com.lanrilin.xmlf.CurrentState;
import com.lanrilin.xmlf.Disposition;
import com.lanrilin.xmlf.JobStatus;
import com.lanrilin.xmlf.ObjectFactory;
import com.lanrilin.xmlf.Recipient;
import com.lanrilin.xmlf.Request;
import com.lanrilin.xmlf.RequestResults;
import com.lanrilin.xmlf.Response;
import com.lanrilin.xmlf.StatusRequest;
import com.lanrilin.xmlf.StatusResponse;
import com.lanrilin.xmlf.SubmitRequest;
import com.lanrilin.xmlf.SubmitResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Stand-in for the xml-fax server, which cannot be had: it listens on the
 * loopback address, reads each fax-submit, fax-status or fax-cancel request
 * with the library's own xmlf classes and answers with its own responses.
 * There is no fax line behind it: jobs stay queued until they are cancelled,
 * and live in memory.
 *
 * Usage: java vsinet.FaxServer port
 */
public class FaxServer extends Thread {
  /** Job status by service reference. */
  protected Hashtable _jobs = new Hashtable();

  protected int _next_job = 1;

  protected ServerSocket _server = null;

  /**
   * Listens on the port (0: any free one) of the loopback address.
   */
  public FaxServer(int port) throws IOException {
    _server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    setDaemon(true);
  }

  public static void main(String[] args) throws IOException {
    FaxServer server = new FaxServer(Integer.parseInt(args[0]));
    System.out.println("fax server stand-in listening on vsinet://localhost:"
      + server.getPort());
    server.run();
  }

  public int getPort() {
    return _server.getLocalPort();
  }

  /** Answers each connection in turn. */
  public void run() {
    while(true) {
      try {
        Socket sock = _server.accept();
        try {
          answer(new BufferedInputStream(sock.getInputStream()), sock.getOutputStream());
        }
        finally {
          sock.close();
        }
      }
      catch(IOException e) {
        if(_server.isClosed())
          return;
      }
    }
  }

  /**
   * Reads one request document, up to the end of its root element, since the
   * client keeps the connection open, and writes one response document.
   */
  protected void answer(InputStream in, OutputStream out) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    String root = null;
    int c;
    while((c = in.read()) >= 0) {
      buf.write(c);
      if(c != '>')
        continue;
      String text = buf.toString();
      if(root == null)
        root = rootName(text);
      if(root != null && text.matches("(?s).*</" + root + "\\s*>"))
        break;
    }

    Response rsp = answer(ObjectFactory.createObjectFromString(buf.toString()));
    if(rsp != null)
      rsp.toXml(out, " ", true);
    out.flush();
  }

  /** The name of the first element in text, or null while it is incomplete. */
  protected static String rootName(String text) {
    String tags = text.replaceAll("(?s)<\\?.*?\\?>|<!--.*?-->", "");
    int lt = tags.indexOf('<');
    if(lt < 0)
      return null;
    String[] names = tags.substring(lt + 1).split("[\\s/>]", 2);
    return names.length > 1 ? names[0] : null;
  }

  /** The response to a request, or null for anything else. */
  protected synchronized Response answer(XmlObject obj) {
    if(obj instanceof SubmitRequest) {
      SubmitRequest req = (SubmitRequest)obj;
      boolean has_fax = false;
      for(int i = 0; i < req.getNumRecipients(); i++) {
        Recipient r = req.getRecipientAt(i);
        if(r.getFaxNumber() != null && r.getFaxNumber().toString().length() > 0)
          has_fax = true;
      }
      if(!has_fax)
        return new SubmitResponse("no recipient with a fax number", "failed",
          null, req.getApplicationReference(), req.getCommandReference());

      String ref = "job-" + _next_job++;
      _jobs.put(ref, new JobStatus("queued", CurrentState.QUEUED, null));
      return new SubmitResponse("queued", "normal", ref,
        req.getApplicationReference(), req.getCommandReference());
    }

    if(obj instanceof StatusRequest) {
      StatusRequest req = (StatusRequest)obj;
      JobStatus job = (JobStatus)_jobs.get(String.valueOf(req.getServiceReference()));
      StatusResponse rsp = (StatusResponse)failedOrNormal(new StatusResponse(), req, job);
      rsp.setJobStatus(job);
      return rsp;
    }

    if(obj instanceof CancelRequest) {
      CancelRequest req = (CancelRequest)obj;
      JobStatus job = (JobStatus)_jobs.get(String.valueOf(req.getServiceReference()));
      if(job != null && job.getCurrentState() != CurrentState.QUEUED)
        return new CancelResponse("job is " + job.getCurrentState(), "failed",
          req.getServiceReference(), req.getApplicationReference(),
          req.getCommandReference());
      if(job != null) {
        job.setCurrentState(CurrentState.COMPLETE);
        job.setDisposition(Disposition.CANCELLED);
        job.setMessage("cancelled");
      }
      return failedOrNormal(new CancelResponse(), req, job);
    }

    return null;
  }

  /** Fills rsp in for req: failed when there is no job. */
  protected static Response failedOrNormal(Response rsp, Request req, JobStatus job) {
    rsp.setServiceReference(req.getServiceReference());
    rsp.setApplicationReference(req.getApplicationReference());
    rsp.setCommandReference(req.getCommandReference());
    if(job == null)
      rsp.setRequestResults(new RequestResults("unknown service reference: "
        + req.getServiceReference(), "failed"));
    else
      rsp.setRequestResults(new RequestResults(job.getMessage(), "normal"));
    return rsp;
  }
}
