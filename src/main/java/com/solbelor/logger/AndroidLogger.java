/*
 * Sends logger output to the Android log under the fixed tag "super", with the class tag as the
 * message prefix. The Throwable variants pass the exception to Log, which appends its stack trace.
 */
package com.solbelor.logger;

import android.util.Log;

public class AndroidLogger extends AbstractLogger
{
    /**
     * The same Android log tag is used for every class. Each class is told apart by the message
     * prefix.
     */
    public static final String SUPER_TAG = "super";

    @Override
    public void infoImpl(Class<?> clazz, Object... objs)
    {
        Log.i(SUPER_TAG, getFormattedMsg(clazz, objs));

    }

    @Override
    public void infoImpl(Class<?> clazz, Throwable e)
    {
        Log.i(SUPER_TAG, getTagString(clazz), e);

    }

    @Override
    public void errorImpl(Class<?> clazz, Object... objs)
    {
        Log.e(SUPER_TAG, getFormattedMsg(clazz, objs));

    }

    @Override
    public void errorImpl(Class<?> clazz, Throwable e)
    {
        Log.e(SUPER_TAG, getTagString(clazz), e);

    }

}
