/*
 * Four public text fields, each starting empty; day, hour and date are all stored as text.
 */
package app.settings;

public class QuadHolder {
    public String day = "";
    public String hour = "";
    public String normalDate = "";
    public String status = "";
}
