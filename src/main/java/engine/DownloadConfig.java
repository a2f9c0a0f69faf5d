package engine;

/**
 * How to download: whether an earlier file may be reused, whether the file is kept in storage or in
 * memory, and where in storage (directory type 1 app storage, 2 shared storage, 3 shared storage
 * when it may be written, else app storage).
 */
public class DownloadConfig {
    public boolean checkCache;
    public boolean ignoreDownloadDir;
    public boolean saveToStorage;
    public String directoryName;
    public int directoryType;
}
