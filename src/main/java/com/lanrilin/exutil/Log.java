package com.lanrilin.exutil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A logging class.
 * 
 */
public class Log extends Thread {

	/**
	 * Standard 'normal' threshold.
	 */
	public static final int NORMAL_THRESHOLD = 0;
	
	/**
	 * Standard 'debug' threshold.
	 */
	public static final int DEBUG_THRESHOLD = 1;

	/**
	 * This 'global' variable is available for use when
	 * simple logging is desired.
	 */
	public static Log out = new Log(System.err);

	/**
	 * At most one of _stream and _writer is set by the constructors; with neither, messages are
	 * queued and dropped.
	 */
	private PrintStream _stream = null;
	private PrintWriter _writer = null;

	private Queue _queue = null;
	/**
	 * Messages whose level exceeds this are discarded; 0 passes only level 0 and lower.
	 */
	private int _threshold = NORMAL_THRESHOLD;
	
	private String _name = null;
	private SimpleDateFormat _stamper = null;

	/**
	 * Print to the given PrintStream.
	 */
	public Log(PrintStream out) {
		_stream = out;
		_queue = new Queue();
		_stamper = new SimpleDateFormat("[MM/dd HH:mm:ss]");
	}

	/**
	 * Print to the given PrintWriter.
	 */
	public Log(PrintWriter out) {
		_writer = out;
		_queue = new Queue();
		_stamper = new SimpleDateFormat("[MM/dd HH:mm:ss]");
	}

	/**
	 * Create a named Log with no output stream or writer.
	 */
	public Log(String name) {
		_queue = new Queue();
		_stamper = new SimpleDateFormat("[MM/dd HH:mm:ss]");
		_name = name;
	}

	/**
	 * Create a Log which appends to the named file.
	 */
	public Log(String name, String fileName)
		throws Exception
	{
		// Opening in "rw" mode creates the file when absent; seeking to the end makes later writes
		// append.
		RandomAccessFile r = new RandomAccessFile(fileName, "rw");
		r.seek(r.length());

		_writer = new PrintWriter(new FileOutputStream(r.getFD()));
		_queue = new Queue();
		_stamper = new SimpleDateFormat("[MM/dd HH:mm:ss]");
		_name = name;
	}

	/**
	 * Flush all enqueued messages.
	 */
	public void flush() {
		// Holding the queue lock keeps put and the run loop from taking messages while the backlog
		// is written out here.
		synchronized (_queue) {

			while (!_queue.empty()) {

				Object msg = _queue.get();
				// A null message is skipped rather than printed as "null".
				if (msg == null) continue;

				if (_stream != null) {
					_stream.println((String)msg);
					_stream.flush();
				}
				if (_writer != null) {
					_writer.println((String)msg);
					_writer.flush();
				}
			}
		}
	}

	/**
	 * Get the Log used by methods of this class.
	 */
	public static final Log getDefault() {
		return out;
	}

	/**
	 * Get a stack trace.
	 */
	public static final String getStackTrace(Exception e) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		PrintWriter r = new PrintWriter(b);
		e.printStackTrace(r);
		r.close();
		try {
			return b.toString();
		} catch (Exception ex) {
			return new String(ex.getMessage());
		}
	}

	/**
	 * Get the threshold for standard printing methods.
	 */
	public int getThreshold() {
		return _threshold;
	}

	/**
	 * Print exception stack trace as a normal message.
	 */
	public void printStackTrace(Exception e) {
		println(Log.getStackTrace(e));
	}

	/**
	 * Print exception stack trace at the given debug level.
	 */
	public void printStackTrace(Exception e, int level) {
		// Higher levels are more detailed; a level above the threshold is dropped.
		if (level > _threshold)
			return;

		println(Log.getStackTrace(e));
	}

	/**
	 * Print a message to this Log.
	 * Note: This method is synchronized.
	 */
	public final synchronized void println(String msg) {

		// Only the default Log starts its own writer thread, lazily, on its first message; other
		// Logs only queue until started or flushed.
		if (this == out && !out.isAlive()) {
			// startup the default output device.
			try {
				// As a daemon, it does not keep the JVM alive; messages still queued at exit can
				// be lost.
				out.setDaemon(true);
			} catch (Exception e) {
			}
			// start() on a thread that has already ended throws IllegalThreadStateException, so a
			// dead default Log cannot be restarted here.
			out.start();
		}

		// The stamp is taken when the message is queued, not when it is written.
		if (_stamper != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(_stamper.format(new Date()));
			sb.append(" ");
			sb.append(msg);
			_queue.put(sb.toString());
		} else {
			_queue.put(msg);
		}
	}

	/**
	 * Print a message if the specified threshold is met.
	 */
	public final void println(String msg, int level) {
		if (level > _threshold)
			return;
		println(msg);
	}

	/**
	 * Service this Log's messages.
	 */
	public void run() {

		// The banner line is this string doubled, 72 dashes in total.
		String sep = "------------------------------------";
		String start = "";
		if (_stamper != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(_stamper.format(new Date()));
			sb.append(" ");
			start = sb.toString();
		}
		if (_name != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(start);
			sb.append("Started logging on ");
			sb.append(_name);
			start = sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(start);
			sb.append("Started log");
			start = sb.toString();
		}

		if (_stream != null) {
			_stream.println(sep + sep);
			_stream.println(start);
			_stream.println(sep + sep);
			_stream.flush();
		}

		if (_writer != null) {
			_writer.println(sep + sep);
			_writer.println(start);
			_writer.println(sep + sep);
			_writer.flush();
		}

		while (true) {

			// Zero means wait until put() notifies; null comes back after an interrupt and is
			// ignored, so the loop never ends.
			Object msg = _queue.waitForObject(0);
			if (msg == null)
				continue;

			if (_stream != null) {
				_stream.println((String)msg);
				_stream.flush();
			}
			if (_writer != null) {
				_writer.println((String)msg);
				_writer.flush();
			}
		}
	}

	/**
	 * Set the Log used by methods of this class.
	 */
	public static final void setOut(Log out) {
		// A null argument is ignored, so the default Log is always non-null.
		if (out != null)
			Log.out = out;
	}

	/**
	 * Set the standard threshold for the printing methods of this Log.
	 */
	public void setThreshold(int level) {
		_threshold = level;
	}

	/**
	 * If null, time stamping is disabled.
	 */
	public final void setTimeStamp(String format) {
		// A format string that SimpleDateFormat rejects throws IllegalArgumentException, and the
		// previous stamper remains in place.
		if (format == null)
			_stamper = null;
		else
			_stamper = new SimpleDateFormat(format);
	}
}
