/*
 * Unchecked exception with a message and a cause; SessionImpl throws it for unexpected sign-in
 * failures.
 */
package com.soltatro.spacerock.models.core;

public final class SigninException extends RuntimeException{
    
    private static final long serialVersionUID = 1L;

    public SigninException(String message, Throwable t) {
        super(message, t);
    }

}
