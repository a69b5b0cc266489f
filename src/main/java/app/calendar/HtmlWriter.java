/*
 * Declares one callback method that receives a text string to be written out.
 */
package app.calendar;

public interface HtmlWriter {

    void write(final String text);
}
