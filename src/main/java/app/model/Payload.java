package app.model;

/**
 * A reply that the user has started: its text, the file attached to it, and how often sending it
 * was tried.
 */
public class Payload {
    public String text;
    public String filePath;
    public String fileName;
    public Long fileSize;
    public int retries;
}
