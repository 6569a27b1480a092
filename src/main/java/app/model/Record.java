/*
 * Holds one text record as public, mutable string fields with plain getters and setters, and
 * renders them all in toString. The no-argument constructor leaves every field null, while the
 * other constructor sets only body. Nothing checks or copies values, so callers can write fields
 * directly or through the setters interchangeably.
 */
package app.model;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class Record {

    public String title;

    public String author;

    public String publisher;

    public String isbn;

    public String summary;

    /**
     * Kept as a plain string; no date format is parsed or checked here.
     */
    public String date;

    public String url;

    public String body;

    public Record() {

    }

    public Record(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Builds the text by joining each field after a prefix from StringDecoder or
        // StringDecoder2, wraps each value in single quotes and closes with "'}". A null field
        // appears as the word null rather than failing, because string concatenation converts it.
        return StringDecoder.decodeString(new byte[]{}, 246) + body + "'" +
               StringDecoder.decodeString(new byte[]{}, 117) + title + "'" +
               StringDecoder.decodeString(new byte[]{}, 207) + publisher + "'" +
               StringDecoder.decodeString(new byte[]{}, 128) + isbn + "'" +
               StringDecoder.decodeString(new byte[]{}, 36) + author + "'" +
               StringDecoder2.decodeString(new byte[]{}, 59) + date + "'" +
               StringDecoder2.decodeString(new byte[]{}, 19) + url + "'" +
               StringDecoder2.decodeString(new byte[]{}, 117) + summary + "'}";
    }
}
