/*
 * Turns the entries in G.orderItems into ItemRecord views and picks which ones a list shows, based
 * on static filter settings. Callers set filterType and, where needed, searchText or categoryId,
 * then call filterItems. It chooses the matching entries in a set order, copies each through
 * buildItem, drops repeated ids and stops adding at maxItems. Each ItemRecord stores prices,
 * counts and flags as numbers but exposes every field as text through getField and setField, keyed
 * by strings. The static settings are shared by all callers, so one setting applies to every later
 * call until it is changed.
 */
package app.model;

import app.settings.CartEntry;
import app.listeners.DiscountComparator;
import app.listeners.ReverseIdComparator;
import ir.cyriren.arakland.G;

import java.util.ArrayList;
import java.util.Collections;

public class ItemRecord {
    /**
     * Upper bound on the number of records filterItems returns; matches past it are still scanned
     * but are not added.
     */
    public static int maxItems = 1000;
    /**
     * Chooses the filterItems branch: "itemUser", "itemNew", "itemVip", "itemOff", "item" or
     * "search"; any other value, including the empty default, gives an empty list.
     */
    public static String filterType = "";
    /**
     * Text matched against entry names in "search" mode; an empty value gives no results.
     */
    public static String searchText = "";
    /**
     * Subcategory id that "item" mode compares with each entry's subCategoryId.
     */
    public static String categoryId = "";

    /**
     * Index of the source entry in the list buildItem read from, as ordered at that moment; a
     * later reordering of that list moves entries away from it.
     */
    public int pos;

    public String id;
    public String name;
    public int price2;
    public int price3;
    public float amount;
    public String standard;
    public String image1;
    public String image2;
    public String image3;
    public float order;
    public int vip;
    public int fav;
    public float minOrder;
    public float maxOrder;
    public String comment;

