/*
 * Replacement for the object database's CCI connection factory, which no registry serves: written
 * from this project's callers. Called inside a container transaction, the connection it opens joins
 * that transaction: its writes reach the file when the transaction commits and are dropped when it
 * rolls back, even after the connection is closed.
 */
package org.objectweb.fdb;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

public class FdbConnectionFactory implements ConnectionFactory {

	private String url;
	private Reference reference;

	public void setUrl(String url) {
		this.url = url;
	}

	public Connection getConnection() throws ResourceException {
		final FdbSession session = FdbFactory.getNewSession(url);
		TransactionSynchronizationRegistry registry;
		try {
			registry = (TransactionSynchronizationRegistry) new InitialContext().lookup("java:comp/TransactionSynchronizationRegistry");
		} catch (NamingException e) {
			return session;
		}
		if (registry.getTransactionKey() != null) {
			registry.registerInterposedSynchronization(new Synchronization() {
				public void beforeCompletion() {}
				public void afterCompletion(int status) {
					if (status == Status.STATUS_COMMITTED) session.commit();
				}
			});
		}
		return session;
	}

	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		throw new NotSupportedException("connection specs");
	}

	public RecordFactory getRecordFactory() throws ResourceException {
		throw new NotSupportedException("records");
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("metadata");
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	public Reference getReference() throws NamingException {
		return reference;
	}
}
