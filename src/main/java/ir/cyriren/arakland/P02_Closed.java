/*
 * Screen for a closed store: it shows the server's maintenanceMessage when one is set, plays an
 * animated GIF from raw resources, and its button ends the process.
 */
package ir.cyriren.arakland;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;

public class P02_Closed extends AppCompatActivity {

    public Context context = this;
    public ImageView closedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p02_closed);

        TextView txt = (TextView) this.findViewById(R.id.closed_txt);

        // A null message leaves the layout's own text in place.
        if(G.settings.maintenanceMessage != null)
            txt.setText(G.settings.maintenanceMessage);

        findViewById(R.id.closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) stops the whole process, not just this activity.
                System.exit(0);
            }
        });

        // The GIF is loaded by Glide with a signature tied to the app version, so a cached copy is
        // reused until the version changes.
        closedImage = (ImageView) findViewById(R.id.closed_image);

        // signature keyed on the app's version code, cached per package
        Glide.with(context).asGif().load(R.raw.closed).apply(RequestOptions.signatureOf(ApplicationVersionSignature.obtain(context))).into(closedImage);
    }

}
