package app.list;

import c.a.b.u;

/**
 * Listener for address deletion errors (network errors)
 */
public class DeleteAddressErrorListener implements c.a.b.q.a_2 {

    public final AddressAdapter adapter;

    public DeleteAddressErrorListener(AddressAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Any request failure dismisses the progress dialog and shows a toast through showError.
     */
    @Override
    public void a(u error) {
        AddressAdapter.showError(adapter,
                "ارتباط با سرور با خطا همره بوده است.",
                "Volley Error:" + error.getMessage());
    }
}
