package com.ixviria.qxda.model;

/**
 * The back end's reply: a code (200 is success), a message and the model.
 */
public class CommonResult<T> {
    public static final int SUCCESS = 200;

    public int code;
    public String message;
    public T model;

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public String getMessage() {
        return message;
    }
}
