package com.lanrilin.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class UrlTest
{
	static String parts(Url u)
	{
		return u.getProtocol() + "|" + u.getHost() + "|" + u.getFilename() + "|" + u.getPort();
	}

	@Test
	public void parsesItsForms()
	{
		assertEquals("http|localhost|/path/file|8080", parts(new Url("http://localhost/path/file:8080")));
		assertEquals("vsinet|fax.example|null|2996", parts(new Url(" vsinet://fax.example:2996 ")));
		assertEquals("http|host|/dispatch|-1", parts(new Url("http://host/dispatch")));
		assertEquals("null|null|/local/file|21", parts(new Url("/local/file:21")));
		assertEquals("file|null|/tmp/x|-1", parts(new Url("file:/tmp/x")));
		assertEquals("null|null|null|-1", parts(new Url(null)));
	}
}
