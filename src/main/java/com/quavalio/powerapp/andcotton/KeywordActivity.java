/*
 * Runs a screen that keeps up to 10 keywords, stored as one comma-separated preference string,
 * along with an on/off toggle that is also stored in preferences. While the user types, the input
 * is checked: a listed special character brings up a dialog that offers to strip such characters,
 * and reaching 15 characters shows a warning once. A keyword is added from the add button or the
 * keyboard action after validation and a duplicate check, and every save reloads the list from
 * preferences into the adapter. onCreate builds the views, restores the toggle and then loads the
 * saved keywords. The toggle state is mirrored in the button's tag, which the click handler reads.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import app.core.CommonUtils;
import app.core.FontLoader;
import app.core.PrefStore;
import keyword.KeywordAdapter;

import java.util.ArrayList;

public class KeywordActivity extends Activity implements OnClickListener {
	private Context context = null;
	private TextView closeBtn = null;
	
	private PrefStore prefStore = null;
	private ImageView btnOnOffToggle = null;
	
	/**
	 * Whether keyword alerts are switched on; it gates adding keywords and the adapter's edit
	 * mode.
	 */
	private boolean enabled = false;
	
	private TextView keywordCount = null;
	private EditText etInputKeyword = null;
	private TextView btnKeywordAdd = null;
	private ListView lvKeyword = null;
	private KeywordAdapter keywordAdapter = null;
	/**
	 * Starts empty and is handed to the adapter as its initial items; saved keywords are supplied
	 * later through setItems.
	 */
	private ArrayList<String> keywordList = new ArrayList();
	private boolean warningDialogShowing = false;
	private Dialog warningDialog = null;
	private String warningMessage = null;
	private JsResult result = null;
	private OnClickListener warningDialogOnClickListener = null;
	/**
	 * Set once the 15-character warning has been shown, so the warning does not repeat until the
	 * length drops below 15.
	 */
	private boolean flagLimitWarning = false;
	

	/**
	 * Reloads the saved list, drops the entry at the given position and joins the rest back with
	 * commas. For example, "a,b,c" with index 1 becomes "a,c". The index must fall inside the
	 * saved list, or ArrayList.remove throws.
	 */
	public void removeKeyword(int index) {
        ArrayList<String> keywordList = loadKeywords();
        String data = "";
        if (keywordList != null) {
            keywordList.remove(index);
            int size = keywordList.size();
            if (size != 0) {
                int i = 0;
                while (i < size) {
                    data = data + ((String) keywordList.get(i));
                    if (i != size - 1) {
                        data = data + ",";
                    }
                    i++;
                }
            } else {
                // When the last keyword is removed, null is written instead of an empty string.
                data = null;
            }
        }
        this.prefStore.putString("PREF_ALIM_KEYWORD", data);
        // The adapter is refilled from preferences rather than from the local list, so it shows
        // exactly what was saved.
        this.keywordAdapter.setItems(loadKeywords());
        this.keywordAdapter.notifyDataSetChanged();
    }

	// Keywords are stored as one comma-separated preference value
	public ArrayList<String> loadKeywords() {
        // Returns null when nothing is saved, so every caller must check for null. String.split
        // drops trailing empty pieces, so "a,b" gives [a, b].
        String keywordStr = this.prefStore.getString("PREF_ALIM_KEYWORD", null);
        if (keywordStr == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList();
        for (String keyword : keywordStr.split(",")) {
            list.add(keyword);
        }
        return list;
    }

	public void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.etInputKeyword.getWindowToken(), 0);
        findViewById(R.id.keywordActivity_rootLayout).setFocusable(true);
        findViewById(R.id.keywordActivity_rootLayout).setFocusableInTouchMode(true);
        findViewById(R.id.keywordActivity_rootLayout).requestFocus();
    }

	public void addKeyword(String keyword) {
        // The limit is checked against the adapter's item count, not the saved string; only a
        // count of exactly 10 stops the add.
        if (this.keywordAdapter.itemCount() == 10) {
            Toast.makeText(this.context, CommonUtils.getLocalizedText(this.context, R.string.limitKeywordNum_txt), Toast.LENGTH_LONG).show();
            return;
        }
        String keywordStr = this.prefStore.getString("PREF_ALIM_KEYWORD", null);
        if (keywordStr != null) {
            ArrayList<String> keywordList = loadKeywords();
            int size = keywordList.size();
            for (int i = 0; i < size; i++) {
                // Duplicates are found by exact, case-sensitive string equality.
                if (keywordList.get(i).equals(keyword)) {
                    Toast.makeText(this.context, CommonUtils.getLocalizedText(this.context, R.string.nonAddDuplicateKeyword_txt), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Appends to the saved string, so "a,b" plus "c" is saved as "a,b,c". With nothing
            // saved yet, the keyword alone is stored.
            keyword = keywordStr + "," + keyword;
        }
        this.prefStore.putString("PREF_ALIM_KEYWORD", keyword);
        this.keywordAdapter.setItems(loadKeywords());
        this.keywordAdapter.notifyDataSetChanged();
        // Clears the field after a successful save.
        this.etInputKeyword.clearComposingText();
        this.etInputKeyword.setText("");
    }

	public void updateKeywordCount(int count) {
        // Shows the count against the fixed limit, for example "(3 / 10)".
        this.keywordCount.setText("(" + count + " / 10)");
    }
	
	/**
	 * Compares each character of the text, as a one-character string, against every entry in the
	 * list. It stops at the first match and shows a single dialog, so each call raises at most one
	 * dialog.
	 */
	private void showSpecialCharWarning(final String text) {
        String[] specialChars = new String[]{" ", ".", "?", "/", "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "-", "=", "|", "}", "]", "{", "[", "\"", "'", ":", ";", "<", ",", ">", ".", "?", "/"};
        int length = text.length();
        for (int i = 0; i < length; i++) {
            for (String specialChar : specialChars) {
                if (String.valueOf(text.charAt(i)).equals(specialChar)) {
                    this.warningDialogOnClickListener = new OnClickListener() {
                        public void onClick(View v) {
                            if (v.getId() == R.id.commonAlertDialog_okLayout) {
                                // On OK, removes every character outside the pattern's classes and
                                // any spaces, then moves the cursor to the end. The setText call
                                // fires onTextChanged again with the cleaned text.
                                etInputKeyword.setText(text.replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", "").replace(" ", "").trim());
                                etInputKeyword.setSelection(etInputKeyword.length());
                                CommonUtils.dismissAlertDialog();
                                warningDialogShowing = false;
                            }
                        }
                    };
                    String message = CommonUtils.getLocalizedText(this.context, R.string.nonIncludeSpecialCh_txt);
                    this.warningMessage = message;
                    this.warningDialog = CommonUtils.showAlertDialog(this.context, message, this.warningDialogOnClickListener, true);
                    this.warningDialogShowing = true;
                    this.warningDialog.show();
                    return;
                }
            }
        }
    }
    
    /**
     * Checks run in order: empty input gets the "please enter" toast, any space is rejected, and
     * then the whole string must match the character pattern.
     */
    private boolean isValidKeyword(String keyword) {
        if (keyword.length() != 0) {
        	
        	int length = keyword.length();
            for (int i = 0; i < length; i++) {
                if (keyword.charAt(i) == ' ') {
                    Toast.makeText(this.context, CommonUtils.getLocalizedText(this.context, R.string.nonIncludeSpecialCh_txt), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // String.matches requires the entire keyword to consist of characters from the listed
            // classes.
            if (keyword.matches("[0-9|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*")) {
                return true;
            }
            Toast.makeText(this.context, CommonUtils.getLocalizedText(this.context, R.string.nonIncludeSpecialCh_txt), Toast.LENGTH_SHORT).show();
            
            return false;
        }
        Toast.makeText(this.context, CommonUtils.getLocalizedText(this.context, R.string.inputAddKeyword_txt), Toast.LENGTH_LONG).show();
        return false;
    }
    
    private void initViews() {
        ((TextView) findViewById(R.id.keywordActivity_title)).setText(CommonUtils.getLocalizedText(this.context, R.string.keyword_txt));
        ((TextView) findViewById(R.id.keywordActivity_notiSetting)).setText(CommonUtils.getLocalizedText(this.context, R.string.keywordActivity_notiSettingTxt));
        ((TextView) findViewById(R.id.keywordActivity_saveKeyword)).setText(CommonUtils.getLocalizedText(this.context, R.string.saveKeyword_txt));
        ((TextView) findViewById(R.id.keywordActivity_etInputKeyword)).setHint(CommonUtils.getLocalizedText(this.context, R.string.wantKeyword_txt));
        this.closeBtn = (TextView) findViewById(R.id.keywordActivity_tvClose);
        this.closeBtn.setOnClickListener(this);
        this.btnOnOffToggle = (ImageView) findViewById(R.id.keywordActivity_btnOnOffToggle);
        this.btnOnOffToggle.setOnClickListener(this);
        this.keywordCount = (TextView) findViewById(R.id.keywordActivity_tvKeywordNum);
        this.etInputKeyword = (EditText) findViewById(R.id.keywordActivity_etInputKeyword);
        this.etInputKeyword.addTextChangedListener(new TextWatcher() {
        
	        public void afterTextChanged(Editable s) {
	        }
	
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }
	
	        // Runs on every edit, so the special-character check sees the full current text each
	        // time.
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            KeywordActivity.this.showSpecialCharWarning(s.toString());
	            // Resetting the flag below 15 lets the warning fire again later. Typing up to 15
	            // warns once; deleting back to 14 re-arms it.
	            if (s.length() < 15) {
	                KeywordActivity.this.flagLimitWarning = false;
	            }
	            // Warn once when the input reaches the maximum length
	            if (s.length() == 15 && !KeywordActivity.this.flagLimitWarning) {
	                KeywordActivity.this.flagLimitWarning = true;
	                KeywordActivity.this.warningDialogOnClickListener = new OnClickListener() {
	                    public void onClick(View v) {
	                        if (v.getId() == R.id.commonAlertDialog_okLayout) {
	                            CommonUtils.dismissAlertDialog();
	                            KeywordActivity.this.warningDialogShowing = false;
	                        }
	                    }
	                };
	                // The limit value 15 is spliced into the message text.
	                KeywordActivity.this.warningMessage = "\ud55c\uae00,\uc601\ubb38,\uc22b\uc790 \ud3ec\ud568 \ucd5c\ub300 \uc785\ub825\uac00\ub2a5 \uae00\uc790\ub294 " + String.valueOf(15) + " \uc790 \uc785\ub2c8\ub2e4.";
	                KeywordActivity.this.warningDialog = CommonUtils.showAlertDialog(KeywordActivity.this.context, KeywordActivity.this.warningMessage, KeywordActivity.this.warningDialogOnClickListener, true);
	                KeywordActivity.this.warningDialogShowing = true;
	                KeywordActivity.this.warningDialog.show();
	            }
	        }
	    });
		this.etInputKeyword.setOnEditorActionListener(new OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only one editor action id is handled; returning false for the others leaves them
	            // to default handling.
	            if (actionId != 6) {
	                return false;
	            }
	            String keyword = KeywordActivity.this.etInputKeyword.getText().toString();
	            if (KeywordActivity.this.isValidKeyword(keyword)) {
	                KeywordActivity.this.addKeyword(keyword);
	                KeywordActivity.this.hideKeyboard();
	            }
	            // The action counts as consumed even when the keyword is invalid, so the keyboard
	            // stays open for correction.
	            return true;
	        }
	    });
		this.btnKeywordAdd = (TextView) findViewById(R.id.keywordActivity_btnKeywordAdd);
		this.btnKeywordAdd.setText(CommonUtils.getLocalizedText(this.context, R.string.add_txt));
		this.btnKeywordAdd.setOnClickListener(this);
        this.lvKeyword = (ListView) findViewById(R.id.keywordActivity_lvKeyword);
        // The adapter must exist before restoreToggleState and onCreate call setEditMode and
        // setItems on it.
        this.keywordAdapter = new KeywordAdapter(this.context, R.layout.activity_keyword_row, keywordList);
        this.lvKeyword.setAdapter(this.keywordAdapter);
	}
    
    private void applyTitleFont() {
    	Typeface typeFace = FontLoader.getTypeface(this, FontLoader.FontType.TITLE_FONT);
        this.closeBtn.setTypeface(typeFace);
    }
    
    /**
     * Toggles focusability and clickability only, so the field stays visible but cannot take input
     * while alerts are off.
     */
    private void setInputEnabled(boolean flag) {
        this.etInputKeyword.setFocusable(flag);
        this.etInputKeyword.setClickable(flag);
        this.etInputKeyword.setFocusableInTouchMode(flag);
    }
    
    /**
     * A missing value or "off" means off, and "on" means on. The tag is set in every case because
     * onClick reads it to decide which way to flip.
     */
    private void restoreToggleState() {
    	String toggleState = this.prefStore.getString("PREF_ALIM_KEYWORD_TOGGLE", null);
    	if (toggleState == null || toggleState.equals("off")) {
            this.btnOnOffToggle.setBackgroundResource(R.drawable.toggle_off);
            this.enabled = false;
        } else if (toggleState.equals("on")) {
            this.btnOnOffToggle.setBackgroundResource(R.drawable.toggle_on);
            this.enabled = true;
        }
    	this.btnOnOffToggle.setTag(this.enabled ? "on" : "off");
    	setInputEnabled(this.enabled);
    	this.keywordAdapter.setEditMode(this.enabled);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.keywordActivity_tvClose:
            finish();
            return;
        case R.id.keywordActivity_btnOnOffToggle:
        	// The tag holds the current state as "on" or "off"; the branches below flip it and
        	// then persist the new value.
        	String toggleState = (String) btnOnOffToggle.getTag();
            String action = "";
            if (toggleState.equals("off")) {
                this.btnOnOffToggle.setBackgroundResource(R.drawable.toggle_on);
                this.enabled = true;
                action = "on";
            } else if (toggleState.equals("on")) {
                this.btnOnOffToggle.setBackgroundResource(R.drawable.toggle_off);
                this.enabled = false;
                action = "off";
            }
            setInputEnabled(this.enabled);
            this.btnOnOffToggle.setTag(action);
            this.prefStore.putString("PREF_ALIM_KEYWORD_TOGGLE", action);
            this.keywordAdapter.setEditMode(this.enabled);
            // When alerts are turned on with no keywords yet, focus moves to the input and the
            // keyboard is forced open.
            if (this.keywordAdapter.itemCount() == 0 && this.enabled) {
                this.etInputKeyword.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            if (!this.enabled) {
                hideKeyboard();
            }
            this.keywordAdapter.notifyDataSetChanged();
            return;
        case R.id.keywordActivity_btnKeywordAdd:
            // Adding is refused with a toast while alerts are switched off.
            if (!this.enabled) {
                Toast.makeText(this.context, CommonUtils.getLocalizedText(this.context, R.string.setKewordAlimOn_txt), Toast.LENGTH_SHORT).show();
                return;
            }
            String keyword = this.etInputKeyword.getText().toString();
            if (isValidKeyword(keyword)) {
                addKeyword(keyword);
                hideKeyboard();
                return;
            }
            return;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword);
		this.context = this;
		this.prefStore = new PrefStore(this);
		
		// initViews must run first because applyTitleFont and restoreToggleState use the views and
		// adapter it creates.
		initViews();
		applyTitleFont();
		restoreToggleState();
		
		// Saved keywords are loaded last; when none are stored the adapter keeps its initial empty
		// list.
		ArrayList<String> savedKeywords = loadKeywords();
		if (savedKeywords != null) {
            this.keywordAdapter.setItems(savedKeywords);
            this.keywordAdapter.notifyDataSetChanged();
        }
	}
}
