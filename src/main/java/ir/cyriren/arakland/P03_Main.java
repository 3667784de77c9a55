/*
 * Builds and refreshes the shop's home screen from data held in static fields of G: slides,
 * categories, order items, settings and saved preferences. onCreate binds the views, loads up to
 * four banner images, fills the slider and the two-column category grid, wires the navigation
 * drawer and sets every click handler. onResume refreshes the drawer's user details and profile
 * picture, the cart totals, and four horizontal item lists. Each list is built by setting the
 * static ItemRecord.filterType and maxItems and then calling filterItems, so those steps must stay
 * in that order. The static costText and countText are shared by updateFactorViews, animateToCart
 * and gotoCart. countText is only bound in onPrepareOptionsMenu, so animateToCart needs the menu
 * to have been prepared first.
 */
package ir.cyriren.arakland;

import app.list.CategoryAdapter;
import app.list.ItemListAdapter;

import app.listeners.MainBannerScrollListener;
import app.listeners.MainPanelScrollListener;
import app.listeners.MainRecyclerScrollListener;
import app.listeners.MainScrollChangeListener;
import app.listeners.MainTabScrollListener;

import app.model.CountedItem;
import app.model.ItemRecord;

import ui.DrawerSyncTask;
import ui.ImageSliderView;
import ui.NavigationDrawerToggle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.dialog.ConfirmDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import custom.NavigationDrawerFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity registers itself as the slider's click and page-change listener, but the four
 * callback bodies below are empty, so slides take no action when shown or tapped.
 */
