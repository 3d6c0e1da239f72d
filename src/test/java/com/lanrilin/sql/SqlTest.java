/*
 * Tests the sql package against an in-memory H2 database: schema reading through Database,
 * Catalog, Table and Column, refreshes, row operations through DbConnection with Row, error
 * reporting, loading a driver from its jar, and building rows through the object factory. Each
 * test starts with a PERSON table holding Ann and Bob.
 */
package com.lanrilin.sql;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import com.lanrilin.xml.XmlObjectFactory;

public class SqlTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive with no connection open, so con and
	 * every DbConnection see the same data.
	 */
	static final String URL = "jdbc:h2:mem:sqltest;DB_CLOSE_DELAY=-1";
	Connection con;
	DbConnection db;

	@Before
	public void createTable() throws Exception
	{
		con = DriverManager.getConnection(URL, "sa", "");
		// The named database outlives each test, so the table is dropped and made again.
		con.createStatement().execute("DROP TABLE IF EXISTS PERSON");
		con.createStatement().execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(40) NOT NULL, AGE INT)");
		db = new DbConnection("org.h2.Driver", URL, "sa", "");
		// insert returns the number of rows written, 1 each time.
		assertEquals(1, db.insert(new Row(1, "Ann", 30)));
		assertEquals(1, db.insert(new Row(2, "Bob", 40)));
	}

	static Table findTable(Database d, String name)
	{
		// Searches every catalog and gives null when no table has exactly that name.
		for (int i = 0; i < d.getNumCatalogs(); i++)
			for (int j = 0; j < d.getCatalogAt(i).getNumTables(); j++)
				if (name.equals(d.getCatalogAt(i).getTableAt(j).getName()))
					return d.getCatalogAt(i).getTableAt(j);
		return null;
	}

	@Test
	public void readsCatalogsTablesAndColumns() throws Exception
	{
		Database d = new Database(con);
		assertEquals("H2", d.getProductName());
		Table t = findTable(d, "PERSON");
		assertNotNull(t);
		assertEquals(con.getCatalog(), t.getCatalog().getName());
		assertEquals(3, t.getNumColumns());
		// Column indexes start at 0, so ID is 0, NAME 1 and AGE 2; NAME's VARCHAR(40) NOT NULL
		// reads as size 40 and no nulls.
		Column name = t.getColumnAt(1);
		assertEquals("NAME", name.getName());
		assertSame(SqlType.VARCHAR, name.getDataType());
		assertEquals(40, name.getSize());
		assertFalse(name.getAllowsNull());
		assertSame(SqlType.INTEGER, t.getColumnAt(2).getDataType());
		assertTrue(t.getColumnAt(2).getAllowsNull());
	}

	@Test
	public void refreshesACatalogInPlaceOfItsTables() throws Exception
	{
		Catalog c = findTable(new Database(con), "PERSON").getCatalog();
		int tables = c.getNumTables();
		// A refresh must replace the catalog's tables rather than add to them, so the count stays
		// the same.
		c.refresh(con.getMetaData(), c.getName(), c.getSchemaName());
		assertEquals(tables, c.getNumTables());
	}

	@Test
	public void refreshesAsynchronously() throws Exception
	{
		final Vector events = new Vector();
		Database d = new Database();
		d.addRefreshListener(new DatabaseRefreshListener() {
			public void dbRefreshed(DatabaseRefreshEvent e)
			{
				synchronized (events) { events.addElement(e); events.notifyAll(); }
			}
		});
		// The lock is held before each refresh so no event is missed; the second refresh uses a
		// URL no driver accepts, which also leaves the Database invalid.
		synchronized (events)
		{
			d.asynchronousRefresh(URL, "sa", "");
			while (events.size() < 1) events.wait(10000);
			d.asynchronousRefresh("jdbc:nosuch:db", "sa", "");
			while (events.size() < 2) events.wait(10000);
		}
		DatabaseRefreshEvent ok = (DatabaseRefreshEvent)events.elementAt(0);
		assertTrue(ok.getMessage(), ok.getSuccessful());
		assertSame(d, ok.getSource());
		DatabaseRefreshEvent failed = (DatabaseRefreshEvent)events.elementAt(1);
		assertFalse(failed.getSuccessful());
		assertTrue(failed.getMessage(), failed.getMessage().startsWith("Connection Error"));
		assertFalse(d.isValid());
	}

	@Test
	public void insertsSelectsUpdatesAndDeletesRows()
	{
		// The fields a Row sets act as the match: ID 2 alone finds Bob, an empty Row matches both
		// rows, and name with age matches only Ann.
		assertEquals("2 Bob 40", db.select(new Row(2, null, null)).toString());
		assertEquals(2, db.selectAll(new Row()).size());
		assertEquals(1, db.selectAll(new Row(null, "Ann", 30)).size());

		// update matches on the first Row and writes the fields set in the second, leaving ID 1
		// unchanged.
		assertEquals(1, db.update(new Row(1, null, null), new Row(null, "Ann B", 31)));
		assertEquals("1 Ann B 31", db.select(new Row(1, null, null)).toString());

		// delete matches by name and removes one row; a run with no errors leaves getLastError
		// null.
		assertEquals(1, db.delete(new Row(null, "Bob", null)));
		Vector left = db.selectAll(new Row());
		assertEquals(1, left.size());
		assertEquals("1 Ann B 31", left.elementAt(0).toString());
		assertNull(db.getLastError());
	}

	@Test
	public void selectsNullForAMissingRow()
	{
		// A key with no row gives null, and the next select still works.
		assertNull(db.select(new Row(99, null, null)));
		assertEquals("1 Ann 30", db.select(new Row(1, null, null)).toString());
	}

	@Test
	public void closesTheStatementsOfSelects() throws Exception
	{
		final Vector statements = new Vector();
		// The proxy passes each call through to con and records every Statement returned, so the
		// test can check that select closes its statement whether or not a row is found.
		Connection watched = (Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
			{
				Object ret = m.invoke(con, args);
				if (ret instanceof Statement) statements.addElement(ret);
				return ret;
			}
		});
		DbConnection d = new DbConnection(watched);
		assertEquals("1 Ann 30", d.select(new Row(1, null, null)).toString());
		assertNull(d.select(new Row(99, null, null)));
		assertEquals(2, statements.size());
		for (int i = 0; i < statements.size(); i++)
			assertTrue(((Statement)statements.elementAt(i)).isClosed());
	}

	@Test
	public void reportsErrors()
	{
		// Each failure returns null or 0 and leaves a reason: a null key, an anonymous subclass of
		// Row as update values, a Row with nothing set, and a duplicate key whose database message
		// names the table.
		assertNull(db.select(null));
		assertEquals(DbConnection.NULL_KEY_OBJECT, db.getLastError());

		assertEquals(0, db.update(new Row(1, null, null), new Row() { }));
		assertEquals(DbConnection.CLASS_MISMATCH, db.getLastError());

		assertEquals(0, db.insert(new Row()));
		assertEquals(DbConnection.EMPTY_OBJECT, db.getLastError());

		assertEquals(0, db.insert(new Row(1, "Dup", null)));
		assertTrue(db.getLastError(), db.getLastError().contains("PERSON"));

		// A driver class that cannot be found fails connect, and its name becomes the error.
		DbConnection none = new DbConnection("no.such.Driver", URL, "sa", "");
		assertFalse(none.connect());
		assertEquals("no.such.Driver", none.getLastError());
	}

	@Test
	public void connectsWithADriverLoadedFromItsJar() throws Exception
	{
		// DbConnection from a loader that does not see H2, as in a program that doesn't ship it
		String h2jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// DbConnection is loaded through a loader whose parent sits above the system loader, so H2
		// can only come from the jar path given to the five-argument constructor. Reflection is
		// needed because that class is not the test's DbConnection class.
		URL classes = DbConnection.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getSystemClassLoader().getParent());
		Class c = loader.loadClass(DbConnection.class.getName());
		Object isolated = c.getConstructor(String.class, String.class, String.class, String.class, String.class)
			.newInstance("org.h2.Driver", h2jar, URL, "sa", "");
		Object connected = c.getMethod("connect").invoke(isolated);
		// getLastError is the failure message shown if connect returns false.
		assertEquals((String)c.getMethod("getLastError").invoke(isolated), Boolean.TRUE, connected);
		Connection jarCon = (Connection)c.getMethod("getConnection").invoke(isolated);
		// The driver from the jar reaches the same in-memory database, so Bob is there.
		ResultSet rs = jarCon.createStatement().executeQuery("SELECT NAME FROM PERSON WHERE ID=2");
		assertTrue(rs.next());
		assertEquals("Bob", rs.getString(1));
	}

	@Test
	public void failsToConnectWhenTheJarsDriverRefusesTheUrl() throws Exception
	{
		String h2jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The driver loads from the jar but refuses a MySQL URL, which gives the usual "No
		// suitable driver found" message.
		DbConnection refused = new DbConnection("org.h2.Driver", h2jar, "jdbc:mysql://localhost/test", "sa", "");
		assertFalse(refused.connect());
		assertEquals("No suitable driver found for jdbc:mysql://localhost/test", refused.getLastError());
	}

	@Test
	public void buildsRowObjectsFromResultSets() throws Exception
	{
		XmlObjectFactory f = com.lanrilin.xmlf.ObjectFactory.getInstance();
		String select = "SELECT * FROM PERSON ORDER BY ID";
		// Without a binding, the factory cannot map PERSON rows and says so; once the table name
		// is bound to Row, getInstance gives the first row and getList gives all rows in query
		// order.
		assertNull(f.getInstance(con.createStatement().executeQuery(select)));
		assertEquals("PERSON table is not bound", f.getLastError());

		f.setDbBinding("PERSON", Row.class.getName());
		assertEquals("1 Ann 30", f.getInstance(con.createStatement().executeQuery(select)).toString());
		Vector rows = f.getList(con.createStatement().executeQuery(select));
		assertEquals(2, rows.size());
		assertEquals("2 Bob 40", rows.elementAt(1).toString());
	}
}
