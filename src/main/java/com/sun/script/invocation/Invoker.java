package com.sun.script.invocation;

public class Invoker {

    /** Switches the debugging output on. */
    public static boolean debug = false;

    public static void dbgPrint(String msg) {
	if (debug) {
	    System.out.println(msg);
	}
    }
}
