package app.settings;

/**
 * Every field starts non-null, and port is kept as text, so callers must parse it.
 */
public class ConnectionInfo {
    public String host = "";
    public String user = "";
    public String port = "0";
}
