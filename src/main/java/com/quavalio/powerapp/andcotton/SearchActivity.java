/*
 * Runs the find ID/password form. Name and email are checked on the UI thread, then
 * FindIdPasswordTask posts them to a join API whose host comes from AppConfig settings. A progress
 * dialog covers the request. A true result shows the server message in an alert whose OK closes
 * the screen; a false result, or no response, writes the message into the status text and keeps
 * the form open.
 */
package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.HttpClient;
import app.core.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchActivity extends Activity  implements OnClickListener {

	private EditText nameEdit;
	private EditText emailEdit;
	private Button okButton;
	private TextView stateText;

	private boolean hasError = false;
	private boolean resultShowing = false;
	private Dialog resultDialog = null;
	private String resultMessage = null;
	private JsResult jsResult = null;
	private OnClickListener resultClickListener = null;

	// ======================================================================
	// PRIVATE METHODS
	// ======================================================================
	private Boolean validateInputs() {
		// Returns true when a field is missing, and the caller stores that as hasError. Name is
		// checked before email, so with both empty only the name toast appears and focus goes to
		// the name field.
		EditText checkEdit;

		if(nameEdit.getText().toString().isEmpty()) {
			Toast.makeText(this, getString(R.string.inputName_txt), Toast.LENGTH_SHORT).show();
			checkEdit = nameEdit;
		}
		else if(emailEdit.getText().toString().isEmpty()){
			Toast.makeText(this, getString(R.string.inputEMail_txt), Toast.LENGTH_SHORT).show();
			checkEdit = emailEdit;
		}
		else{
			return false;
		}

		checkEdit .requestFocus();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ok:
			hasError = validateInputs();
			// The request starts only when both fields are filled.
			if(!hasError){
				FindIdPasswordTask findIdPasswordTask = new FindIdPasswordTask(this);
				findIdPasswordTask.execute();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		nameEdit = (EditText) findViewById(R.id.edit_name);
		emailEdit = (EditText) findViewById(R.id.edit_email);

		okButton = (Button) findViewById(R.id.btn_ok);
		stateText = (TextView) findViewById(R.id.search_state);

		okButton.setOnClickListener(this);
	}

	private class FindIdPasswordTask extends AsyncTask<Void, Void, Boolean>{

		private Boolean result;
		private String message;
		private ProgressDialog progressDialog;
		private SearchActivity searchActivity;
		private SearchActivity searchContext; 

		public FindIdPasswordTask(SearchActivity context){
			// Both fields hold the same activity reference; searchContext is used for the dialogs.
			searchActivity = context;
			searchContext = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// result and message start as false and empty on each run, and a null response leaves
			// them that way.
			result = false;
			message = "";
			String encodedName = "";
			String userName = nameEdit.getText().toString();
			try {
				// The name is sent as EUC-KR bytes in Base64; with the DEFAULT flag, long output
				// is line-wrapped and ends in a newline. If EUC-KR is unsupported, encodedName
				// stays empty.
				encodedName = Base64.encodeToString(userName.getBytes("EUC-KR"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpClient client = new HttpClient();
			// The host name comes from the settings entry stored under serverKey.
			String url = "https://" + AppConfig.settings.get(AppConfig.serverKey) + ".shopbuilder.example/list/API/powerapp_join.html";

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// The two parameter sets differ only in admin_id: the test server gets a fixed test
			// ID, and otherwise the app name is sent.
			if(AppConfig.useTestServer){
				postParams.add(new BasicNameValuePair("admin_id", "testadmin"));
				postParams.add(new BasicNameValuePair("type", "find_id_password"));
				postParams.add(new BasicNameValuePair("email", emailEdit.getText().toString()));
				postParams.add(new BasicNameValuePair("user_name", encodedName));
				postParams.add(new BasicNameValuePair("url", AppConfig.siteUrl));
			}
			else{
				postParams.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				postParams.add(new BasicNameValuePair("type", "find_id_password"));
				postParams.add(new BasicNameValuePair("email", emailEdit.getText().toString()));
				postParams.add(new BasicNameValuePair("user_name", encodedName));
				postParams.add(new BasicNameValuePair("url", AppConfig.siteUrl));
			}
			String jsonStr = client.post(url, 2, postParams);

			if(jsonStr != null){
				try {
					JSONObject jObj = new JSONObject(jsonStr);
					// Boolean.valueOf gives true only for the string "true", ignoring case, so
					// replies such as "1" or "Y" count as false.
					result = Boolean.valueOf(jObj.getString("result")); 
					message = jObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog != null)
				progressDialog.dismiss();

			if(result){
				resultClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						int viewId = v.getId();

						switch (viewId) {
						case R.id.commonAlertDialog_okLayout:
							CommonUtils.dismissAlertDialog();
							finish();
							resultShowing = false;
							break;

						}
					}
				};

				// The one-argument URLDecoder.decode uses the platform default charset; for
				// example, "a+b%21" becomes "a b!".
				resultMessage = URLDecoder.decode(message);
				resultDialog = CommonUtils.showAlertDialog(searchContext, resultMessage, resultClickListener, true);
				resultShowing = true;
				resultDialog.show();
			}
			else{
				// On failure the decoded message, empty when no response came, is shown under the
				// form and the screen stays open.
				stateText.setText(URLDecoder.decode(message));
			}
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog != null)
				progressDialog.dismiss();
			// The progress dialog is shown on the UI thread before doInBackground and dismissed at
			// the start of onPostExecute.
			progressDialog = ProgressDialog.showProgress(searchContext, "", "", true, false, null);
		}
	}
}