    /**
     * Builds a new list on each call, but the "itemNew" and "itemOff" branches reorder
     * G.orderItems itself before reading it.
     */
    public static ArrayList<ItemRecord> filterItems() {
        final ArrayList<ItemRecord> temp = new ArrayList<>();
        if (filterType.equals("itemUser")) {
            G.sortOrderItems();
            for (int i = 0; i < G.orderItems.size(); i++) {
                // Only entries whose fav flag is exactly 1 are kept.
                if (G.orderItems.get(i).fav == 1) {
                    final ItemRecord record = buildItem(G.orderItems, i);
                    // A record is skipped when an earlier one has the same id, so the first
                    // occurrence in scan order wins; the check walks the whole result list, so
                    // each add costs time linear in the result size.
                    boolean repeat = false;
                    for (int j = 0; j < temp.size(); j++) {
                        if (temp.get(j).id.equals(record.id)) {
                            repeat = true;
                        }
                    }
                    // Both conditions must hold; with maxItems at 1000, the 1001st distinct match
                    // is dropped.
                    if (!repeat && temp.size() < maxItems) {
                        temp.add(record);
                    }
                }
            }
        } else if (filterType.equals("itemNew")) {
            // Sorts the shared G.orderItems list in place with ReverseIdComparator, so the new
            // order stays for every other reader after this call.
            Collections.sort(G.orderItems, new ReverseIdComparator());
            for (int i = 0; i < G.orderItems.size(); i++) {
                final ItemRecord record = buildItem(G.orderItems, i);
                boolean repeat = false;
                for (int j = 0; j < temp.size(); j++) {
                    if (temp.get(j).id.equals(record.id)) {
                        repeat = true;
                    }
                }
                if (!repeat && temp.size() < maxItems) {
                    temp.add(record);
                }
            }
        } else if (filterType.equals("itemVip")) {
            G.sortOrderItems();
            for (int i = 0; i < G.orderItems.size(); i++) {
                // Only entries whose vip flag is exactly 1 are kept.
                if (G.orderItems.get(i).vip == 1) {
                    final ItemRecord record = buildItem(G.orderItems, i);
                    boolean repeat = false;
                    for (int j = 0; j < temp.size(); j++) {
                        if (temp.get(j).id.equals(record.id)) {
                            repeat = true;
                        }
                    }
                    if (!repeat && temp.size() < maxItems) {
                        temp.add(record);
                    }
                }
            }
        } else if (filterType.equals("itemOff")) {
            // Reorders G.orderItems in place with DiscountComparator before copying, so results
            // follow that comparator's order and other readers also see the new order.
            Collections.sort(G.orderItems, new DiscountComparator());
            for (int i = 0; i < G.orderItems.size(); i++) {
                final ItemRecord record = buildItem(G.orderItems, i);
                boolean repeat = false;
                for (int j = 0; j < temp.size(); j++) {
                    if (temp.get(j).id.equals(record.id)) {
                        repeat = true;
                    }
                }
                if (!repeat && temp.size() < maxItems) {
                    temp.add(record);
                }
            }
        } else if (filterType.equals("item")) {
            G.sortOrderItems();
            for (int i = 0; i < G.orderItems.size(); i++) {
                // Exact, case-sensitive match of the entry's subCategoryId against categoryId.
                if (G.orderItems.get(i).subCategoryId.equals(categoryId)) {
                    final ItemRecord record = buildItem(G.orderItems, i);
                    boolean repeat = false;
                    for (int j = 0; j < temp.size(); j++) {
                        if (temp.get(j).id.equals(record.id)) {
                            repeat = true;
                        }
                    }
                    if (!repeat && temp.size() < maxItems) {
                        temp.add(record);
                    }
                }
            }
        } else if (filterType.equals("search")) {
            // An empty search text skips all five passes and returns an empty list.
            if (searchText.length() > 0) {
                G.sortOrderItems();

                // Five passes run from strictest to loosest match, and the duplicate check keeps
                // each item at the first pass that found it, so results are ranked by match
                // quality. With "tea", the names "tea", "tea cup", "green tea" and "steam" come
                // out in that order, from passes one, two, four and five.
                for (int i = 0; i < G.orderItems.size(); i++) {
                    if (G.orderItems.get(i).name.equals(searchText)) {
                        final ItemRecord record = buildItem(G.orderItems, i);
                        boolean repeat = false;
                        for (int j = 0; j < temp.size(); j++) {
                            if (temp.get(j).id.equals(record.id)) {
                                repeat = true;
                            }
                        }
                        if (!repeat && temp.size() < maxItems) {
                            temp.add(record);
                        }
                    }
                }

                // Second pass: names that begin with the text; exact matches are found again here,
                // and the id check skips them.
                for (int i = 0; i < G.orderItems.size(); i++) {
                    if (G.orderItems.get(i).name.startsWith(searchText)) {
                        final ItemRecord record = buildItem(G.orderItems, i);
                        boolean repeat = false;
                        for (int j = 0; j < temp.size(); j++) {
                            if (temp.get(j).id.equals(record.id)) {
                                repeat = true;
                            }
                        }
                        if (!repeat && temp.size() < maxItems) {
                            temp.add(record);
                        }
                    }
                }

                // Third pass: the text as a whole word inside the name, with a single space on
                // each side.
                for (int i = 0; i < G.orderItems.size(); i++) {
                    if (G.orderItems.get(i).name.contains(' ' + searchText + ' ')) {
                        final ItemRecord record = buildItem(G.orderItems, i);
                        boolean repeat = false;
                        for (int j = 0; j < temp.size(); j++) {
                            if (temp.get(j).id.equals(record.id)) {
                                repeat = true;
                            }
                        }
                        if (!repeat && temp.size() < maxItems) {
                            temp.add(record);
                        }
                    }
                }

                // Fourth pass: the text as the last word, preceded by a space.
                for (int i = 0; i < G.orderItems.size(); i++) {
                    if (G.orderItems.get(i).name.endsWith(' ' + searchText)) {
                        final ItemRecord record = buildItem(G.orderItems, i);
                        boolean repeat = false;
                        for (int j = 0; j < temp.size(); j++) {
                            if (temp.get(j).id.equals(record.id)) {
                                repeat = true;
                            }
                        }
                        if (!repeat && temp.size() < maxItems) {
                            temp.add(record);
                        }
                    }
                }

                // Last pass: the text anywhere, including inside longer words; every pass compares
                // case-sensitively.
                for (int i = 0; i < G.orderItems.size(); i++) {
                    if (G.orderItems.get(i).name.contains(searchText)) {
                        final ItemRecord record = buildItem(G.orderItems, i);
                        boolean repeat = false;
                        for (int j = 0; j < temp.size(); j++) {
                            if (temp.get(j).id.equals(record.id)) {
                                repeat = true;
                            }
                        }
                        if (!repeat && temp.size() < maxItems) {
                            temp.add(record);
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Copies the entry at index into a new ItemRecord by passing each value through setField as
     * text. Numbers are turned into strings and parsed back, so a value that setField cannot parse
     * throws NumberFormatException.
     */
    public static ItemRecord buildItem(ArrayList<CartEntry> source, int index) {
        final ItemRecord temp = new ItemRecord();
        // pos records the source index, so callers can find the entry again in the list passed in.
        temp.setField("pos", String.valueOf(index));
        temp.setField("id", source.get(index).id);
        temp.setField("name", source.get(index).name);
        // The source's price feeds price2 and its salePrice feeds price3.
        temp.setField("price2", String.valueOf(source.get(index).price));
        temp.setField("price3", String.valueOf(source.get(index).salePrice));
        temp.setField("amount", String.valueOf(source.get(index).amount));
        temp.setField("standard", source.get(index).standard);
        temp.setField("image1", source.get(index).image1);
        temp.setField("image2", source.get(index).image2);
        temp.setField("image3", source.get(index).image3);
        temp.setField("order", String.valueOf(source.get(index).order));
        temp.setField("vip", String.valueOf(source.get(index).vip));
        temp.setField("fav", String.valueOf(source.get(index).fav));
        // Here keys and field names differ: minOrder and maxOrder use "min_order" and "max_order".
        temp.setField("min_order", String.valueOf(source.get(index).minOrder));
        temp.setField("max_order", String.valueOf(source.get(index).maxOrder));
        temp.setField("comment", source.get(index).comment);
        return temp;
    }

    /**
     * Reads a field by key; numeric fields return their String.valueOf text, such as "2.5" for
     * amount 2.5f, and unknown keys give an empty string.
     */
    public String getField(String key) {
        switch (key) {
            case "pos":
                return String.valueOf(pos);
            case "id":
                return id;
            case "name":
                return name;
            case "price2":
                return String.valueOf(price2);
            case "price3":
                return String.valueOf(price3);
            case "amount":
                return String.valueOf(amount);
            case "standard":
                return standard;
            case "image1":
                return image1;
            case "image2":
                return image2;
            case "image3":
                return image3;
            case "order":
                return String.valueOf(order);
            case "vip":
                return String.valueOf(vip);
            case "fav":
                return String.valueOf(fav);
            case "min_order":
                return String.valueOf(minOrder);
            case "max_order":
                return String.valueOf(maxOrder);
            case "comment":
                return comment;
            default:
                return "";
        }
    }

    /**
     * Writes a field by key, parsing text for the int and float fields with Integer.valueOf and
     * Float.valueOf. These throw NumberFormatException on text they cannot parse, such as "12.0"
     * for an int key, and unknown keys are ignored.
     */
    public void setField(String key, String value) {
        switch (key) {
            case "pos":
                pos = Integer.valueOf(value);
                break;
            case "id":
                id = value;
                break;
            case "name":
                name = value;
                break;
            case "price2":
                price2 = Integer.valueOf(value);
                break;
            case "price3":
                price3 = Integer.valueOf(value);
                break;
            case "amount":
                amount = Float.valueOf(value);
                break;
            case "standard":
                standard = value;
                break;
            case "image1":
                image1 = value;
                break;
            case "image2":
                image2 = value;
                break;
            case "image3":
                image3 = value;
                break;
            case "order":
                order = Float.valueOf(value);
                break;
            case "vip":
                vip = Integer.valueOf(value);
                break;
            case "fav":
                fav = Integer.valueOf(value);
                break;
            case "min_order":
                minOrder = Float.valueOf(value);
                break;
            case "max_order":
                maxOrder = Float.valueOf(value);
                break;
            case "comment":
                comment = value;
                break;
            default:
                break;
        }
    }
}
