/*
 * A session bean that lists book titles, averages page counts and adds generated books, all stored
 * in FDB. Each business method gets a CCI connection through getConnection, which looks up the
 * connection factory once and caches it, along with the InitialContext used for the lookup. The
 * method then casts the connection to FdbSession and either walks the extent of DATA_CLASS_NAME or
 * creates new objects in it. Any exception is printed, the transaction is marked rollback-only
 * through the SessionContext saved by setSessionContext, the exception is passed on to the caller in
 * an EJBException, and the connection is closed in a finally block.
 */
package cynonix.ejb.session;

import cynonix.business.Book;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;

import org.objectweb.fdb.FdbSession;

public class BookSessionBeanImpl implements SessionBean
{
 
	/**
	* implements the business method getBookTitles
	* get all book titles
	* @return a list containing book titles
	* @exception RemoteException declared for remote access; errors rollback the transaction and reach the caller
	*/
	public ArrayList getBookTitles()
	throws RemoteException
	{

		out("getBookTitles()");

		// Will contain the query result
		ArrayList result = new ArrayList();

		// Initilize the connection
		Connection connection = null;
		
		// Every exception is caught below and passed on to the caller, so a failure partway
		// through returns no titles at all.
		try {
			
			// Get a connection with FDB
			connection = this.getConnection();
			
			// The cast works only if the factory hands out FdbSession connections; otherwise a
			// ClassCastException is raised, caught below, and rolls the transaction back.
			FdbSession fdbSession = (FdbSession)connection;
			
			// Get all books
			Iterator books = fdbSession.getExtent(DATA_CLASS_NAME).iterator();
			
			while(books.hasNext()) {			
				
				// The extent yields object ids rather than books, so each id is read back and
				// converted with Book.toBook.
				Object oid = books.next();
				Book book = Book.toBook(fdbSession.readObjectByOid(oid, true));
				
				// Add next book in result
				result.add(book.getTitle());			
			
			}
			
		
		} catch (Exception e) {
			
			// Print the stack
			e.printStackTrace();
			
			// Inform EJB container that Transaction has to be rollbacked
			sessionContext.setRollbackOnly();
			throw new EJBException(e);
		
		} finally {
			
			// Release connection
			try {
				// The connection stays null when getConnection failed, so there is nothing to
				// close in that case.
				if (connection != null) {
					
					connection.close();
					connection = null;
				
				}	
			
			} catch (Exception e) {
			
				// Print the stack
				e.printStackTrace();
			
			}		
		
		}
		
		// Return result
		return result;
	}

