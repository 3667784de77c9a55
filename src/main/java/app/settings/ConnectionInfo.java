package app.settings;

/**
 * Every field starts non-null, and selected is kept as text, so callers must parse it.
 */
public class ConnectionInfo {
    public String id = "";
    public String content = "";
    public String selected = "0";
}
