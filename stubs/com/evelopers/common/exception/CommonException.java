package com.evelopers.common.exception;

/**
 * Stand-in for the UniMod runtime, which no registry serves: the checked exception of its API.
 */
public class CommonException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommonException(String message, Throwable cause) {
        super(message, cause);
    }
}
