/*
 * Shows a dialog inside a caller-supplied view for adding a bookmark or renaming an existing one.
 * Callers must call setBookmarkData before show(), because show() rebuilds the dialog from the
 * stored fields and calls title.length(). In add mode, completing saves a new row through
 * PushDbHelper and then opens a second, narrower dialog that offers to open the bookmark list. In
 * edit mode, completing updates only the title and casts the context to BookMarkActivity to reload
 * its list. One click listener serves the buttons of both dialogs and tells them apart by view id.
 */
package bookmark;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.CommonUtils;

import com.quavalio.powerapp.andcotton.R;
import com.quavalio.powerapp.andcotton.powerfolder.BookMarkActivity;

import database.PushDbHelper;

public class BookmarkDialog {

    private Context context;

    /**
     * Stays -1 until setBookmarkData runs, and is read only when an edit is completed.
     */
    private int bookmarkId = -1;
    private String title;
    private String url;
    private String folder;
    private boolean addMode = false;
    /**
     * Holds the title length from before the latest change, so the watcher can spot a change that
     * leaves the title at 30 characters.
     */
    private int titleLength = 0;

    /**
     * Both dialogs are recreated: editDialog on every show(), moveDialog only after an add
     * completes, so moveDialog is null until then.
     */
    private Dialog editDialog;
    private Dialog moveDialog;

    private TextView topTitle, listLink, completeButton;
    private EditText titleEdit, urlEdit;

    /**
     * The same view instance is reused by every dialog this object builds.
     */
    private View contentView;


    public BookmarkDialog(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    @SuppressLint("NewApi")
    private void buildEditDialog() {
        // A new Dialog is made on each call, so the previous dialog is not reused; only the
        // content view carries over.
        editDialog = new Dialog(context);
        // Back presses and outside taps do nothing, so only the cancel and complete buttons close
        // this dialog.
        editDialog.setCancelable(false);
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (contentView.getParent() != null) {
            // shown before: the view leaves the earlier dialog's window first
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        editDialog.setContentView(contentView);

        int width;

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = editDialog.getWindow().getAttributes();
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        // Newer releases report the display width through getSize; older ones use getWidth. Both
        // give the width in pixels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        // The dialog takes 80% of the display width; a 1080 px display gives 864.
        params.width = (int) ((double) width * 0.8);
        editDialog.getWindow().setAttributes(params);

        topTitle = ((TextView) contentView.findViewById(R.id.powerFolderBookmarkDialog_topTitleTv));
        listLink = ((TextView) contentView.findViewById(R.id.powerFolderBookmarkDialog_topListTv));
        completeButton = ((TextView) contentView.findViewById(R.id.powerFolderBookmarkDialog_completeTv));

        listLink.setText( CommonUtils.getLocalizedText(context, R.string.bookmarkActivity_listTxt) );
        ((TextView) contentView.findViewById(R.id.powerFolderBookmarkDialog_cancelTv)).setText(CommonUtils.getLocalizedText(context, R.string.cancel_txt));

        // The mode set by setBookmarkData decides the header text, whether the list link shows,
        // and the label on the complete button.
        if (addMode) {
            topTitle.setText(CommonUtils.getLocalizedText(context, R.string.addBookmark_txt));
            listLink.setVisibility(View.VISIBLE);
            listLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                    Intent bookmarkIntent = new Intent(context, BookMarkActivity.class);
                    context.startActivity(bookmarkIntent);
                }
            });
            completeButton.setText(CommonUtils.getLocalizedText(context, R.string.add_txt));
        } else {
            topTitle.setText(CommonUtils.getLocalizedText(context, R.string.modifyBookmark_txt));
            listLink.setVisibility(View.GONE);
            // Clears the handler so a view that was used for an add earlier does not keep the list
            // link's click action while it is hidden.
            listLink.setOnClickListener(null);
            completeButton.setText(CommonUtils.getLocalizedText(context, R.string.modify_txt));
        }

        titleEdit = ((EditText) contentView.findViewById(R.id.powerFolderBookmarkDialog_titleEt));
        urlEdit = ((EditText) contentView.findViewById(R.id.powerFolderBookmarkDialog_urlEt));

