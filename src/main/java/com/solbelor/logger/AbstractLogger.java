/*
 * Template for loggers. The public error and info methods check an enabled flag and only then call
 * the abstract Impl method for that kind and argument type. By default info is off and error is
 * on. Subclasses only write output, and they can use the shared tag and message formatting below.
 */
package com.solbelor.logger;

public abstract class AbstractLogger implements Logger
{

    public void error(Class<?> clazz, Object... objs)
    {
        if (isErrorEnabled())
        {
            errorImpl(clazz, objs);
        }
    }

    public void error(Class<?> clazz, Throwable e)
    {
        if (isErrorEnabled())
        {
            errorImpl(clazz, e);
        }

    }

    public void info(Class<?> clazz, Object... objs)
    {
        if (isInfoEnabled())
        {
            infoImpl(clazz, objs);
        }
    }

    public void info(Class<?> clazz, Throwable e)
    {
        if (isInfoEnabled())
            infoImpl(clazz, e);
    }

    /**
     * Neither AndroidLogger nor SystemOutLogger overrides this, so info calls through either of
     * them produce no output.
     */
    public boolean isInfoEnabled()
    {
        return false;
    }

    public boolean isErrorEnabled()
    {
        return true;
    }

    protected abstract void infoImpl(Class<?> clazz, Object... objs);

    protected abstract void infoImpl(Class<?> clazz, Throwable e);

    protected abstract void errorImpl(Class<?> clazz, Object... objs);

    protected abstract void errorImpl(Class<?> clazz, Throwable e);

    public String getTagString(Class<?> clazz)
    {
        return "[" + clazz.getSimpleName() + "]:";
    }

    public String getFormattedMsg(Class<?> clazz, Object... objs)
    {
        // A single object is appended as is, with no trailing space: class Foo and "x" give
        // "[Foo]:x".
        if (objs.length == 1)
        {
            return getTagString(clazz) + objs[0];

        }

        StringBuilder sb = new StringBuilder();
        sb.append(getTagString(clazz));

        // Each object is followed by a space: ("a", "b") gives "[Foo]:a b ". An empty array gives
        // just "[Foo]:".
        for (Object obj : objs)
        {
            sb.append(obj).append(' ');
        }

        return sb.toString();

    }
}
