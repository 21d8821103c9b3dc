/*
 * The client narrows this home from JNDI, and create returns a remote session bean.
 */
package cynonix.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the book session bean
 */
public interface BookSessionBeanHome extends EJBHome {
	public BookSessionBean create() throws CreateException, RemoteException;
}
