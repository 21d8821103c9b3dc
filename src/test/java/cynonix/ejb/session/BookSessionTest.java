/*
 * Drives a deployed book session bean against one database file, first before the Book class
 * exists and then after a utility defines it. Each step checks the bean's results against direct
 * reads of that file, and step d relies on the six books stored in step c.
 */
package cynonix.ejb.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cynonix.business.Book;
import cynonix.ejb.client.DefineUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.transaction.RollbackException;
import javax.transaction.UserTransaction;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.objectweb.fdb.FdbFactory;
import org.objectweb.fdb.FdbSession;

/** The steps share one database file and run in name order: Book is defined only in step b. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookSessionTest {

	private static final String URL = "target/test-books.fdb";
	private static final String BOOK = "cynonix.business.Book";
	private static InitialContext context;
	private static BookSessionBean session;

	@BeforeClass
	public static void deploy() throws Exception {
		// Removing the file leaves Book undefined for step a; delete returns false when no file
		// exists.
		new File(URL).delete();
		context = new InitialContext();
		session = ((BookSessionBeanHome) context.lookup("BookSessionHome")).create();
	}

	@Test
	public void a_undefinedBookFailsEachCallAndRollsBackUserTransaction() throws Exception {
		assertThrows(RemoteException.class, () -> session.populate(1));
		assertThrows(RemoteException.class, () -> session.getBookTitles());
		UserTransaction ut = (UserTransaction) context.lookup("java:comp/UserTransaction");
		ut.begin();
		// A failed bean call inside the user transaction marks it for rollback, so the later
		// commit must throw.
		assertThrows(RemoteException.class, () -> session.averagePageNumber());
		assertThrows(RollbackException.class, () -> ut.commit());
	}

	@Test
	public void b_defineUtilDefinesBook() {
		DefineUtil.main(new String[] {URL});
		FdbSession fdb = FdbFactory.getNewSession(URL);
		fdb.createObject(new Object[] {"At the Edge", Integer.valueOf(7), null}, BOOK);
		// This session is never committed, so the object it creates stays in memory and is not
		// among the six books step c counts.
		Object oid = fdb.getExtent(BOOK).iterator().next();
		assertEquals("'At the Edge, 7 pages'", Book.toBook(fdb.readObjectByOid(oid, true)).toString());
	}

	@Test
	public void c_populateThenRead() throws Exception {
		session.populate(6);
		ArrayList titles = session.getBookTitles();
		assertEquals(6, titles.size());
		// Book's private static titles array is read by reflection to check that every returned
		// title appears in it.
		Field list = Book.class.getDeclaredField("titles");
		list.setAccessible(true);
		assertTrue(Arrays.asList((String[]) list.get(null)).containsAll(titles));
		long pages = 0;
		FdbSession fdb = FdbFactory.getNewSession(URL);
		for (Iterator i = fdb.getExtent(BOOK).iterator(); i.hasNext();)
			pages += Book.toBook(fdb.readObjectByOid(i.next(), true)).getPages();
		// Both sides use integer division: pages summing 605 over six books give 100.
		assertEquals(pages / 6, session.averagePageNumber());
	}

	@Test
	public void d_userTransactionReadsAndRollsBack() throws Exception {
		ArrayList titles = session.getBookTitles();
		long average = session.averagePageNumber();
		UserTransaction ut = (UserTransaction) context.lookup("java:comp/UserTransaction");
		ut.begin();
		assertEquals(titles, session.getBookTitles());
		assertEquals(average, session.averagePageNumber());
		ut.commit();
		ut.begin();
		session.populate(3);
		// Rolling back drops the three new books, so the count stays at six.
		ut.rollback();
		assertEquals(titles.size(), session.getBookTitles().size());
	}
}
