package com.galrilio.roverlink.roverlink;

/**
 * A base class for Rover-related exceptions.  Contains a code
 * that can be used to determine the cause of the exception.
 */
public class RLException extends Exception {
    private int code = 0;

    public RLException(String msg) {
        super(msg);
    }
    
    public RLException(String msg, int code) {
    	super(msg);
    	this.code = code;
    }
    
    public int getCode() { return this.code; }
}
