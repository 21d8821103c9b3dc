/*
 * Replacement for the object database's client library, which no registry serves: written from
 * this project's callers. The database is a file at the session's URL holding the defined classes
 * and the stored field arrays; an object's id is its position in the file. The session reads the
 * file as it stands when opened, and commit writes it back when the session wrote anything.
 */
package org.objectweb.fdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

public class FdbSession implements Connection {

	private File file;
	/** class name -> field names */
	private HashMap classes = new HashMap();
	/** each stored object as {class name, field array}, its id being its index */
	private ArrayList objects = new ArrayList();
	/** set by a write, so that commit leaves the file alone for a session that only read */
	private boolean changed = false;

	FdbSession(String url) {
		file = new File(url);
		if (!file.exists()) return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			classes = (HashMap) in.readObject();
			objects = (ArrayList) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("cannot read database " + url, e);
		}
	}

	public void defineClass(FdbPersistentClassMetaDescription description) {
		classes.put(description.className, description.fieldNames);
		changed = true;
	}

	/** The session is its own transaction: begin has nothing to do, commit writes the file. */
	public FdbSession currentTransaction() {
		return this;
	}

	public void begin() {}

	public Collection getExtent(String className) {
		checkDefined(className);
		ArrayList oids = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			if (((Object[]) objects.get(i))[0].equals(className)) oids.add(Integer.valueOf(i));
		}
		return oids;
	}

	/** The flag is accepted as callers pass it; every read gives the whole stored array. */
	public Object[] readObjectByOid(Object oid, boolean flag) {
		return (Object[]) ((Object[]) objects.get(((Integer) oid).intValue()))[1];
	}

	public void createObject(Object[] fields, String className) {
		checkDefined(className);
		objects.add(new Object[] {className, fields});
		changed = true;
	}

	private void checkDefined(String className) {
		if (!classes.containsKey(className))
			throw new IllegalStateException("class " + className + " is not defined in " + file);
	}

	public void commit() {
		if (!changed) return;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(classes);
			out.writeObject(objects);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void close() {}

	public Interaction createInteraction() throws ResourceException {
		throw new NotSupportedException("interactions");
	}

	public LocalTransaction getLocalTransaction() throws ResourceException {
		throw new NotSupportedException("local transactions");
	}

	public ConnectionMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("metadata");
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException {
		throw new NotSupportedException("result sets");
	}
}
