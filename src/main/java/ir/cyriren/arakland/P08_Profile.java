/*
 * Shows the signed-in user's profile from values kept in G.prefs (name, mobile and image file
 * name), lets the user rename themselves or replace the picture, and links to other screens.
 * Replacing the picture is a two-step flow through onActivityResult: a ConfirmDialog with an
 * ImagePickClickListener starts a pick, the Crop.REQUEST_PICK result launches CropImageActivity
 * for a square crop into the cache directory, and the Crop.REQUEST_CROP result shows the crop,
 * encodes it as Base64 PNG and posts it with the stored token through the G request queue. The
 * listener classes are handed the activity itself, and its view, dialog and flag fields are
 * public. The progress dialog is shown before the upload and is not dismissed in this class.
 */
package ir.cyriren.arakland;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.listeners.DialogCancelListener;
import app.listeners.ImagePickClickListener;
import app.listeners.ProfileDismissListener;
import app.listeners.ProfileImageResponseHandler;
import app.listeners.ProfileNameChangeListener;
import app.listeners.ProfileVolleyErrorHandler;
import app.ui.dialog.ConfirmDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener here is built fresh on every click, so no dialog or listener outlives the click
 * that created it.
 */
public class P08_Profile extends AppCompatActivity {

    public CircleImageView                              profileImage;
    public TextView                                     nameText;
    public ProgressDialog                               progressDialog;
    /**
     * Set only after a crop succeeds, just before the upload branch reads it.
     */
    public boolean                                      imageChanged          = false;
    /**
     * Field initializers run during construction, so this is set before onCreate and is used as
     * the Context for the dialog, Glide and the share chooser.
     */
    public Context                                      context               = this;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p08_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u06a9\u0627\u0631\u0628\u0631\u06cc");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Not cancelable by back or an outside touch, so once shown it stays up until code
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a...");

        nameText      = (TextView)         findViewById(R.id.profile_txt_name);
        TextView mobileText    = (TextView)         findViewById(R.id.profile_txt_mobile);
        TextView nameTextEdit  = (TextView)   findViewById(R.id.profile_txt_name_edit);
        profileImage           = (CircleImageView)    findViewById(R.id.profile_image);

        // Glide decodes at 200x200 with a center crop, shows the bundled placeholder while
        // loading, and caches both the source and the transformed image on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .override(200, 200);
        RequestManager requestManager = Glide.with(context);
        // The address is a fixed base path plus the stored image file name; with no stored name
        // the default empty string leaves just the base path.
        RequestBuilder<Drawable> requestBuilder = requestManager.load("https://store.example/images/user/" + G.prefs.preferences.getString("image", ""));
        requestBuilder.apply(options);
        requestBuilder.into(profileImage);
        // Both text fields fall back to an empty string when the preference was never stored.
        nameText.setText(G.prefs.preferences.getString("name", ""));

        mobileText.setText(G.prefs.preferences.getString("mobile", ""));

