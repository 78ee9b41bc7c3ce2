/*
 * Checked exception raised when a value can't be converted to a requested type.
 */
package com.sun.script.invocation;

public class ConversionException extends Exception {

    public ConversionException() {
	super();
    }

    public ConversionException(String message) {
	super(message);
    }
}