	/**
	* implements the business method averagePageNumber
	* Compute the mean of page number
	* @return the average page number, 0 if there is no book
	* @exception RemoteException declared for remote access; errors rollback the transaction and reach the caller
	*/
	public long averagePageNumber()
	throws RemoteException
	{
		out("averagePageNumber()");
		
		// Initilize the connection
		Connection connection = null;
		
		// Page counts are summed into a long, so the total has far more headroom than the int book
		// counter.
		long pagesTotal = 0;
		int nbBooks = 0;
		
		try {
			
			// Get a connection with FDB
			connection = this.getConnection();
			
			FdbSession fdbSession = (FdbSession)connection;
			
			// Get all books
			Iterator books = fdbSession.getExtent(DATA_CLASS_NAME).iterator();
			
			
			while(books.hasNext()) {
				
				Object oid = books.next();
				Book book = Book.toBook(fdbSession.readObjectByOid(oid, true));
				
				nbBooks++;
				pagesTotal += book.getPages();
					
			}
			
		}
		catch (Exception e) {
			
			// Print the stack
			e.printStackTrace();
			
			// Inform EJB container that Transaction has to be rollbacked
			sessionContext.setRollbackOnly();
			throw new EJBException(e);
		
		} finally {
			
			// Release connection
			try {
				if (connection != null) {
					
					connection.close();
					connection = null;
				
				}	
			
			} catch (Exception e) {
			
				// Print the stack
				e.printStackTrace();
			
			}		
		
		}	
		
		// This guard covers an empty extent, so no division by zero can happen. The integer
		// division truncates: books of 100 and 151 pages give 251 / 2 = 125.
		if (nbBooks == 0)
			return 0;
		else
			return (pagesTotal / nbBooks);
	}
	
/**
* implements business method populate
* creates random books to be add in FDB
* @param bookNumber : number of book to be added in FDB
* @return no return value
* @exception RemoteException declared for remote access; errors rollback the JTA transaction and reach the caller
*/
public void populate(int bookNumber)
throws RemoteException
{
	out("populate(" + String.valueOf(bookNumber) + ")");
	
	// Initilize the connection
	Connection connection = null;
	
	try {
		
		// Get a connection with FDB
		connection = this.getConnection();
		
		// If bookNumber is zero or negative, the loop body never runs and no books are added.
		FdbSession fdbSession = (FdbSession)connection;
		
		// Add new books
		for(int i=0;i<bookNumber;i++){
			Book book = Book.newBook();
			// If one creation fails, the books already created in this call are undone only by the
			// rollback the catch block requests.
			fdbSession.createObject(book.toArray(), DATA_CLASS_NAME);
		
		}
		
	}
	catch (Exception e) {
		
		// Print the stack
		e.printStackTrace();
		
		// Inform EJB container that Transaction has to be rollbacked
		sessionContext.setRollbackOnly();
		throw new EJBException(e);
	
	} finally {
		
		// Release connection
		try {
			if (connection != null) {
				
				connection.close();
				connection = null;
			
			}	
		
		} catch (Exception e) {
		
			// Print the stack
			e.printStackTrace();
		
		}		
	
	}	
}	


/**
* use getConnectionFactory to get a connectionFactory, and create a connection with it
* @return a Connection if ok
* @exception ResourceException if an error happens
*/
private Connection getConnection()
throws ResourceException
{
	// When the lookup fails, getConnectionFactory returns null, and this call then throws a
	// NullPointerException that the business methods catch like any other failure.
	ConnectionFactory cf = getConnectionFactory();

	return cf.getConnection();
}


/**
* use initialContext and JNDI to retreive connectionFactory
* @return a connectionFactory if ok, null if the lookup failed
*/
private ConnectionFactory getConnectionFactory(){

	out("getConnectionFactory");

	// The factory is cached per bean instance. A failed lookup leaves it null, so the next call
	// tries the lookup again.
	if (connectionFactory == null) {
		try {
			connectionFactory = (ConnectionFactory) getInitialContext().lookup("java:comp/env/eis/FDB");
			out(connectionFactory);
		}
		catch (Exception e) {
			// The stack trace is written into a string so it goes through out with the same prefix
			// as other messages.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			out("ERROR with getConnectionFactory... " + e.getMessage() + "\n" + sw.toString());
		}
	}
	return connectionFactory;
}

/**
* @return initialContext
* @exception NamingException if an error happens
*/
private InitialContext getInitialContext()
throws NamingException{

	out("getInitialContext");

	// The context is created at most once per instance and reused for later lookups.
	if (context == null) {
		context = new InitialContext();
		out(context);
	}
	return context;
}

/* SessionBean life cycle methods, no action inside */
public void ejbCreate(){}
/**
 * The saved context is what the business methods' catch blocks use to call setRollbackOnly.
 */
public void setSessionContext(SessionContext sessionContext){
	this.sessionContext = sessionContext;
}

public void ejbActivate(){}
public void ejbPassivate(){}
public void ejbRemove(){}

/**
* simply print message to terminal
* @param o : object supposed to be printed
* @return no return or exception
*/
public void out(Object o)
{
	// The fixed prefix marks every line from this bean in the shared console output.
	System.out.println("BookSessionBeanImpl : " + o);
}


/* Attribute and variable declarations and initilizations */
private ConnectionFactory connectionFactory = null;
/**
 * connectionFactory and context start null and are filled lazily by their getters.
 */
private InitialContext context = null;
private SessionContext sessionContext = null;

/**
* Name of FDB class
*/
private static final String DATA_CLASS_NAME = "cynonix.business.Book";

}