        // The rename dialog is built on each tap from the dialog_input layout; the positive
        // listener gets the EditText so it can read what was typed when the button is pressed.
        nameTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View             view    = LayoutInflater.from(P08_Profile.this).inflate(R.layout.dialog_input, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(P08_Profile.this);
                builder.setView(view);
                TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
                titleTv.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631");
                EditText        writeEdt = (EditText) view.findViewById(R.id.dialog_edt);
                // Cancelable, so back or an outside touch closes the dialog without calling either
                // button listener.
                builder.setCancelable(true);
                ProfileNameChangeListener dialogWriteListener = new ProfileNameChangeListener(P08_Profile.this,"\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631",writeEdt);
                builder.setPositiveButton("\u062b\u0628\u062a \u06af\u0631\u062f\u062f", dialogWriteListener);
                DialogCancelListener dialogCancelListener = new DialogCancelListener(P08_Profile.this);
                builder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", dialogCancelListener);
                builder.create().show();
            }
        });


        // ConfirmDialog is configured through its public fields after construction, and every
        // listener and button text is set before show() so the shown dialog uses them.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickClickListener  positiveListener = new ImagePickClickListener(P08_Profile.this);
                ProfileDismissListener dismissListener  = new ProfileDismissListener(P08_Profile.this);
                ConfirmDialog dialog = new ConfirmDialog(P08_Profile.this, "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u062a\u0635\u0648\u06cc\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644","\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0647\u06cc\u062f\u061f",true,null,false);
                dialog.cancelListener = dismissListener;
                dialog.dialog.dismiss();
                dialog.cancelEnabled = true;
                dialog.cancelButton.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
                dialog.confirmListener = positiveListener;
                dialog.dialog.dismiss();
                dialog.confirmButton.setText("\u0628\u0644\u0647");
                dialog.show();
            }
        });

        // Opens the discount-code screen; no result is expected back.
        findViewById(R.id.profile_layout_takhfif_codes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), P09_TakhfifCodes.class);
                startActivity(i);
            }
        });

        // Opens the address list; that screen decides on its own when it may be left.
        findViewById(R.id.profile_layout_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), P09_AddressList.class);
                startActivity(i);
            }
        });

        // The invitation text combines the stored user name, the app_title string resource and a
        // store link built from this app's package name; createChooser makes the user pick a
        // sharing app each time.
        findViewById(R.id.profile_layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "\u062f\u0648\u0633\u062a \u0639\u0632\u06cc\u0632 \u0634\u0645\u0627 \u062a\u0648\u0633\u0637 "+G.prefs.preferences.getString("name", "")+" \u0628\u0647 \u0646\u0635\u0628 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 " +getResources().getString(R.string.app_title)+" \u062f\u0639\u0648\u062a \u0634\u062f\u0647 \u0627\u06cc\u062f." +
                        " \u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u067e \u0631\u0648\u06cc \u0644\u06cc\u0646\u06a9 \u0632\u06cc\u0631 \u06a9\u0644\u06cc\u06a9 \u0646\u0645\u0627\u06cc\u06cc\u062f."+
                        "\n"+"https://cafebazaar.ir/app/"+getApplicationContext().getPackageName() + "/?l=fa";
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "\u062f\u0639\u0648\u062a \u0627\u0632 \u06cc\u06a9 \u062f\u0648\u0633\u062a");
                share.putExtra(android.content.Intent.EXTRA_TEXT, message);

                context.startActivity(Intent.createChooser(share, "\u062f\u0639\u0648\u062a \u0628\u0647 \u0646\u0635\u0628 \u0627\u067e \u0641\u0631\u0648\u0634\u06af\u0627\u0647"));
            }
        });


        // Only with a network does it try to open this app's page in the store app, via an
        // explicit package so no other handler is chosen.
        findViewById(R.id.profile_layout_cafebazaar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parentLayout = findViewById(R.id.profile_layout_cafebazaar);
                String message = "";
                if(G.isNetworkAvailable()){
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + getApplicationContext().getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    // startActivity throws when no installed app matches the package, which is
                    // caught to pick the not-installed message; on success the return skips the
                    // snackbar.
                    try {
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        message = "\u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0648\u06cc \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.";
                    }
                }else{
                    message = "\u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a.";
                }
                // Reached only on failure, with one of the two messages, anchored on the tapped
                // layout.
                G.showSnackbar(parentLayout, message);

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public static void logIfNotEmpty(P08_Profile profile, String error) {
        if (error.length() > 0) {
            String tag = G.TAG;
        }
    }

    /**
     * Handles both steps of the picture flow, telling them apart by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK test and is ignored; a successful one is assumed to
        // carry data with the picked Uri.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Uri originUri = data.getData();
            Calendar c = Calendar.getInstance();
            // file name made of the seconds elapsed in the current century (approximate)
            String dateTime = "cropped_image"+String.valueOf((c.get(Calendar.YEAR)%100)*365*24*60*60 + (c.get(Calendar.DAY_OF_YEAR)*24*60*60)
                    + c.get(Calendar.HOUR_OF_DAY)*60*60 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND));
            // The crop is written to the app cache directory under a time-based name, so crops
            // made in different seconds get different files.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), dateTime));
            // Explicit intent to the crop library's activity, passing the source Uri as data and,
            // as extras, the output Uri, a square aspect and a 300-pixel cap on each side.
            Intent intent = new Intent();
            intent.setData(originUri);
            intent.putExtra("output", destinationUri);
            intent.putExtra("aspect_x", 1);
            intent.putExtra("aspect_y", 1);
            intent.putExtra("max_x", 300);
            intent.putExtra("max_y", 300);
            intent.putExtra("aspect_x", 3);
            intent.putExtra("aspect_y", 3);
            intent.setClass(P08_Profile.this, CropImageActivity.class);
            // The crop result returns here under Crop.REQUEST_CROP and is handled by the branch
            // below.
            startActivityForResult(intent, Crop.REQUEST_CROP);



        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped file's Uri is read back from the result's output extra and shown
                // right away, before the upload finishes.
                Uri resultUri = (Uri) data.getParcelableExtra("output");
                profileImage.setImageURI(resultUri);
                imageChanged = true;
                // Shown before the slow encode and the request, which blocks further taps while
                // the upload is pending.
                progressDialog.show();

                String convertedImage;
                if(imageChanged) {
                    // Encodes from the ImageView's drawable rather than the file, so it relies on
                    // setImageURI having produced a BitmapDrawable. PNG is lossless, so the
                    // quality value 100 does not change the output.
                    Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream convertedImageStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG,   100,                                convertedImageStream);
                    // Base64.DEFAULT inserts line breaks into the encoded text.
                    convertedImage = Base64.encodeToString(convertedImageStream.toByteArray(), Base64.DEFAULT);
                }
                else {
                    convertedImage = "";
                }

                String url = "https://store.example/app/user/";
                JSONObject params = new JSONObject();
                // JSONObject.put throws only for a null key or a non-finite number, so with these
                // fixed keys and string values the catch is not expected to run.
                try {
                    params.put("action",     "updateProfileImage");
                    params.put("image_file",  convertedImage);
                    params.put("token",       G.prefs.preferences.getString("token", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A POST whose body is the params object; both handlers get the activity so they
                // can reach its fields.
                Request jsonObjectRequest =
                        new JsonObjectRequest(Request.Method.POST,
                                url,
                                params,
                                new ProfileImageResponseHandler(P08_Profile.this),
                                new ProfileVolleyErrorHandler(P08_Profile.this));
                // The upload response is not stored in Volley's cache.
                jsonObjectRequest.setShouldCache(false);
                G.getInstance().addToRequestQueue(jsonObjectRequest);
            } else if (resultCode == Crop.RESULT_ERROR) {
                Throwable throwable = (Throwable) data.getSerializableExtra("error");
                Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


    }

}
