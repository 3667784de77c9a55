package app.listeners;

import ir.cyriren.arakland.P08_Profile;

/**
 * Click handler that only dismisses customDialog.a. The profile argument is not kept.
 */
public class ProfileDismissListener implements c.e.a.d_2 {

    public ProfileDismissListener(P08_Profile profile) {
    }

    @Override
    public void a(c.e.a.c_2 customDialog) {
        customDialog.a.dismiss();
    }
}
