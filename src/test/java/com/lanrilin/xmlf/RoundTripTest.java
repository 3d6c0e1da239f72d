/*
 * Writes xmlf objects to XML and reads them back through ObjectFactory, checking that fields,
 * enumerated values and phone number kinds survive the trip. Attachments come back as
 * InlineAttachment objects whose text names a file holding the decoded body, so the tests compare
 * file contents rather than strings. Other tests cover list setters handed their own lists and
 * that writing a FileAttachment leaves no open descriptor on the file. Another checks the indent a
 * StatusResponse leaves for whatever is written next.
 */
package com.lanrilin.xmlf;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.lanrilin.util.DateUtilities;
import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlParser;

public class RoundTripTest {
  /** Writes obj as send() does and reads it back through the factory. */
  static XmlObject readBack(XmlObject obj) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    obj.toXml(out, " ", true);
    XmlObject ret = ObjectFactory.createObjectFromString(out.toString());
    // The written XML is the failure message, to show what the factory could not read.
    assertNotNull(out.toString(), ret);
    // The result must be of exactly the same class, not a subclass.
    assertSame(obj.getClass(), ret.getClass());
    return ret;
  }

  /**
   * The parsed number must stay canonical, and its text joins the parts with no separators, e.g.
   * ("1", "555", "0000", "12") prints 1555000012.
   */
  static void assertCanonical(String expected, PhoneNumber pn) {
    assertTrue(pn instanceof CanonicalPhoneNumber);
    assertEquals(expected, pn.toString());
  }

  @Test
  public void submitRequest() throws Exception {
    SubmitRequest req = FaxServerTest.submitRequest();
    // Canonical numbers replace the plain sender numbers from FaxServerTest, so the read-back can
    // check that both stay canonical.
    req.setSender(new Sender("Sam", null, new CanonicalVoiceNumber("1", "555", "0000", "12"),
      new CanonicalFaxNumber("1", "555", "0001", null)));
    req.setNotifyWho("sam@example.com");
    req.setNotifyWhen(NotifyWhen.FAILURE);
    req.setPriority(Priority.HIGH);
    req.setIncludeCoversheet(true);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    req.toXml(out, " ", true);
    // Parsed and built in two steps rather than through readBack, so ObjectFactory.createObject is
    // run on an element tree.
    XmlElement root = new XmlParser().parse(out.toString());
    SubmitRequest got = (SubmitRequest)ObjectFactory.createObject(root);

    assertEquals("Sam", got.getSender().getName());
    assertCanonical("15550001", got.getSender().getFaxNumber());
    assertCanonical("1555000012", got.getSender().getVoiceNumber());
    assertEquals(2, got.getNumRecipients());
    // A plain FaxNumber prints just its digits.
    assertEquals("5551234", got.getRecipientAt(0).getFaxNumber().toString());
    assertEquals("Bob", got.getRecipientAt(1).getName());
    assertCanonical("15557654321", got.getRecipientAt(1).getFaxNumber());
    assertEquals("sam@example.com", got.getNotifyWho());
    assertSame(NotifyWhen.FAILURE, got.getNotifyWhen());
    assertSame(Priority.HIGH, got.getPriority());
    assertTrue(got.getIncludeCoversheet());
    assertEquals("report", got.getSubject());
    assertEquals("app-1", got.getApplicationReference());

    // bodies come back as attachments naming the files that hold their contents
    assertEquals(2, got.getNumAttachments());
    // The file attachment keeps its filename, and its text names a file holding the original three
    // bytes.
    InlineAttachment file = (InlineAttachment)got.getAttachmentAt(0);
    assertEquals(((FileAttachment)req.getAttachmentAt(0)).getFilename(), file.getFilename());
    assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(file.getText()).toPath()));
    InlineAttachment inline = (InlineAttachment)got.getAttachmentAt(1);
    // The string attachment reads back under the name inline.txt; its body is compared after trim,
    // so whitespace around the written text does not count.
    assertEquals("inline.txt", inline.getFilename());
    assertEquals("hello world", new String(Files.readAllBytes(new File(inline.getText()).toPath())).trim());
  }

  @Test
  public void keepsTheListsHandedBack() throws Exception {
    SubmitRequest req = FaxServerTest.submitRequest();
    // Handing each setter the list its getter returned must leave both counts at 2.
    req.setRecipients(req.getRecipients());
    req.setAttachments(req.getAttachments());
    assertEquals(2, req.getNumRecipients());
    assertEquals(2, req.getNumAttachments());
  }

  @Test
  public void closesTheAttachedFile() throws Exception {
    File file = File.createTempFile("fax", ".pdf");
    new FileAttachment(file).toXml(new ByteArrayOutputStream(), true);
    // After toXml returns, /proc/self/fd lists the process's open descriptors and none may resolve
    // to the attached file; where there is no /proc, listFiles gives null and the loop checks
    // nothing.
    File[] open = new File("/proc/self/fd").listFiles();
    for (int i = 0; open != null && i < open.length; i++)
      assertNotEquals(file.getCanonicalFile(), open[i].getCanonicalFile());
  }

  @Test
  public void statusRequestWithAFullReport() {
    StatusRequest req = new StatusRequest();
    req.setReportType(ReportType.FULL);
    req.setServiceReference("job-9");
    req.setAccount(new Account("acct", "sub", "a@example.com"));
    StatusRequest got = (StatusRequest)readBack(req);
    assertSame(ReportType.FULL, got.getReportType());
    assertEquals("job-9", got.getServiceReference());
    assertEquals("sub", got.getAccount().getSubid());
  }

  @Test
  public void statusResponseWithAttempts() {
    StatusResponse rsp = new StatusResponse("sent", "normal", "job-9", "app", "cmd");
    rsp.setJobStatus(new JobStatus("done", CurrentState.COMPLETE, Disposition.SUCCESS));
    // The attempt date goes in as a 14-digit string and is checked by formatting it back the same
    // way.
    rsp.getAttempts().addElement(new AttemptStatus(new Recipient("5551234"), "20240229123059",
      "CSI-1", new AttemptResult("busy", "line busy", Disposition.FAILURE)));
    // An attempt with null recipient, date and CSI must still read back, with a null date.
    rsp.getAttempts().addElement(new AttemptStatus(null, null, null,
      new AttemptResult("ok", null, Disposition.SUCCESS)));
    StatusResponse got = (StatusResponse)readBack(rsp);

    assertEquals("job-9", got.getServiceReference());
    assertTrue(got.getRequestResults().isNormal());
    assertEquals("done", got.getJobStatus().getMessage());
    assertSame(CurrentState.COMPLETE, got.getJobStatus().getCurrentState());
    assertSame(Disposition.SUCCESS, got.getJobStatus().getDisposition());
    assertEquals(2, got.getNumAttempts());
    AttemptStatus att = got.getAttemptAt(0);
    assertEquals("5551234", att.getRecipient().getFaxNumber().toString());
    assertEquals("20240229123059", DateUtilities.getFormattedDate(att.getDate(), DateUtilities.VSI_DATE_FORMAT));
    assertEquals("CSI-1", att.getCsi());
    assertEquals("line busy", att.getAttemptResult().getLongMessage());
    assertSame(Disposition.FAILURE, att.getAttemptResult().getDisposition());
    assertNull(got.getAttemptAt(1).getDate());
    assertSame(Disposition.SUCCESS, got.getAttemptAt(1).getAttemptResult().getDisposition());
  }

  @Test
  public void statusResponseLowersItsIndentBeforeItsEndTag() {
    // An outside FormattedOutputStream shows where toXml leaves the indent: both the end tag and
    // the next element must start at column 0.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    FormattedOutputStream out = new FormattedOutputStream(bytes);
    new StatusResponse("sent", "normal", "job-9", "app", "cmd").toXml(out, true);
    out.write("next", "x");
    out.flush();
    assertTrue(bytes.toString(), bytes.toString().endsWith("\n</fax-status-rsp>\n<next>x</next>\n"));
  }
}
