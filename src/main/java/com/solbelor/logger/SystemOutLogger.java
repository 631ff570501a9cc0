/*
 * Writes logger output to the console: info goes to standard out and errors go to standard error.
 * The Throwable variants print the class tag and then the stack trace on the same stream.
 */
package com.solbelor.logger;

public class SystemOutLogger extends AbstractLogger
{

    @Override
    public void infoImpl(Class<?> clazz, Object... objs)
    {
        System.out.println(getFormattedMsg(clazz, objs));

    }

    @Override
    public void infoImpl(Class<?> clazz, Throwable e)
    {
        System.out.print(getTagString(clazz));
        e.printStackTrace(System.out);

    }

    @Override
    public void errorImpl(Class<?> clazz, Object... objs)
    {
        System.err.println(getFormattedMsg(clazz, objs));

    }

    @Override
    public void errorImpl(Class<?> clazz, Throwable e)
    {
        System.err.print(getTagString(clazz));
        // printStackTrace with no argument writes to System.err, the same stream as the tag
        // printed above.
        e.printStackTrace();

    }
}
