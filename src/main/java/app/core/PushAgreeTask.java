/*
 * Posts the user's push-consent choice to the site's join API on a background thread and reads
 * back a JSON result flag. The request carries the app name, type SET_PUSH_AGREE, a Base64 user
 * id, an encrypted q string of app name, device id and user id, and push_agree from the first
 * execute argument. With pushAgree false the task only sends the request and returns. With true it
 * shows a progress dialog. On success it may toast depending on pushType, then sends empty message
 * 0 to the AppState handler.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;

import com.quavalio.powerapp.andcotton.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAgreeTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Combinations of CRM consent and app push consent; onPostExecute shows a toast only for
     * CRMY_PUSHN and CRMN_PUSHY.
     */
    @SuppressWarnings("UnusedDeclaration")
    private enum PushAgreeState {
        CRMY_PUSHY, // CRM 수신동의, AppPush 수신동의
        CRMY_PUSHN, // CRM 수신동의, AppPush 수신거부
        CRMN_PUSHY, // CRM 수신거부, AppPush 수신동의
        CRMN_PUSHN  // CRM 수신거부, AppPush 수신거부
    }

    private ProgressDialog progressDialog;
    private String errorMsg;
    /**
     * Stays false unless the server's JSON says otherwise, so every failure path returns false.
     */
    private boolean success = false;
    private PushAgreeState pushType;
    /**
     * Chooses between the silent mode and the mode that shows a progress dialog and handles the
     * result.
     */
    private boolean pushAgree;
    private Context context;
    private final View view;


    public PushAgreeTask(Context context, boolean pushAgree, View view) {
        this.context = context;
        this.pushAgree = pushAgree;
        this.view = view;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        PrefStore pref = new PrefStore(this.context);
        // An empty string is used when no user id has been saved.
        String userID = pref.getString("PREF_USER_ID", "");
        // Base64.DEFAULT output ends with a newline, and that newline is sent as part of user_id.
        String encodeUserEmail = Base64.encodeToString(userID.getBytes(), Base64.DEFAULT);

        String url = AppConfig.siteUrl + "/list/API/powerapp_join.html";
        HttpClient client = new HttpClient();
        List<NameValuePair> postParam = new ArrayList<>();

        postParam.add(new BasicNameValuePair("admin_id", AppConfig.appName));
        postParam.add(new BasicNameValuePair("type", "SET_PUSH_AGREE"));
        postParam.add(new BasicNameValuePair("user_id", encodeUserEmail));

        // q 파라미터 생성
        // 형식: 앱이름|단말기아이디|사용자아이디

        String qParam = AppConfig.appName + "|" +  CommonUtils.getDeviceId(this.context) + "|" + userID;

        CommonUtils.log(CommonUtils.LogLevel.ERROR, "qParam : " + qParam);
        String q = null;
        try {
            // Any of the crypto exceptions caught below skips the request entirely, leaving
            // success false.
            q = CryptoUtil.encrypt(qParam, "YOUR_Q_PARAM_KEY");
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "qParam : " + q);
            postParam.add(new BasicNameValuePair("q", q));

            // The first execute argument is the consent value, "Y" or "N" as sent by
            // PushAgreeDialog.
            String pushAgree = params[0];
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "push_agree : " + pushAgree);

            postParam.add(new BasicNameValuePair("push_agree", pushAgree));
            // A null response leaves success false without parsing.
            String response = client.post(url, 2, postParam);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "response : " + response);

            if (response != null) {
                JSONObject json = new JSONObject(response);
                // A missing "result" key throws JSONException, which is caught and leaves success
                // false.
                success = json.getBoolean("result");
                // The server's message is kept only when the result is false.
                if (!success) errorMsg = json.getString("msg");
            }
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the field, so the result and the success check in onPostExecute always agree.
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dismiss happens before the early returns so the dialog never stays up.
        if (this.progressDialog != null) this.progressDialog.dismiss();

        if (!pushAgree) return; // 비동기 통신으로 수신동의/거부만 체크하고 종료
        // A failed request shows nothing and sends no handler message.
        if (!success) return;

        String confirmMsg = "";
        if (this.pushType == PushAgreeState.CRMY_PUSHN) {
            confirmMsg = this.context.getString(R.string.crm_y_push_n);

            PrefStore store = new PrefStore(context);
            // For this combination the local alim preference is set to "Y" before the toast is
            // shown.
            store.putString("PREF_ALIM_VALUE", "Y");
            CommonUtils.showToast(this.context, confirmMsg);
        } else if (this.pushType == PushAgreeState.CRMN_PUSHY) {
            confirmMsg = this.context.getString(R.string.crm_n_push_y);
            CommonUtils.showToast(this.context, confirmMsg);
        }

        // Reached after every successful request made with pushAgree true, whether or not a toast
        // was shown.
        AppState.getInstance().getHandler().sendEmptyMessage(0);
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) progressDialog.dismiss();

        // The dialog is shown only in the mode whose onPostExecute does UI work.
        if (pushAgree) {
            progressDialog = ProgressDialog.showProgress(context, "", "", true, false, null);
        }
    }
}
