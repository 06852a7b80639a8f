/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenreno.control.xml;

public class XMLParser {}
