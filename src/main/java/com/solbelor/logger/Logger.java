/*
 * Logging at two levels, each taking either a varargs list of objects or a throwable, tagged by
 * the calling class.
 */
package com.solbelor.logger;

public interface Logger
{
    void error(Class<?> clazz, Object... objs);

    void error(Class<?> clazz, Throwable e);

    void info(Class<?> clazz, Object... objs);

    void info(Class<?> clazz, Throwable e);
}
