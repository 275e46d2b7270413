/*
 * Sends one in-memory image and a set of text form fields as a multipart/form-data POST on a
 * background thread, then passes the server's reply text back to the calling screen through its
 * Handler. Callers fill the shared params map with putParam before calling uploadFile, and can
 * walk the known field names with getParamKey and getParamCount. The "host" value picks the URL
 * and decides whether the screen's upload state is set to FILE_UPLOAD first. UploadTask writes the
 * body and reads the reply. Its onPostExecute then either shows a failure toast and clears the
 * state, or marks COMPLETE and sends a what=1 message carrying the reply.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.quavalio.powerapp.andcotton.BlankActivity;
import com.quavalio.powerapp.andcotton.MainActivity;
import com.quavalio.powerapp.andcotton.R;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class FileUploader {
    /**
     * Field names sent when params lacks "isBaroTalk", written in this order; only names that have
     * a non-null value in params become parts.
     */
    private String[] paramKeys = new String[]{
            "host"
            , "code"
            , "img_maxwidth"
            , "img_resize"
            , "servername"
            , "url"
            , "org"
            , "device_type"
            , "mini_bgcolor"
            , "Btype"
            , "mini_size"
            , "mini_space"
            , "fileobj_name"
            , "type"
    };

    /**
     * Field names for the "isBaroTalk" branch, read by index from 0 up to params.size() after
     * "isBaroTalk" and "host" are removed. The map must then hold at most five entries, and they
     * must be filed under these names.
     */
    private String[] fileKeys = new String[]{
            "fileobj_name",
            "mode",
            "auth_code",
            "user_no",
            "no"
    };

    private Context context;
    /**
     * Shared with every UploadTask this uploader starts; the task reads it, and in one branch
     * removes entries from it, on the background thread.
     */
    private HashMap<String, String> params;

    public FileUploader(Context context) {
        this.context = context;
        this.params = new HashMap<>();
    }

    /**
     * BlankActivity 사용시 작업
     */
    public void uploadFile(byte[] imgBytes, String imgCode, BlankActivity.ResultHandler target) {
        // The task is built before the host check, so when the host matches neither case nothing
        // runs and the handler never gets a message.
        UploadTask uploadTask = new UploadTask(imgBytes, target);
        String upHost = this.params.get("host");
        if (upHost != null) {
            // An exact match with the board host gets the fixed path appended, and the screen
            // state is left untouched.
            if (upHost.equals(AppConfig.boardUploadHost)) {
                uploadTask.execute("https://" + upHost + "/app.upload.html");
            } else if (upHost.contains("baro/upload.html")) {
                // The cast requires the context to be a BlankActivity. The state is set before
                // execute so that onPostExecute finds FILE_UPLOAD and can move it to COMPLETE.
                BlankActivity blankActivity = (BlankActivity) this.context;
                blankActivity.setUploadState(BlankActivity.UploadState.FILE_UPLOAD);
                // Here the host value already carries the path, so only the scheme is prepended.
                uploadTask.execute("https://" + upHost);
            }
        }
    }

    /**
     * MainActivity 사용시 작업
     */
    public void uploadFile(byte[] imgBytes, String imgCode, MainActivity.FileUploadHandler target) {
        // Same flow as the BlankActivity overload, but results go to MainActivity's handler and
        // its screen state; the context must be a MainActivity.
        UploadTask uploadTask = new UploadTask(imgBytes, target);
        String upHost = this.params.get("host");
        if (upHost != null) {
            if (upHost.equals(AppConfig.boardUploadHost)) {
                uploadTask.execute("https://" + upHost + "/app.upload.html");
            } else if (upHost.contains("baro/upload.html")) {
                MainActivity mainActivity = (MainActivity) this.context;
                mainActivity.setStatus(MainActivity.ScreenState.FILE_UPLOAD);
                uploadTask.execute("https://" + upHost);
            }
        }
    }

    /**
     * No bounds check: valid i runs from 0 to getParamCount() - 1.
     */
    public String getParamKey(int i) {
        return paramKeys[i];
    }

    /**
     * Returns the live map, so changes made through it affect the next upload.
     */
    public HashMap<String, String> getParams() {
        return this.params;
    }

    public int getParamCount() {
        return this.paramKeys.length;
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * One instance per upload, since an AsyncTask can be executed only once; the constructor used
     * decides which activity and handler get the result.
     */
    private class UploadTask extends AsyncTask<String, Void, String> {
        private String response = null;
        /**
         * Set only by the BlankActivity constructor; onPostExecute uses it to pick the cast and
         * the handler.
         */
        private boolean fromBlank = false;
        byte[] imgBytes;
        private MainActivity.FileUploadHandler mTarget;
        private BlankActivity.ResultHandler target;
        private ProgressDialog mDialog;

        public UploadTask(byte[] imgBytes, BlankActivity.ResultHandler target) {
            this.imgBytes = imgBytes;
            this.target = target;
            fromBlank = true;
        }

        public UploadTask(byte[] imgBytes, MainActivity.FileUploadHandler mTarget) {
            this.imgBytes = imgBytes;
            this.mTarget = mTarget;
        }

        @Override
        protected String doInBackground(String... params) {
            // The image is copied to the connection in chunks of at most 1024 bytes.
            int maxBufferSize = 1024, byteRead, byteAvailable, byteBuffer;
            // The part's file name comes from the current clock in milliseconds, so a clock value
            // of 1234 gives "1234.jpg".
            String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";

            try {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "url :" + params[0]);
                URL imgUrl = new URL(params[0]);
                ByteArrayInputStream oInputStream = new ByteArrayInputStream(imgBytes);
                HttpURLConnection oConnection = (HttpURLConnection)imgUrl.openConnection();
                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setUseCaches(false);
                oConnection.setRequestMethod("POST");
                oConnection.setRequestProperty("Connection", "Keep-Alive");
                // Every part is preceded by "--*****\r\n" and the body ends with "--*****--\r\n";
                // the same boundary string must be used in both places.
                oConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
                DataOutputStream oOutputStream = new DataOutputStream(oConnection.getOutputStream());

                // Whether this key is present decides which field list is written.
                boolean isBaroTalk = FileUploader.this.params.containsKey("isBaroTalk");
                oOutputStream.writeBytes("--*****\r\n");

                if(isBaroTalk) {
                    // Both entries are removed before the loop so that params.size() counts only
                    // the fields to send. The removal also means later uploads through this
                    // uploader no longer see the flag.
                    FileUploader.this.params.remove("isBaroTalk");
                    FileUploader.this.params.remove("host");

                    for (int i = 0, len = FileUploader.this.params.size(); i < len; i++) {
                        oOutputStream.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", fileKeys[i]));
                        oOutputStream.writeBytes("\r\n");
                        oOutputStream.writeBytes(FileUploader.this.params.get(fileKeys[i]));
                        oOutputStream.writeBytes("\r\n");
                        oOutputStream.writeBytes("--*****\r\n");
                    }
                } else {
                    for (int i = 0; i < paramKeys.length; i++) {
                        // Names with no value in params are skipped, so missing settings produce
                        // no empty parts.
                        if (paramKeys[i] != null && FileUploader.this.params.get(paramKeys[i]) != null) {
                            oOutputStream.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", paramKeys[i]));
                            oOutputStream.writeBytes("\r\n");
                            oOutputStream.writeBytes(FileUploader.this.params.get(paramKeys[i]));
                            oOutputStream.writeBytes("\r\n");
                            oOutputStream.writeBytes("--*****\r\n");
                        }
                    }
                }

                // The file part always comes after every text part and carries no Content-Type
                // line of its own.
                oOutputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + filename + "\"\r\n");
                oOutputStream.writeBytes("\r\n");

                // For a ByteArrayInputStream, available() is the count of bytes still unread. With
                // 2500 bytes the reads are 1024, 1024 and 452; then available() is 0, read of
                // length 0 returns 0 and the loop stops. An empty image writes no bytes.
                byteAvailable = oInputStream.available();
                byteBuffer = Math.min(byteAvailable, maxBufferSize);
                byte[] buffer = new byte[byteBuffer];
                byteRead = oInputStream.read(buffer, 0, byteBuffer);
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "image byte is " + byteRead);

                while(byteRead > 0) {
                    oOutputStream.write(buffer, 0, byteBuffer);
                    byteAvailable = oInputStream.available();
                    byteBuffer = Math.min(byteAvailable, maxBufferSize);
                    byteRead = oInputStream.read(buffer, 0, byteBuffer);
                }
                oOutputStream.writeBytes("\r\n");
                oOutputStream.writeBytes("--*****--\r\n");
                oInputStream.close();
                oOutputStream.flush();

                // Sends the request and blocks until the status line arrives.
                int status = oConnection.getResponseCode();
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "status :" + status);
                InputStream is;
                // For 4xx and 5xx the error body is read instead, so the response is still
                // non-null and onPostExecute treats it as a reply rather than a failure.
                if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    is = oConnection.getErrorStream();
                } else {
                    is = oConnection.getInputStream();
                }

                int ch;
                StringBuffer body = new StringBuffer();
                // Each byte becomes one char with the same value; no charset decoding is done.
                while ((ch = is.read()) != -1) {
                    body.append((char) ch);
                }
                this.response = body.toString();

                CommonUtils.log(CommonUtils.LogLevel.ERROR, "result = " + this.response);
                oOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this.response;
        }

        @Override
        protected void onPostExecute(String result) {
            if(mDialog != null) {
                mDialog.dismiss();
            }

            // Null means the background step threw before reading a reply.
            if (result == null) {
                int stringId = R.string.failedUploadAfterTry_txt;
                Toast.makeText(context, context.getString(stringId), Toast.LENGTH_LONG).show();

                if(!fromBlank) {
                    ((MainActivity) context).setStatus(null);
                } else {
                    ((BlankActivity) context).setUploadState(null);
                }
            } else {
                Message msg;

                // The state moves to COMPLETE only if it is still FILE_UPLOAD, so board-host
                // uploads, which never set it, keep whatever state they had.
                if(!fromBlank) {
                    if(((MainActivity) context).getStatus() == MainActivity.ScreenState.FILE_UPLOAD) {
                        ((MainActivity) context).setStatus(MainActivity.ScreenState.COMPLETE);
                    }
                    msg = new Message();
                    // what=1 with the reply string in obj is how the handler recognises an upload
                    // result; the BlankActivity branch below uses the same shape.
                    msg.what = 1;
                    msg.obj = result;
                    mTarget.sendMessage(msg);
                } else {
                    if(((BlankActivity) context).getUploadState() == BlankActivity.UploadState.FILE_UPLOAD) {
                        ((BlankActivity) context).setUploadState(BlankActivity.UploadState.COMPLETE);
                    }
                    msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    target.sendMessage(msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if(mDialog != null) {
                mDialog.dismiss();
            }

            // Runs on the UI thread before doInBackground, so the progress dialog is visible for
            // the whole upload.
            mDialog = ProgressDialog.showProgress(context, "", "", true, false, null);
        }
    }
}
