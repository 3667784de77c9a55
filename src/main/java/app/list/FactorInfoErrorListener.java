/*
 * Handles a failed invoice-details request by passing a fixed user message and the Volley error
 * text to FactorListAdapter.showError, which dismisses the adapter's progress dialog.
 */
package app.list;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FactorInfoErrorListener implements Response.ErrorListener {
    final FactorListAdapter owner;

    FactorInfoErrorListener(FactorListAdapter factorListAdapter) {
        this.owner = factorListAdapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        FactorListAdapter.showError(owner, "اطلاعات دریافت نگردید!", "volley error : " + volleyError.getMessage());
    }
}
