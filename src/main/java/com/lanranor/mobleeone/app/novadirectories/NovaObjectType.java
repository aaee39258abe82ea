/*
 * Numeric object type ids used in the favourite request paths and in the type ids the server
 * returns.
 */
package com.lanranor.mobleeone.app.novadirectories;

public class NovaObjectType {
	public final static int EXHIBITOR = 50;
	public final static int SESSION = 251;
	public final static int COMPANY_EVENTS = 459;
	public final static int PRODUCT = 78;
}
