/*
 * A plain record with public fields. limitCost and the dates are text, so no number or date
 * parsing happens here.
 */
package app.settings;

/**
 * One discount code. All five fields are kept as text and start empty rather than null.
 */
public class TakhfifCode {
    public String code = "";
    public String value = "";
    public String limitCost = "";
    public String date1 = "";
    public String date2 = "";
}
