package com.evelopers.common.exception;

/**
 * Stand-in for the UniMod runtime, which no registry serves: a failure inside the runtime or in an action it runs.
 */
public class SystemException extends CommonException {

    private static final long serialVersionUID = 1L;

    public SystemException(String message) {
        super(message, null);
    }

    public SystemException(Throwable cause) {
        super(null, cause);
    }

    /**
     * This exception's own message, then each cause with its class, joined by "; ".
     */
    public String getChainedMessage() {
        StringBuilder chained = new StringBuilder();
        for (Throwable t = this; t != null; t = t.getCause()) {
            String message = t == this ? t.getMessage() : t.toString();
            if (message != null) {
                chained.append(chained.length() > 0 ? "; " : "").append(message);
            }
        }
        return chained.toString();
    }

    /**
     * The innermost cause, or this exception when it has none.
     */
    public Throwable getRootException() {
        Throwable root = this;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        return root;
    }
}
