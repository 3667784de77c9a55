package app.listeners;

import ir.cyriren.arakland.P10_FactorInfo;

/**
 * Closes the dialog without any further action.
 */
public class FactorInfoDialogDismissListener implements c.e.a.d_2 {

    /**
     * The activity argument is ignored and nothing is stored.
     */
    public FactorInfoDialogDismissListener(P10_FactorInfo factorInfoActivity) {
    }

    @Override
    public void a(c.e.a.c_2 dialog) {
        dialog.a.dismiss();
    }
}
