/*
 * Passes each runtime exception given to handle straight back out by rethrowing it unchanged.
 */
package net.bravatix.framework.debug;

/**
 * 应用程序异常处理类。
 */

public class ExceptionHandler {

    public static void handle(RuntimeException e) {
        throw e;
    }

}
