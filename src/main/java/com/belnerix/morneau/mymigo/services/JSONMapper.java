/*
 * Declares an empty class with no fields or methods.
 */
package com.belnerix.morneau.mymigo.services;

public class JSONMapper {

}
