/*
 * Checked exception with a message and cause; PreparedSentence wraps SQL errors in it.
 */
package com.telvozo.basic;

public class BasicException extends Exception {

    public BasicException(String message, Throwable cause) {
        super(message, cause);
    }
}
