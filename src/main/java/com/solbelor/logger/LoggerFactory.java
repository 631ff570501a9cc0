/*
 * Holds the process-wide logger: a SystemOutLogger until setLogger replaces it.
 */
package com.solbelor.logger;

public class LoggerFactory

{
    public static Logger logger;

    static
    {
        logger = new SystemOutLogger();
    }

    public static void setLogger(Logger l)
    {
        logger = l;
    }

}
