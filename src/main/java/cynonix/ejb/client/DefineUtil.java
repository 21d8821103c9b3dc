/*
 * Opens a database session for the URL given as the first argument and registers the Book
 * metadescription. It then begins and commits a transaction with no work in it.
 */
package cynonix.ejb.client;

import cynonix.business.Book;

import org.objectweb.fdb.FdbFactory;
import org.objectweb.fdb.FdbSession;

/** 
 * This class is used to add metadescriptions to a new database, the url of which 
 * is passed as a parameter to the main method.
 */
public class DefineUtil {

	public static void main(String[] args) {
		// define Book
		FdbSession session = FdbFactory.getNewSession(args[0]);
		session.defineClass(Book.getMetaDescription());

		//start transaction
		session.currentTransaction().begin();

		session.currentTransaction().commit();
	}

}
