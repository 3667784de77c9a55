package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import ir.cyriren.arakland.G;

import app.settings.Measurement;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The settings and the cart share the PrefName preferences. The cart is stored as a JSON list
 * under the key "cart".
 */
public class CartStorage {

    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    /**
     * apply writes to disk in the background. Reads through this preferences object see the new
     * value at once.
     */
    public void savePreference(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    public void loadCart() {
        c.f.c.i_2 gson = new c.f.c.i_2();
        Object parsed = null;
        // A missing key leaves parsed as null, and it becomes an empty list below.
        String json = preferences.getString("cart", null);
        Type type = new c.f.c.b0.a_2<ArrayList<Measurement>>() {
        }.b;
        // Reads the saved cart JSON with Gson
        if (json != null) {
            c.f.c.c0.a_2 reader = new c.f.c.c0.a_2(new StringReader(json));
            reader.k = false;
            boolean isEmpty = true;
            reader.k = true;
            try {
                reader.E();
                isEmpty = false;
                parsed = gson.b(new c.f.c.b0.a_2<>(type)).a(reader);
            } catch (EOFException e) {
                // An EOF on the first read is treated as an empty document and leaves parsed null.
                // An EOF after that is rethrown.
                if (!isEmpty) {
                    throw new c.f.c.v(e);
                }
            } catch (IllegalStateException e) {
                throw new c.f.c.v(e);
            } catch (IOException e) {
                throw new c.f.c.v(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                reader.k = false;
            }
            if (parsed != null) {
                try {
                    // Content after the list is rejected instead of ignored.
                    if (reader.E() != c.f.c.c0.b_2.END_DOCUMENT) {
                        throw new c.f.c.o("JSON document was not fully consumed.");
                    }
                } catch (c.f.c.c0.d_2 e) {
                    throw new c.f.c.v(e);
                } catch (IOException e) {
                    throw new c.f.c.o(e);
                }
            }
        }
        ArrayList<Measurement> obj = (ArrayList) parsed;

        if (obj == null) {
            obj = new ArrayList<Measurement>();
        }

        // saveCart writes the item id into count and the cart amount into ratio. Non-numeric item
        // ids throw NumberFormatException.
        for (int i = 0; i < obj.size(); i++) {
            for (int j = 0; j < G.orderItems.size(); j++) {
                if (obj.get(i).count == Integer.parseInt(G.orderItems.get(j).itemId)) {
                    // A saved amount is restored only when it is positive, no more than amount,
                    // and within minOrder and maxOrder. Otherwise cartAmount stays as it was.
                    if (obj.get(i).ratio > 0.0f) {
                        float ratio = obj.get(i).ratio;
                        if (G.orderItems.get(j).amount >= ratio &&
                                G.orderItems.get(j).maxOrder >= ratio &&
                                G.orderItems.get(j).minOrder <= ratio) {
                            float sharedPrefs = obj.get(i).ratio;
                            G.orderItems.get(j).cartAmount = sharedPrefs;
                        }
                    }
                    // Stops at the first item whose id matches.
                    break;
                }
            }
        }
    }

    public void saveCart() {
        ArrayList arraylist = new ArrayList<Measurement>();
        for (int i = 0; i < G.orderItems.size(); i++) {
            // Only items with a positive cart amount are saved.
            if (G.orderItems.get(i).cartAmount > 0.0f) {
                Measurement measuremententry = new Measurement();
                measuremententry.count = Integer.parseInt(G.orderItems.get(i).itemId);
                measuremententry.ratio = G.orderItems.get(i).cartAmount;
                arraylist.add(measuremententry);
            }
        }
        editor = preferences.edit();
        c.f.c.i_2 gson = new c.f.c.i_2();
        Class type = arraylist.getClass();
        StringWriter stringWriter = new StringWriter();
        try {
            gson.e(arraylist, type, gson.d(stringWriter));
        } catch (IOException e) {
            throw new c.f.c.o(e);
        }
        String json = stringWriter.toString();
        editor.putString("cart", json);
        editor.apply();
    }

    public void clearCart() {
        ArrayList arraylist = new ArrayList<Measurement>();
        editor = preferences.edit();
        // This stores an empty string rather than removing the key, so loadCart parses "" instead
        // of finding the key missing.
        editor.putString("cart", "");
        editor.apply();
    }

    public CartStorage(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
    }
}
