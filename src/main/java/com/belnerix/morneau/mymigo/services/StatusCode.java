/*
 * Integer keys under which Request stores Response objects; NetworkRequest uses SUCCESS for parsed
 * bodies and EXCEPTION for failures.
 */
package com.belnerix.morneau.mymigo.services;

public class StatusCode {

    public static final int SESSION= 1;
    public static final int SUCCESS = 200;
    public static final int CANCELLED = 100;
    public static final int EXCEPTION = 103;
    public static final int ERROR = 400;
    public static final int AUTHENTICATION = 411;
}