public class P03_Main extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Holds the activity itself and is passed to Glide.with for the banner and profile image
     * loads.
     */
    public Context context = this;
    public ImageView banner1, banner2, banner3, banner4;
    public TextView drawerName, drawerMobile, dateText, hourText;
    public LinearLayout catLayout, newItemLayout,vipItemLayout,offItemLayout, userItemLayout;
    public CircleImageView profileImage;
    public DrawerLayout drawerLayout;
    public SliderLayout slider;
    public NestedScrollView mainScrollView;
    public RecyclerView catRecycler,newRecycler,vipRecycler,offRecycler, userRecycler;
    /**
     * Saved scroll positions for the five recyclers. Each one is applied to its recycler's layout
     * manager only when it is not null.
     */
    public Parcelable catState,newState,vipState,offState,userState;
    /**
     * These static views outlive any one activity instance. costText is bound in onCreate and
     * countText in onPrepareOptionsMenu, which is why updateFactorViews checks each for null
     * before using it.
     */
    @SuppressLint("StaticFieldLeak")public static TextView costText, countText;
    /**
     * Bound in onCreate from the layout and kept static, so it can be reached without an activity
     * reference.
     */
    public static ImageView viewToMoveItem;

    /**
     * The drawer is tested on the right edge (Gravity.RIGHT). If it is open, back only closes it.
     * Otherwise back asks whether to leave the app.
     */
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) drawerLayout.closeDrawers();
        else showExitDialog();
    }
    /**
     * Builds a two-button ConfirmDialog. The confirm listener ends the whole process with
     * System.exit(0), and the cancel listener only dismisses the dialog. Both listeners and both
     * button labels are set on the dialog object before show() is called.
     */
    public final void showExitDialog() {
        ConfirmDialog.Listener yes = new ConfirmDialog.Listener() {
            public void onClick(ConfirmDialog callOverlayDialog) {
                System.exit(0);
                callOverlayDialog.dialog.dismiss();
            }
        };
        ConfirmDialog.Listener no = new ConfirmDialog.Listener() {
            public void onClick(ConfirmDialog callOverlayDialog) {
                callOverlayDialog.dialog.dismiss();
            }
        };
        ConfirmDialog exitDialog = new ConfirmDialog(this,"خروج","آیا میخواهید از برنامه خارج شوید؟",true,null,false);
        exitDialog.cancelListener = no;
        exitDialog.dialog.dismiss();
        exitDialog.cancelEnabled = true;
        exitDialog.cancelButton.setText("انصراف");
        exitDialog.confirmListener = yes;
        exitDialog.dialog.dismiss();
        exitDialog.confirmButton.setText("بله");
        exitDialog.show();
    }
    /**
     * setContentView must come first, because every findViewById below depends on the inflated
     * layout. Each recycler gets its own scroll-change listener class. That call is guarded by API
     * level 23 (M), since View.setOnScrollChangeListener does not exist below it, so older devices
     * get no scroll listeners at all.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p03_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("فروشگاه نمونه");
        catRecycler = (RecyclerView) findViewById(R.id.recyclerview_cat);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) catRecycler.setOnScrollChangeListener(new MainScrollChangeListener(P03_Main.this));
        newRecycler = (RecyclerView) findViewById(R.id.recyclerview_new);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) newRecycler.setOnScrollChangeListener(new MainPanelScrollListener(P03_Main.this));
        vipRecycler = (RecyclerView) findViewById(R.id.recyclerview_vip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) vipRecycler.setOnScrollChangeListener(new MainBannerScrollListener(P03_Main.this));
        userRecycler = (RecyclerView) findViewById(R.id.recyclerview_user);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) userRecycler.setOnScrollChangeListener(new MainRecyclerScrollListener(P03_Main.this));
        offRecycler = (RecyclerView) findViewById(R.id.recyclerview_off);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) offRecycler.setOnScrollChangeListener(new MainTabScrollListener(P03_Main.this));
        mainScrollView = (NestedScrollView) findViewById(R.id.main_scrollview);

        drawerName = (TextView) findViewById(R.id.drawer_name);
        drawerMobile = (TextView) findViewById(R.id.drawer_mobile);
        profileImage = findViewById(R.id.nav_profile_image);
        slider = (SliderLayout) findViewById(R.id.slider);
        costText = (TextView) findViewById(R.id.factor_txt_cost);
        viewToMoveItem = findViewById(R.id.viewtomove_item);
        dateText = (TextView) findViewById(R.id.main_txt_date);
        hourText = (TextView) findViewById(R.id.main_txt_hour);
        catLayout = findViewById(R.id.layout_cat1);
        userItemLayout = findViewById(R.id.layout_item_user);
        newItemLayout = findViewById(R.id.layout_item_new);
        vipItemLayout = findViewById(R.id.layout_item_vip);
        offItemLayout = findViewById(R.id.layout_item_off);
        banner1 = (ImageView) findViewById(R.id.imageViewBanner1);
        banner2 = (ImageView) findViewById(R.id.imageViewBanner2);
        banner3 = (ImageView) findViewById(R.id.imageViewBanner3);
        banner4 = (ImageView) findViewById(R.id.imageViewBanner4);
        //----------------------Banners----------------------
        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).override(800, 300);
        // Banner slots map to slides by index, and a missing slide hides that slot's card.
        // For example, with 2 slides banners 1 and 2 load and cards 3 and 4 are gone. All four
        // slots share the same request options.
        if (G.slides.size()>0) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(G.slides.get(0).image);
            builder.apply(options);
            builder.into(banner1);
        }
        else findViewById(R.id.cardViewBanner1).setVisibility(View.GONE);
        if (G.slides.size()>1) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(G.slides.get(1).image);
            builder.apply(options);
            builder.into(banner2);
        }
        else findViewById(R.id.cardViewBanner2).setVisibility(View.GONE);
        if (G.slides.size()>2) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(G.slides.get(2).image);
            builder.apply(options);
            builder.into(banner3);
        }
        else findViewById(R.id.cardViewBanner3).setVisibility(View.GONE);
        if (G.slides.size()>3) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(G.slides.get(3).image);
            builder.apply(options);
            builder.into(banner4);
        }
        else findViewById(R.id.cardViewBanner4).setVisibility(View.GONE);
        // Subscribe to the topic named after the package
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        String packageName = getApplicationContext().getPackageName();
        messaging.subscribeToTopic(packageName);
        // The digits 0 to 9 in G.today are replaced one by one with the Extended Arabic-Indic
        // digits U+06F0 to U+06F9, so "12" becomes "۱۲". Other characters pass through unchanged.
        dateText.setText(new StringBuilder().append("امروز ").append(G.weekday).append("  ").append(G.today.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2")
                .replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6")
                .replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9")).toString());
        // The store counts as open only when openToday equals "1", compared without case. In that
        // case the delivery window is built from deliveryStart and deliveryEnd. Any other value
        // shows the closed-today text instead.
        if (G.settings.openToday.equalsIgnoreCase("1")) hourText.setText(new StringBuilder().append("ارسال سفارش ").append(G.settings.deliveryStart).append(" تا ").append(G.settings.deliveryEnd).toString());
        else hourText.setText("فروشگاه امروز تعطیل است.");
        //----------------------Slider---------------------
        if (G.slides.size()>0) {
            // Slides are keyed by title, so slides with the same title collapse into one slide
            // and the later image wins. HashMap iteration also means slide order need not follow
            // the list order.
            HashMap<String, String> file_maps = new HashMap<String, String>();
            // Looks up the same slider view again, which was already bound earlier in onCreate.
            slider = (SliderLayout) findViewById(R.id.slider);
            for (int i = 0; i < G.slides.size(); i++)
                file_maps.put(G.slides.get(i).title, G.slides.get(i).image);
            for (String name : file_maps.keySet()) {
                // Each slide is an ImageSliderView showing the image URL with Fit scaling and this
                // activity as its click listener. The slide title is stored in its bundle under
                // the key "extra".
                BaseSliderView textSliderView = new ImageSliderView(getApplicationContext());
                textSliderView.image(file_maps.get(name));
                textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                textSliderView.setOnSliderClickListener(this);
                Bundle b = new Bundle();
                textSliderView.bundle(b);
                b.putString("extra", name);
                slider.addSlider(textSliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays for 10000 ms before auto-cycling moves on. Cycling is only started
            // in onResume.
            slider.setDuration(10000);
            slider.addOnPageChangeListener(this);
        }
        //----------------------Category-----------------------------
        ArrayList<CountedItem> dataset = new ArrayList<>();
        // Builds one CountedItem per category and counts the order items whose categoryId equals
        // that category's id. For example, categories A and B with order items A, A and B give
        // item_count "2" and "1". A category with no matching items gets "0". The count is stored
        // as a string field.
        for(int i=0; i<G.categories.size(); i++) {
            CountedItem item = new CountedItem();
            item.setField("id", G.categories.get(i).id);
            item.setField("name", G.categories.get(i).name);
            int count = 0;
            String id = G.categories.get(i).id;
            for (int j = 0; j < G.orderItems.size(); j++) if (G.orderItems.get(j).categoryId.equals(id)) count++;
            item.setField("item_count", String.valueOf(count));
            item.setField("image", G.categories.get(i).image);
            dataset.add(item);
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, dataset);
        // Hides the whole category section when there are no categories, but still attaches the
        // adapter.
        if (categoryAdapter.getItemCount()==0) catLayout.setVisibility(View.GONE);
        catRecycler.setAdapter(categoryAdapter);
        // Sets up a vertical grid with two columns. The layout params then make the recycler
        // full-width and as tall as its content.
        LinearLayoutManager manager = new GridLayoutManager(this,2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        catRecycler.setLayoutManager(manager);
        catRecycler.setItemAnimator(new DefaultItemAnimator());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        catRecycler.setLayoutParams(layoutParams);
        if (catState != null) catRecycler.getLayoutManager().onRestoreInstanceState(catState);
        //----------------------Navigation View-----------------------------
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment is handed the DrawerLayout and a new toggle, and the toggle becomes
        // the drawer's listener. DrawerSyncTask is posted to the drawer, so it runs on the UI
        // thread after the current onCreate pass finishes.
        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navigationDrawerFragment.getActivity().findViewById(R.id.fragment_navigation_drawer);
        navigationDrawerFragment.drawerLayout = drawerLayout;
        NavigationDrawerToggle drawerToggle = new NavigationDrawerToggle(navigationDrawerFragment, navigationDrawerFragment.getActivity(), drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        navigationDrawerFragment.drawerToggle = drawerToggle;
        navigationDrawerFragment.drawerLayout.setDrawerListener(drawerToggle);
        navigationDrawerFragment.drawerLayout.post(new DrawerSyncTask(navigationDrawerFragment));
        //----------------------Factor View-----------------------------
        findViewById(R.id.factor_btn_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCart(v);
            }
        });
        //---User VPN---------------------
        if (G.isVpnActive()) findViewById(R.id.vpn_allert).setVisibility(View.VISIBLE);
        else findViewById(R.id.vpn_allert).setVisibility(View.GONE);
        findViewById(R.id.nav_layout_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),P08_Profile.class));
            }
        });
        findViewById(R.id.nav_layout_factors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), P10_factors.class));
            }
        });
        findViewById(R.id.nav_layout_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),P11_CommentList.class);
                startActivity(i);
            }
        });
        findViewById(R.id.nav_layout_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),P11_SupportList.class);
                startActivity(i);
            }
        });
        findViewById(R.id.btn_item_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static filter state the item screen works from (type, a limit of 100
                // items, empty search text) and its title before starting it. The VIP button below
                // does the same with "itemVip".
                ItemRecord.filterType="itemNew"; ItemRecord.maxItems=100; ItemRecord.searchText=""; P05_Item.title="جدیدترین محصولات";
                startActivity(new Intent(getApplicationContext(), P05_Item.class));
            }
        });
        findViewById(R.id.btn_item_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemRecord.filterType="itemVip"; ItemRecord.maxItems=100; ItemRecord.searchText=""; P05_Item.title="فروش ویژه";
                startActivity(new Intent(getApplicationContext(), P05_Item.class));
            }
        });
        findViewById(R.id.nav_layout_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), P11_Support.class));
            }
        });
        findViewById(R.id.nav_layout_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), P12_Help.class));
            }
        });
        findViewById(R.id.nav_layout_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        findViewById(R.id.cat1_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow scrolls the category grid to its last position and the right
                // arrow back to the first.
                catRecycler.smoothScrollToPosition(G.categories.size()-1);
            }
        });
        findViewById(R.id.cat1_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catRecycler.smoothScrollToPosition(0);
            }
        });

        // Scrolls the page to the top after all sections are built.
        mainScrollView.setSmoothScrollingEnabled(true);
        mainScrollView.smoothScrollTo(0, 0);
    }

    /**
     * The page-change and slider-click callbacks below are required by the two implemented
     * interfaces and do nothing.
     */
    public void onPageSelected(int i) {

    }
    public void onPageScrolled(int i, float v, int i1) {

    }
    public void onPageScrollStateChanged(int i) {

    }
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no categories loaded the activity finishes. finish() only schedules the close, so
        // the rest of this method still runs.
        if (G.categories.size()==0) finish();
        // Name and mobile come from the saved preferences and default to empty text.
        drawerName.setText(G.prefs.preferences.getString("name",""));
        drawerMobile.setText(G.prefs.preferences.getString("mobile",""));
        // The profile picture is resized to 200 by 200 pixels, and R.drawable.profile is shown
        // while it loads. The file name stored under "image" is appended to a fixed base URL.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.profile).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).override(200, 200);
        RequestBuilder<Drawable> profileBuilder = Glide.with(context).load("https://shop.example/images/user/"+G.prefs.preferences.getString("image",""));
        profileBuilder.apply(options);
        profileBuilder.into(profileImage);
        // Auto-cycling starts only when there are at least two slides and the slider is bound.
        // onPause stops it again.
        if (G.slides.size()>1 && slider!=null) slider.startAutoCycle();
        updateFactorViews();

        //----------Items Recyclers-----(Max limit 10)-----------
        ItemRecord.filterType="itemUser";
        ItemRecord.maxItems=10;
        ItemListAdapter uAdapter = new ItemListAdapter(this,ItemRecord.filterItems());
        // An empty result hides this section's container. The adapter is still attached.
        if (uAdapter.getItemCount()==0) userItemLayout.setVisibility(View.GONE);
        userRecycler.setAdapter(uAdapter);
        // The manager is created vertical and then switched to horizontal, so the list scrolls
        // sideways. The same pattern repeats for the new, VIP and discount lists below.
        LinearLayoutManager uManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        uManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecycler.setLayoutManager(uManager);
        userRecycler.setItemAnimator(new DefaultItemAnimator());
        if (userState != null) userRecycler.getLayoutManager().onRestoreInstanceState(userState);

        ItemRecord.filterType="itemNew";
        ItemRecord.maxItems=10;
        ItemListAdapter nAdapter = new ItemListAdapter(this,ItemRecord.filterItems());
        if (nAdapter.getItemCount()==0) newItemLayout.setVisibility(View.GONE);
        newRecycler.setAdapter(nAdapter);
        LinearLayoutManager nManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        nManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newRecycler.setLayoutManager(nManager);
        newRecycler.setItemAnimator(new DefaultItemAnimator());
        if (newState != null) newRecycler.getLayoutManager().onRestoreInstanceState(newState);

        ItemRecord.filterType="itemVip";
        ItemRecord.maxItems=10;
        ItemListAdapter vAdapter = new ItemListAdapter(this,ItemRecord.filterItems());
        if (vAdapter.getItemCount()==0) vipItemLayout.setVisibility(View.GONE);
        vipRecycler.setAdapter(vAdapter);
        LinearLayoutManager vManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        vManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vipRecycler.setLayoutManager(vManager);
        vipRecycler.setItemAnimator(new DefaultItemAnimator());
        if (vipState != null) vipRecycler.getLayoutManager().onRestoreInstanceState(vipState);

        ItemRecord.filterType="itemOff";
        ItemRecord.maxItems=10;
        ItemListAdapter oAdapter = new ItemListAdapter(this,ItemRecord.filterItems());
        if (oAdapter.getItemCount()==0) offItemLayout.setVisibility(View.GONE);
        offRecycler.setAdapter(oAdapter);
        LinearLayoutManager oManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        oManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        offRecycler.setLayoutManager(oManager);
        offRecycler.setItemAnimator(new DefaultItemAnimator());
        if (offState != null) offRecycler.getLayoutManager().onRestoreInstanceState(offState);
    }
    @Override
    public void onPause() {
        // Stops slide cycling and hides the VPN warning before the activity leaves the foreground.
        slider.stopAutoCycle();
        findViewById(R.id.vpn_allert).setVisibility(View.GONE);
        super.onPause();
    }
    @SuppressLint("SetTextI18n")
    public static void updateFactorViews(){
        int cost = G.calculateTotalPrice();
        int itemsCounts = G.countAvailableItems();
        if (costText!=null) {
            costText.setText(G.formatNumber(String.valueOf(cost)));
            costText.startAnimation(G.animBlink);
        }
        if (countText != null) countText.setText(String.valueOf(itemsCounts));
    }
    /**
     * Copies the start image into endView when it has one, then places endView at (x, y) at full
     * scale. Over 1000 ms it moves endView toward the cart badge while shrinking it to 0.002
     * scale. The target is 80 px left of and 40 px above countText's position, so a badge at (500,
     * 20) gives a target of (420, -20). countText is used without a null check.
     */
    public static void animateToCart(ImageView startView, float x, float y, ImageView endView) {
        //-------Move Item to Cart-----------------------
        Drawable drawable = startView.getDrawable();
        if (drawable!=null) endView.setImageDrawable(drawable);
        endView.setVisibility(View.VISIBLE);
        endView.setX(x);
        endView.setY(y);
        endView.setScaleX(1.0f);
        endView.setScaleY(1.0f);
        endView.animate().x(countText.getX()-80f).y(countText.getY()-40f).scaleX(0.002f).scaleY(0.002f).setDuration(1000).start();
    }
    //----------------------MENU methods----------------------------------
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }
    /**
     * On every call, rebinds countText to the badge text view in the basket item's action view,
     * adds a text watcher that shakes the badge on each change, and makes the badge open the cart.
     * updateFactorViews then fills in the current values.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.basket).getActionView();
        countText = (TextView) badgeLayout.findViewById(R.id.factor_txt_count);
        countText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countText.startAnimation(G.animShake);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCart(v);
            }
        });
        updateFactorViews();
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Decides by the cost text currently on screen. Only the exact text "0" counts as an empty
     * cart, which shows a snackbar and shakes the tapped view unless that view is the
     * factor_btn_show button. Any other text opens the cart screen.
     */
    public void gotoCart(View v){
        if (!costText.getText().toString().equalsIgnoreCase("0")) startActivity(new Intent(getApplicationContext(), P06_Cart.class));
        else {
            if (v.getId()!=R.id.factor_btn_show) v.startAnimation(G.animShake);
            G.showSnackbar(findViewById(R.id.layout_main),getString(R.string.cart_is_empty));
        }
    }
    /**
     * Search sets the shared filter to "search" with a limit of 1000 items before opening the
     * search screen. The call to the superclass happens for every menu item, including search.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            ItemRecord.filterType="search"; ItemRecord.maxItems=1000;
            startActivity(new Intent(getApplicationContext(),P05_ItemSearch.class));
        }
        return super.onOptionsItemSelected(item);
    }

}
