package ir.cyriren.arakland;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.b.c.l;

import c.b.a.h_2;
import c.b.a.i_2;
import c.b.a.m.g_2;
import c.b.a.q.d_2;

import java.util.UUID;

/**
 * Shows maintenanceMessage when it is non-null; otherwise the layout's own text stays.
 */
public class P02_Closed extends l {

    public Context context = this;
    public ImageView closedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p02_closed);

        TextView txt = (TextView) this.findViewById(R.id.closed_txt);

        if(G.settings.maintenanceMessage != null)
            txt.setText(G.settings.maintenanceMessage);

        findViewById(R.id.closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) ends the whole process, not just this activity.
                System.exit(0);
            }
        });

        closedImage = (ImageView) findViewById(R.id.closed_image);

        i_2 requestManager = c.b.a.c_2.d(context);
        h_2 requestBuilder = requestManager.l(c.b.a.m.p.f.c_2.class);
        requestBuilder.a(i_2.l);
        requestBuilder.q = R.raw.closed;
        requestBuilder.r = true;

        // signature keyed on the app's version code, cached per package
        Context builderContext = requestBuilder.j;
        String packageName = builderContext.getPackageName();
        g_2 signature = c.b.a.r.a_2.a.get(packageName);
        if (signature == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = builderContext.getPackageManager().getPackageInfo(builderContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + builderContext.getPackageName(), e);
                packageInfo = null;
            }
            // If package info cannot be read, a random UUID is used. It is cached too, so it stays
            // the same for the life of the process.
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            signature = new c.b.a.r.c_2(version);
            // putIfAbsent makes concurrent first callers share the one stored signature.
            g_2 existing = c.b.a.r.a_2.a.putIfAbsent(packageName, signature);
            if (existing != null) {
                signature = existing;
            }
        }
        requestBuilder.a(new d_2().n(signature));
        requestBuilder.d(closedImage);
    }

}
