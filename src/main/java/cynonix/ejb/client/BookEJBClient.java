/*
 * The client looks up the book session home through JNDI, creates a session bean, inserts random
 * books, then prints all titles and the average page count. It then runs the same reads inside a
 * client-controlled UserTransaction. That second test inserts nothing, so it reads whatever the
 * database already holds. The InitialContext and the home are created lazily on first use and
 * cached in static fields, so both tests share them.
 */
package cynonix.ejb.client;

import cynonix.ejb.session.BookSessionBean;
import cynonix.ejb.session.BookSessionBeanHome;

import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.transaction.UserTransaction;

/**
 * Client side of the ejb sample.
 * The session test populates the database, reads all the book titles and prints the result.
 * The UserTransaction test performs the same reads but in the frame of a user transaction.
 */
public class BookEJBClient {

	/**
	 * Cached after the first lookup so both tests reuse one narrowed home.
	 */
	private static BookSessionBeanHome bookSessionBeanHome=null;

	private static InitialContext context = null;

	public static void main(String[] args) {
		new BookEJBClient().run();
	}

	private void run() {
		try {
			// With these arguments, 20 books are inserted and then read back in a single pass.
			sessionTest(1, 20);
			System.out.println("");
			userTransactionTest(1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/* Simple test */
	private void sessionTest(int nbrExec, int nbrBook)
	throws Exception {
		try  {
			System.out.println("Start of book session test for fdb : "+ nbrExec + " executions");
			
			System.out.println("Get BookSession bean");
			BookSessionBean session = getBookSessionBeanHome().create();
			System.out.println("Populate with "+ nbrBook + " books");
			session.populate(nbrBook);
			
			// Books are inserted once before the loop, so every pass reads the same data.
			for (int i = 0; i < nbrExec; i++) {
				System.out.println("Execution number "+(i+1));
				System.out.println("Get all titles");
				ArrayList array = session.getBookTitles();
				System.out.println(array.toString());
				System.out.println("Get average page number : "+session.averagePageNumber());
			}
			
			System.out.println("End of book session test for fdb");
		}
		catch (Exception e)   {
			System.out.println("Company session test failed with exception :");
			e.printStackTrace();
		}
	}

	/* Transactional test */
	private void userTransactionTest(int nbrExec)
	throws Exception {
		System.out.println("Start of UserTransaction Test : "+ nbrExec + " executions");
		UserTransaction ut = null;
		try {
			ut = getUserTransaction();
			
			System.out.println("Get BookSession bean");
			BookSessionBean session = getBookSessionBeanHome().create();
			
			for (int i = 0; i < nbrExec; i++) {
				System.out.println("Execution number "+(i+1));
				// begin and commit bracket both reads, so the titles and the average are fetched
				// in one transaction.
				ut.begin();
				System.out.println("Get all titles");
				ArrayList array = session.getBookTitles();
				System.out.println(array.toString());
				System.out.println("Get average page number : "+session.averagePageNumber());
				ut.commit();
			}

			System.out.println("End of UserTransaction Test");
		}
		catch (Exception e) {
			System.out.println("UserTransaction test failed with exception :");
			e.printStackTrace();
			// ut is still null if the lookup failed, and then there is nothing to roll back.
			if (ut != null)
				ut.rollback();
		}
	}

	/* Tries several JNDI names in turn until one resolves to a UserTransaction */
	private UserTransaction getUserTransaction() throws Exception {
		UserTransaction result=null; 
		try {
			result = (UserTransaction) getInitialContext().lookup("java:comp/UserTransaction");
			System.out.println("get tx client with name java:comp/UserTransaction");
		} catch(Exception ex) {
			try{
				result = (UserTransaction) getInitialContext().lookup("UserTransaction");
				System.out.println("get tx client with name UserTransaction");
			} catch (Exception y) {
				try {
					result = (UserTransaction) getInitialContext().lookup("javax.transaction.UserTransaction");
					System.out.println("get tx client with name javax.transaction.UserTransaction");
				}catch(Exception z) {
					// This last name has no fallback, so its failure propagates to
					// userTransactionTest, which prints it.
					result = (UserTransaction) getInitialContext().lookup("jta/usertransaction");
					System.out.println("get tx client with name jta/usertransaction");
				}
			}    
		}
		return result;
	}

	private BookSessionBeanHome getBookSessionBeanHome()
	throws NamingException {
		if (bookSessionBeanHome == null) {
			Object objHome = getInitialContext().lookup("BookSessionHome");
			// narrow is used rather than a plain cast because a remote home may arrive as an
			// RMI-IIOP stub.
			bookSessionBeanHome = (BookSessionBeanHome) PortableRemoteObject.narrow(
				objHome, BookSessionBeanHome.class);
		}
		return bookSessionBeanHome;
	}

	private InitialContext getInitialContext() throws NamingException {
		if (context == null) {
			// The context is built from the default JNDI environment and reused for every lookup.
			context = new InitialContext();
		}
		return context;
	}
}