        // Tapping the URL field only shows a toast. Its text is never read back; an add saves the
        // url passed to setBookmarkData.
        urlEdit.setOnClickListener(clickListener);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast shows only when the length was 30 before the change and is still 30
                // after it. Going from 29 to 30 shows nothing; a further change that leaves 30
                // characters shows the toast.
                if (titleLength == 30 && s.length() == 30) {
                    Toast toast = Toast.makeText(context, CommonUtils.getLocalizedText(context, R.string.inputUpTo30Ch_txt), Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Recorded after the check, so the next call compares against this length.
                titleLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout cancelBtn = (LinearLayout) contentView.findViewById(R.id.powerFolderBookmarkDialog_cancelLayout);
        cancelBtn.setOnClickListener(clickListener);

        LinearLayout completeBtn = (LinearLayout) contentView.findViewById(R.id.powerFolderBookmarkDialog_completeLayout);
        completeBtn.setOnClickListener(clickListener);
    }

    /**
     * Shared by both dialogs and dispatched on the clicked view's id, so each case must match an
     * id set up in buildEditDialog or showMoveDialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.powerFolderBookmarkDialog_urlEt:
                    Toast.makeText(context, context.getString(R.string.notModifyLink_txt), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.powerFolderBookmarkDialog_cancelLayout:
                    editDialog.dismiss();
                    break;
                case R.id.powerFolderBookmarkDialog_completeLayout: {
                    editDialog.dismiss();

                    // A helper is opened and closed within this one click, and showMoveDialog runs
                    // before the close.
                    PushDbHelper db = new PushDbHelper(context);
                    db.open();

                    if (addMode) {
                        // The title comes from the edit field, while url and folder come from
                        // setBookmarkData.
                        db.addBookmark(titleEdit.getText().toString(), url, folder);
                        showMoveDialog();
                    } else {
                        final String sTitle = titleEdit.getText().toString();
                        // After the update, the context is cast to BookMarkActivity to reload the
                        // list, so edit mode needs that activity as its host or the cast throws
                        // ClassCastException.
                        db.updateBookmarkTitle(bookmarkId, sTitle);

                        ((BookMarkActivity) context).loadBookmarks(0, true);
                    }

                    db.close();

                    break;
                }
                case R.id.powerFolderBookmarkDialog_cancel_okLayout:
                    // Checks for null because these ids belong to the move dialog, which does not
                    // exist until an add has completed.
                    if (moveDialog != null) {
                        moveDialog.dismiss();
                    }
                    break;
                case R.id.powerFolderBookmarkDialog_confirm_okLayout: {
                    if (moveDialog != null) {
                        moveDialog.dismiss();
                    }

                    // Confirming opens the bookmark list activity after the prompt closes.
                    Intent bookmarkIntent = new Intent(context, BookMarkActivity.class);
                    context.startActivity(bookmarkIntent);
                    break;
                }

            }
        }
    };

    /**
     * Builds a fresh prompt on each successful add. Unlike the edit dialog, it is left cancelable.
     */
    private void showMoveDialog() {
        moveDialog = new Dialog(context);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View moveDialogView = vi.inflate(R.layout.powerfolder_bookmarkmove_dialog, null);

        ((TextView) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_contentTv)).setText( CommonUtils.getLocalizedText(context, R.string.bookmarkAddActivity_contentTxt) );
        ((TextView) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_cancel_okTv)).setText( CommonUtils.getLocalizedText(context, R.string.cancel_txt) );
        ((TextView) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_confirm_okTv)).setText( CommonUtils.getLocalizedText(context, R.string.complete_txt) );

        LinearLayout cancelBtn = (LinearLayout) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_cancel_okLayout);
        cancelBtn.setOnClickListener(clickListener);

        LinearLayout confirmBtn = (LinearLayout) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_confirm_okLayout);
        confirmBtn.setOnClickListener(clickListener);

        moveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moveDialog.setContentView(moveDialogView);

        int width;

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = moveDialog.getWindow().getAttributes();
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        // This dialog is narrower at 70% of the display width; a 1080 px display gives 756.
        params.width = (int) ((double) width * 0.7);
        moveDialog.getWindow().setAttributes(params);
        moveDialog.show();
    }

    /**
     * Only stores the values; nothing is built or shown until show() is called.
     */
    public void setBookmarkData(int bookmarkId, String title, String url, String folder, boolean addMode) {
        this.bookmarkId = bookmarkId;
        this.title = title;
        this.url = url;
        this.folder = folder;
        this.addMode = addMode;
    }

    /**
     * buildEditDialog must run first because it assigns titleEdit and urlEdit, which the next
     * lines use.
     */
    public void show() {
        buildEditDialog();
        // The watcher added in buildEditDialog already fires on this setText and compares the new
        // text against titleLength left over from the previous show.
        titleEdit.setText(title);
        urlEdit.setText(url);
        titleLength = title.length();

        editDialog.show();
    }

}
