/*
 * Persists the shopping cart as Gson JSON of Measurement entries under key "cart" in the private
 * preferences file "PrefName", and stores other string settings through savePreference. save
 * snapshots every G.orderItems entry with a positive order. loadCart reads the list back and
 * copies each saved amount onto the item with the same id, so G.orderItems must already be filled
 * when it runs. clearCart writes an empty string, which loadCart treats as no cart.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import ir.cyriren.arakland.G;

import app.settings.Measurement;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CartStorage {

    public Context context;
    public SharedPreferences preferences;
    /**
     * Replaced by a fresh edit() on every write; apply() saves in the background.
     */
    public SharedPreferences.Editor editor;

    public void savePreference(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    public void loadCart() {
        Gson gson = new Gson();
        Object parsed = null;
        // Null when nothing was ever saved; the cart is then empty and no item changes.
        String json = preferences.getString("cart", null);
        Type type = new TypeToken<ArrayList<Measurement>>() {
        }.getType();
        // Reads the saved cart JSON with Gson
        if (json != null) {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(false);
            boolean isEmpty = true;
            // Parsing is lenient only for this read; the finally block restores strict mode before
            // the trailing-content check.
            reader.setLenient(true);
            try {
                // An empty string, as written by clearCart, throws EOFException here while isEmpty
                // is still true, so parsed stays null instead of raising an error.
                reader.peek();
                isEmpty = false;
                parsed = gson.getAdapter(TypeToken.get(type)).read(reader);
            } catch (EOFException e) {
                // EOF after the first token means truncated JSON such as "[{", which is reported
                // as a syntax error.
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                reader.setLenient(false);
            }
            if (parsed != null) {
                try {
                    // Rejects text after the first value, e.g. "[] []", so a corrupt entry fails
                    // instead of being half read.
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        ArrayList<Measurement> savedCart = (ArrayList) parsed;

        if (savedCart == null) {
            savedCart = new ArrayList<Measurement>();
        }

        // save writes the item id into count and the cart amount into ratio. Non-numeric item
        // ids throw NumberFormatException.
        for (int i = 0; i < savedCart.size(); i++) {
            // Each saved entry is matched by numeric id; break stops at the first match, and
            // entries for items no longer listed are ignored.
            for (int j = 0; j < G.orderItems.size(); j++) {
                if (savedCart.get(i).count == Integer.parseInt(G.orderItems.get(j).id)) {
                    // A saved amount is restored only when it is positive, no more than amount,
                    // and within minOrder and maxOrder. Otherwise order stays as it was.
                    if (savedCart.get(i).ratio > 0.0f) {
                        float ratio = savedCart.get(i).ratio;
                        if (G.orderItems.get(j).amount >= ratio &&
                                G.orderItems.get(j).maxOrder >= ratio &&
                                G.orderItems.get(j).minOrder <= ratio) {
                            G.orderItems.get(j).order = ratio;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Keeps only items with a positive order. For example, item id "12" with order 1.5 becomes an
     * entry with count 12 and ratio 1.5, and the whole list replaces the stored "cart" string.
     */
    public void save() {
        ArrayList cart = new ArrayList<Measurement>();
        for (int i = 0; i < G.orderItems.size(); i++) {
            if (G.orderItems.get(i).order > 0.0f) {
                Measurement entry = new Measurement();
                entry.count = Integer.parseInt(G.orderItems.get(i).id);
                entry.ratio = G.orderItems.get(i).order;
                cart.add(entry);
            }
        }
        editor = preferences.edit();
        Gson gson = new Gson();
        Class type = cart.getClass();
        StringWriter stringWriter = new StringWriter();
        try {
            gson.toJson(cart, type, gson.newJsonWriter(stringWriter));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        String json = stringWriter.toString();
        editor.putString("cart", json);
        editor.apply();
    }

    public void clearCart() {
        editor = preferences.edit();
        // Stores an empty string rather than removing the key; loadCart reads it as an empty cart.
        editor.putString("cart", "");
        editor.apply();
    }

    public CartStorage(Context context) {
        this.context = context;
        // Opened once here; every method above reads and writes this same private file.
        preferences = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
    }
}
