/*
 * Static logging helpers that all write to standard output; errors and plain messages print
 * identically, while exceptions get a banner line followed by a stack trace.
 */
package com.velvatix;

//**************************************************
// Debug
 
public class Debug{

	//**************************************************
	// logError
	
	public static void logError( String message ){	
			System.out.println( message );
	}//	logError()

	//**************************************************
	// logMsg
	
	public static void logMsg( String message ){
		System.out.println( message );
	}//	logMsg()
	
	//**************************************************
	// logException
	
	public static void logException(Throwable exception){
		System.out.println( "--------- UNCAUGHT EXCEPTION ---------" );
		// The trace goes to System.out, so it stays next to the banner.
		exception.printStackTrace( System.out );
	}//	logException()
}
