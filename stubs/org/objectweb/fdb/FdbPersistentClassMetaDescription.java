/*
 * Replacement for the object database's client library, which no registry serves: written from
 * this project's callers. It names a persistent class and the fields of its stored array, in order.
 */
package org.objectweb.fdb;

import java.io.Serializable;

public class FdbPersistentClassMetaDescription implements Serializable {

	String className;
	String[] fieldNames;

	public FdbPersistentClassMetaDescription(String className, String[] fieldNames) {
		this.className = className;
		this.fieldNames = fieldNames;
	}
}
