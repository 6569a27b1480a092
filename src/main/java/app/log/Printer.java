/*
 * Output contract taking priority, tag, message and throwable; LogPrinter implements it and Logger
 * holds an optional external one.
 */
package app.log;

public interface Printer {
       public void print(int priority, String tag, String msg, Throwable tr);

}
