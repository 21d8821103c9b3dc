/*
 * Replacement for the object database's client library, which no registry serves: written from
 * this project's callers. It opens a session on the database file at a URL.
 */
package org.objectweb.fdb;

public class FdbFactory {

	public static FdbSession getNewSession(String url) {
		return new FdbSession(url);
	}
}
