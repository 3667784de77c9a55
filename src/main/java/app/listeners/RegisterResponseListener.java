/*
 * Handles the server's reply to a request for an activation code. The "result" string is checked
 * in turn for "error", "blocked", "limit" and an exact "done". The "blocked" and "limit" results
 * also cancel register.timer. A "done" result tells the user that an SMS code is on its way and
 * moves the screen to step 2. Every other outcome, including a missing result and JSON errors, is
 * shown through showRegisterMessage.
 */
package app.listeners;

import com.android.volley.Response;

import ir.cyriren.arakland.P02_Register;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponseListener implements Response.Listener {
    public RegisterResponseListener(P02_Register register) {
        this.register = register;
    }

    public final P02_Register register;

    @Override
    public void onResponse(Object cResponse) {
        JSONObject response = (JSONObject) cResponse;
        try {
            if (response.has("result")) {
                // This is a substring test that runs first, so the later branches only ever see
                // results that do not contain "error".
                if (response.getString("result").contains("error")) {
                    P02_Register.showRegisterMessage(register, "ارتباط با سرور با خطا همراه بوده است.", "error in response");
                } else if (response.getString("result").contains("blocked")) {
                    String message = "دسترسی شما به برنامه توسط مدیریت مسدود شده است.";
                    String logMessage = "user is banned";
                    P02_Register.showRegisterMessage(register, message, logMessage);
                    // The timer is cancelled only for the blocked and limit results; the other
                    // failure branches leave it running.
                    register.timer.cancel();
                } else if (response.getString("result").contains("limit")) {
                    String message = "تعداد درخواست های ارسالی شما بیش از حد مجاز تعریف شده می باشد ، با پشتیبانی تماس بگیرید.";
                    String logMessage = "user is limit " + response.getString("result");
                    P02_Register.showRegisterMessage(register, message, logMessage);
                    register.timer.cancel();
                } else if (response.getString("result").equalsIgnoreCase("done")) {
                    // The log message is empty because this is the success case, not an error.
                    P02_Register.showRegisterMessage(register, "تا چند لحظه ی دیگر کد فعالسازی با پیامک برایتان ارسال خواهد شد.", "");
                    register.setStep(2);
                } else {
                    String message = "ارتباط با سرور بدون پاسخ بوده است.";
                    String logMessage = "error in response";
                    P02_Register.showRegisterMessage(register, message, logMessage);
                }
            } else {
                String message = "ارتباط با سرور برقرار نشد.";
                String logMessage = "no value for result";
                P02_Register.showRegisterMessage(register, message, logMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "اطلاعات دریافت نشد!";
            String logMessage = "cath error : " + e.getMessage();
            P02_Register.showRegisterMessage(register, message, logMessage);
        }
    }
}
