/*
 * Handles the startup response for P01_Splash and picks one outcome in a fixed order: missing
 * keys, error result, blocked user, login request, closed status, update url, and finally a "done"
 * result. On "done" it rebuilds the global category, slide and item lists in G and saves the user
 * fields to preferences. It then restores the saved cart onto the fresh items and moves on to
 * P03_Main after two seconds. Any JSONException ends in one generic message through showMessage.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P01_Splash;
import ir.cyriren.arakland.P02_Closed;
import ir.cyriren.arakland.R;

import app.settings.CartEntry;
import app.settings.PairHolder;
import app.settings.QuadRecord;
import app.settings.TextTriple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashResponseHandler implements Response.Listener {

    public final P01_Splash splash;

    public SplashResponseHandler(P01_Splash p01Splash) {
        this.splash = p01Splash;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            // Runs before any key check, so it sees every response, even one rejected just below.
            P01_Splash.parseSettings(this.splash, response);
            // Both "result" and "settings" are required; a response with only one of them is
            // treated as no connection.
            if (!response.has("result") || !response.has("settings")) {
                this.splash.showMessage("ارتباط با سرور برقرار نشد.", "no value for result");
            } else if (response.getString("result").contains("error")) {
                this.splash.showMessage(
                        "ارتباط با سرور با خطا همراه بوده است.",
                        "error in response:" + response.toString());
            } else if (response.getString("result").contains("blocked")) {
                this.splash.showMessage(
                        "دسترسی شما به برنامه توسط مدیریت مسدود شده است.",
                        "user is banned");
            } else if (response.getString("result").contains("login")) {
                // The two-second delay keeps the splash visible; SplashLoginRedirect then opens
                // P02_Login and finishes this screen.
                new Handler().postDelayed(new SplashLoginRedirect(this), 2000);
            } else if (G.settings.openStatus.equalsIgnoreCase("0")) {
                if (response.has("closed_desc")) {
                    // Without "closed_desc", the previous maintenanceMessage stays in place.
                    G.settings.maintenanceMessage = response.getString("closed_desc");
                }
                this.splash.startActivity(new Intent(this.splash.getApplicationContext(), P02_Closed.class));
                this.splash.finish();
            } else if (!response.has("url") || !response.getString("url").contains("http")) {
                if (response.getString("result").equals("done")) {
                    if (response.has("cat1")) {
                        // Each list is cleared only when its key is present, so a missing key
                        // keeps the list from an earlier response.
                        G.categories.clear();
                        JSONArray ja = response.getJSONArray("cat1");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject categoryObject = ja.getJSONObject(i);
                            TextTriple cat1 = new TextTriple();
                            cat1.id = categoryObject.getString("cat1_id");
                            cat1.name = categoryObject.getString("name");
                            cat1.image = categoryObject.getString("image");
                            G.categories.add(cat1);
                        }
                    }
                    if (response.has("cat2")) {
                        G.subCategories.clear();
                        JSONArray ja = response.getJSONArray("cat2");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject subCategoryObject = ja.getJSONObject(i);
                            QuadRecord cat2 = new QuadRecord();
                            cat2.id = subCategoryObject.getString("cat2_id");
                            cat2.categoryId = subCategoryObject.getString("cat1_id");
                            cat2.name = subCategoryObject.getString("name");
                            cat2.image = subCategoryObject.getString("image");
                            G.subCategories.add(cat2);
                        }
                    }
                    if (response.has("slide")) {
                        G.slides.clear();
                        JSONArray slides = response.getJSONArray("slide");
                        for (int i = 0; i < slides.length(); i++) {
                            PairHolder slide = new PairHolder();
                            JSONObject slideObject = (JSONObject) slides.get(i);
                            slide.title = slideObject.getString("name");
                            // The server sends a bare file name, and the slide base url is
                            // prepended here.
                            slide.image = "https://store.example/images/slide/" + slideObject.getString("image");
                            G.slides.add(slide);
                        }
                    }
                    if (response.has("items")) {
                        G.orderItems.clear();
                        JSONArray items = response.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemObject = items.getJSONObject(i);
                            CartEntry item = new CartEntry();
                            item.id = itemObject.getString("item_id");
                            item.categoryId = itemObject.getString("cat1_id");
                            item.subCategoryId = itemObject.getString("cat2_id");
                            item.name = itemObject.getString("name");
                            // Integer.valueOf throws NumberFormatException, not JSONException, on
                            // non-numeric text, so a bad price escapes the catch below.
                            item.price = Integer.valueOf(itemObject.getString("price2"));
                            item.salePrice = Integer.valueOf(itemObject.getString("price3"));
                            // A zero price falls back to the sale price, or to 1 if both are zero.
                            // For example, price2 "0" and price3 "500" give price 500. This keeps
                            // price nonzero for the division in DiscountComparator.
                            if (item.price == 0) {
                                if (item.salePrice == 0) {
                                    item.price = 1;
                                } else {
                                    item.price = item.salePrice;
                                }
                            }
                            item.image1 = itemObject.getString("image1");
                            item.image2 = itemObject.getString("image2");
                            item.image3 = itemObject.getString("image3");
                            // These three floats are the bounds CartStorage.loadCart checks before
                            // restoring a saved amount.
                            item.amount = Float.valueOf(itemObject.getString("amount"));
                            item.minOrder = Float.valueOf(itemObject.getString("min_order"));
                            item.maxOrder = Float.valueOf(itemObject.getString("max_order"));
                            item.standard = itemObject.getString("standard");
                            item.vip = Integer.valueOf(itemObject.getString("vip"));
                            // G.vipCount is not reset in this method, so a repeated response
                            // keeps adding vip items to it.
                            if (item.vip == 1) {
                                G.vipCount++;
                            }
                            Integer.valueOf(itemObject.getString("status"));
                            item.comment = itemObject.getString("comment");
                            G.orderItems.add(item);
                        }
                    }
                    if (response.has("itemfav")) {
                        JSONArray items = response.getJSONArray("itemfav");
                        // Matches against G.orderItems filled above, so this block has to stay
                        // after "items". Each match, including a repeated id, adds one to
                        // G.favoriteCount.
                        for (int i = 0; i < items.length(); i++) {
                            String itemIdString = items.getJSONObject(i).getString("item_id");
                            for (int j = 0; j < G.orderItems.size(); j++) {
                                if (G.orderItems.get(j).id.equals(itemIdString)) {
                                    G.orderItems.get(j).fav = 1;
                                    G.favoriteCount++;
                                }
                            }
                        }
                    }
                    if (response.has("user")) {
                        JSONObject userObject = response.getJSONObject("user");
                        // Each field is stored as a string. getString throws if any of the five
                        // keys is missing, and by then the lists above have already been replaced.
                        G.prefs.savePreference("user_id", userObject.getString("user_id"));
                        G.prefs.savePreference("name", userObject.getString("name"));
                        G.prefs.savePreference("mobile", userObject.getString("mobile"));
                        G.prefs.savePreference("image", userObject.getString("image"));
                        G.prefs.savePreference("presenter", userObject.getString("presenter"));
                    }
                    if (response.has("weekday")) {
                        G.weekday = response.getString("weekday");
                    }
                    if (response.has("today")) {
                        G.today = response.getString("today");
                    }
                    // isRequesting lets the cart load and the delayed redirect happen only once
                    // per splash screen. loadCart must follow the items block because it matches
                    // saved entries against the fresh G.orderItems.
                    if (!this.splash.isRequesting) {
                        this.splash.isRequesting = true;
                        G.prefs.loadCart();
                        new Handler().postDelayed(new SplashMainRedirect(this), 2000);
                    }
                } else {
                    // Covers a result that passed the earlier checks but is not exactly "done".
                    this.splash.showMessage("ارتباط با سرور بدون پاسخ بوده است.", "error in response");
                }
            } else {
                // Stores the download url and shows the button instead of the progress bar.
                this.splash.updateUrl = response.getString("url");
                // No redirect is scheduled on this path.
                this.splash.actionButton.setText(this.splash.getString(R.string.download_new_version));
                this.splash.buttonLayout.setVisibility(View.VISIBLE);
                this.splash.progressBar.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.splash.showMessage("اطلاعات دریافت نشد!", "cath error : " + e.getMessage());
        }
    }
}
