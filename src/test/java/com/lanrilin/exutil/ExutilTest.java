package com.lanrilin.exutil;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Tests the exutil helpers one behavior at a time: Log's stamps, threshold and appending, Queue's
 * blocking wait, Registry's bind rules and listing under concurrent change, SortedVector's
 * ordering, and States' lookups.
 */
public class ExutilTest
{
	@Test
	public void logsToAStreamAndAFile() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Log log = new Log(new PrintStream(bytes));
		log.println("first");
		// After setTimeStamp(null), lines carry no stamp; the DEBUG_THRESHOLD line is dropped
		// until setThreshold lets that level through.
		log.setTimeStamp(null);
		log.println("dropped", Log.DEBUG_THRESHOLD);
		log.setThreshold(Log.DEBUG_THRESHOLD);
		log.println("debug", Log.DEBUG_THRESHOLD);
		log.flush();
		// Splitting on an optional carriage return makes the check work with either line
		// separator; the first line has the default stamp of two-digit fields, as [nn/nn
		// nn:nn:nn].
		String[] lines = bytes.toString().split("\r?\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].matches("\\[\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\] first"));
		assertEquals("debug", lines[1]);

		File f = File.createTempFile("log", ".txt");
		Files.write(f.toPath(), "old\n".getBytes());
		// The old line survives, so a file log appends; the quoted 'at' pattern is literal text,
		// giving "at new".
		Log fileLog = new Log("test", f.getPath());
		fileLog.setTimeStamp("'at'");
		fileLog.println("new");
		fileLog.flush();
		assertEquals(Arrays.asList("old", "at new"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void queuesAndWaits() throws Exception
	{
		final Queue q = new Queue();
		try
		{
			// peek on an empty queue throws rather than returning null.
			q.peek();
			fail();
		}
		catch (EmptyQueueException e) { }
		Thread producer = new Thread() {
			public void run()
			{
				// The producer sleeps first, so waitForObject(0) must wait for "a" to arrive
				// rather than find it already queued.
				try { Thread.sleep(100); } catch (InterruptedException e) { }
				q.put("a");
				q.put("b");
			}
		};
		producer.start();
		assertEquals("a", q.waitForObject(0));
		producer.join();
		// Once "a" is taken, "b" is at the front, so search gives position 0.
		assertEquals(0, q.search("b"));
		assertEquals("b", q.get());
		assertTrue(q.empty());
	}

	@Test
	public void bindsLooksUpAndUnbinds() throws Exception
	{
		Registry r = new Registry();
		// An empty registry lists null, not an empty array.
		assertNull(r.list());
		r.bind("one", new Integer(1));
		try
		{
			r.bind("one", new Integer(2));
			fail();
		}
		catch (AlreadyBoundException e) { assertEquals("\"one\" is already bound", e.getMessage()); }
		assertEquals(new Integer(1), r.lookup("one"));
		assertEquals("[one]", Arrays.asList(r.list()).toString());
		r.unbind("one");
		try
		{
			r.lookup("one");
			fail();
		}
		catch (NotBoundException e) { assertEquals("one not bound", e.getMessage()); }
		try
		{
			r.unbind("one");
			fail();
		}
		catch (NotBoundException e) { assertEquals("\"one\" not bound", e.getMessage()); }
	}

	@Test(timeout = 20000)
	public void listsWhileAnotherThreadBindsAndUnbinds() throws Exception
	{
		// One thread binds and unbinds "b" many times while the main thread keeps listing; no list
		// may hold a null slot. The timeout bounds the run.
		final Registry r = new Registry();
		r.bind("a", "A");
		Thread t = new Thread() {
			public void run()
			{
				try
				{
					for (int i = 0; i < 100000; i++) { r.bind("b", "B"); r.unbind("b"); }
				}
				catch (Exception e) { }
			}
		};
		t.start();
		while (t.isAlive())
			assertFalse(Arrays.asList(r.list()).contains(null));
	}

	@Test
	public void sortsByText()
	{
		SortedVector v = new SortedVector();
		String[] words = { "pear", "apple", "fig", "apple", "zoo", "banana" };
		// addUniqueElement skips the second "apple", leaving 5 words; addNonuniqueElement then
		// adds all 6, so 5 + 6 = 11.
		for (int i = 0; i < words.length; i++) v.addUniqueElement(words[i]);
		assertEquals("[apple, banana, fig, pear, zoo]", v.toString());
		for (int i = 0; i < words.length; i++) v.addNonuniqueElement(words[i]);
		assertEquals(11, v.size());
		assertEquals("[apple, apple, apple, banana, banana, fig, fig, pear, pear, zoo, zoo]", v.toString());
		// sort with true drops duplicates from the array, while the Vector form keeps all 6.
		assertEquals("[apple, banana, fig, pear, zoo]", Arrays.asList(SortedVector.sort(words, true)).toString());
		assertEquals(6, SortedVector.sort(new Vector(Arrays.asList(words))).size());
	}

	@Test
	public void convertsStates()
	{
		// Name lookup is case sensitive; the 52 abbreviations include DC, start with AK, and the
		// names end with Wyoming.
		assertEquals("TX", States.getAbbreviation("Texas"));
		assertNull(States.getAbbreviation("texas"));
		assertEquals("District of Columbia", States.getNameFromAbbreviation("DC"));
		assertEquals(52, States.getAbbreviations().size());
		assertEquals("AK", States.getAbbreviations().firstElement());
		assertEquals("Wyoming", States.getNames().lastElement());
	}
}
