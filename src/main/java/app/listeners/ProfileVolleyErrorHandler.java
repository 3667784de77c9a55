package app.listeners;

import ir.cyriren.arakland.P08_Profile;

public class ProfileVolleyErrorHandler implements c.a.b.q.a_2 {

    public final P08_Profile profile;

    public ProfileVolleyErrorHandler(P08_Profile profile) {
        this.profile = profile;
    }

    @Override
    public void a(c.a.b.u error) {
        // Only logs, and leaves the progress dialog showing, unlike ProfileVolleyErrorDismisser.
        P08_Profile.logIfNotEmpty(this.profile, "volley error : " + error.getMessage());
    }
}
