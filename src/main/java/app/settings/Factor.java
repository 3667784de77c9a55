/*
 * A plain mutable invoice record whose public fields are filled by other code. Text fields start
 * empty and the two int amounts start at zero.
 */
package app.settings;

import java.util.ArrayList;

/**
 * One invoice. items starts as an empty list, so lines can be added to it at once; each line holds
 * the name, the price and the count.
 */
public class Factor {
    public String id = "";
    public String code = "";
    public String date = "";
    public String status = "";
    public String address = "";
    public String comment = "";
    public String deliveryTime = "";
    public String deliveryDate = "";
    public int deliveryCost;
    public String adminComment = "";
    public String payType = "";
    public int takhfif;
    /**
     * The final field initializer creates a fresh list for each Factor, so two invoices never
     * share lines.
     */
    public ArrayList<TripleHolder> items = new ArrayList<>();
}
