/*
 * Checked exception for failed reflective invocations; it can carry the call's parameters and
 * whether the target was static or a constructor.
 */
package com.sun.script.invocation;

public class InvocationException extends Exception {

    private Object thiz;
    private Object[] params;
    private boolean isStatic=false;
    private boolean isConstructor = false;
    private String message;

    public InvocationException() {
	super();
    }

    public InvocationException(String message) {
        // The message is kept in a field rather than passed to the superclass, which is why
        // getMessage falls back to super only when it is null.
        this.message = message;
    }

    public InvocationException(String message, Object thiz, Object[] params, boolean isStatic, boolean isConstructor) {
	this.message = message;
	this.thiz = this;
	this.params = params;
	this.isStatic=isStatic;
	this.isConstructor = isConstructor;
    }

    public InvocationException(Throwable cause) {
      super(cause);
      printStackTrace();
    }

    public String getMessage() {
	  return message != null ? message : super.getMessage();
    }

}
