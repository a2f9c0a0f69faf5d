/*
 * Holds one app's measurement values as public fields that callers set directly. Each one-letter
 * method returns one field, for example c() the gmpAppId and E() the dynamiteVersion. appId has no
 * such method and is read from its field.
 */
package app.tasks2;

/**
 * What measurement keeps about one app: the values from which TaskRunnable builds the app's
 * metadata for a pending event.
 */
public class AppInfo {
    public String appId;
    public String gmpAppId;
    public String appVersion;
    public long appVersionCode;
    public String installer;
    public long gmpVersion;
    public long certificateHash;
    public boolean measurementEnabled;
    public String instanceId;
    public long dynamiteVersion;
    public boolean adIdCollection;
    public boolean ssaidCollection;
    public String adminAppId;

    /**
     * Each accessor only returns its field and computes nothing.
     */
    public String c() { return gmpAppId; }
    public String i() { return appVersion; }
    public long v() { return appVersionCode; }
    public String w() { return installer; }
    public long x() { return gmpVersion; }
    public long y() { return certificateHash; }
    public boolean d() { return measurementEnabled; }
    public String b() { return instanceId; }
    public long E() { return dynamiteVersion; }
    public boolean F() { return adIdCollection; }
    public boolean G() { return ssaidCollection; }
    public String s() { return adminAppId; }
}
