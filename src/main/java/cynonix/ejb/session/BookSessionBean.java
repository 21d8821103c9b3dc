package cynonix.ejb.session;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.EJBObject;

/**
 * Remote interface of the book session bean
 */
public interface BookSessionBean extends EJBObject {

	/**
	 * Return book titles
	 */
	public ArrayList getBookTitles() throws RemoteException;

	/**
	 * Return average page number
	 */
	public long averagePageNumber() throws RemoteException;

	/**
	 * Populate database
	 * @param nbrBook number of books to create
	 */
	public void populate(int nbrBook) throws RemoteException;

}
