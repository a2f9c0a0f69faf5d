/*
 * Hosts a WebDialog in an activity. onCreate reads the URL and optional POST bytes from the
 * intent, plus the callback last stored in LastCallbackRegister, and showPost builds and shows the
 * dialog. On dismissal with a callback, the dialog's deep-link URL is reported and the activity
 * finishes. onActivityResult turns a picked image into Base64 JPEG data for the page's updateImage
 * script.
 */
package com.teltarix.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.Logger;
import com.teltarix.DebugLog;
import com.teltarix.core.KGResultUtil;
import com.teltarix.ErrorResultFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WebActivity extends Activity {
	private static final String TAG = "WebActivity";
	private WebDialog webDialog;
	private static final int PICK_IMAGE_REQ_CODE = 999;

	/**
	 * A content URI is resolved through its _data column, and any other scheme uses the URI path.
	 * filePath stays empty when the query returns no row.
	 */
	private File uriToFile(Uri uri) {
		String filePath = "";
		if (uri.getScheme().equalsIgnoreCase("content")) {
			String[] filePathColumn = new String[] { "_data" };
			Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor.moveToFirst())
				filePath = cursor.getString(cursor.getColumnIndex("_data"));
		} else {
			filePath = uri.getPath();
		}
		return new File(filePath);
	}

	public void closeActivity() {
		finish();
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks before encoding. On an IOException it
	 * returns the empty initial string.
	 */
	public String fileToString(File file) {
		String encodedString = "";
		try {
			FileInputStream inputStream = new FileInputStream(file);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int len = inputStream.read(buffer);
				if (len == -1) {
					break;
				}
				outputStream.write(buffer, 0, len);
			}
			byte[] encodedByte = outputStream.toByteArray();
			encodedString = new String(Base64.encodeToString(encodedByte, 0));
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return encodedString;
	}

	public String getMimeType(Uri uri) {
		return getContentResolver().getType(uri);
	}

	/**
	 * Prefers the first row's _data column and falls back to the URI's own path when there is no
	 * cursor, column or row. The finally block closes the cursor even on the early return.
	 */
	public String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] projection = new String[] { "_data" };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor.getColumnIndex("_data");
				if (column_index >= 0 && cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for the request code equal to PICK_IMAGE_REQ_CODE, a result code of -1 and
		// non-null data.
		if (requestCode == 999 && resultCode == -1 && data != null) {
			new AsyncTask<Uri, Void, String>() {
				@Override
				public String doInBackground(Uri... uris) {
					String mimeType = WebActivity.this.getMimeType(uris[0]);
					// Decoding and JPEG re-encoding run off the UI thread. A path that
					// BitmapFactory cannot decode yields null, which leaves the page untouched.
					Bitmap src = BitmapFactory.decodeFile(WebActivity.this.getPath(uris[0]));
					if (src == null) {
						return null;
					}
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					src.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byte_arr = stream.toByteArray();
					return "javascript:updateImage('" + mimeType + "', '" + Base64.encodeToString(byte_arr, 0) + "');";
				}

				@Override
				public void onPostExecute(String script) {
					if (script != null) {
						WebActivity.this.webDialog.webView.loadUrl(script);
					}
				}
			}.execute(new Uri[] { data.getData() });
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(1024, 1024);
		getWindow().setBackgroundDrawable(new ColorDrawable(-2012147439));
		Intent intent = getIntent();
		byte[] postDataMap = intent.getByteArrayExtra("postDataMap");
		// The callback is read once here, so it must be registered before this activity starts.
		// noTitle is always true, which hides the top bar.
		showPost(this, intent.getStringExtra("url"), postDataMap, true, LastCallbackRegister.getInstance().getLastCallback());
	}

	public void showPost(final Activity activity, final String webUrl, final byte[] postDataMap, final boolean noTitle, final KGResultCallback<String> callback) {
		DebugLog.log("showPost: ", webUrl, TAG);
		// A null activity is reported as error 4000 and, unlike the null-URL case, leaves this
		// activity running.
		if (activity == null) {
			Logger.e(TAG, "activity is null");
			KGResultUtil.callbackOnUiThread(KGResult.getResult(4000, "activity is null"), callback);
		} else if (webUrl == null) {
			Logger.e(TAG, "webUrl is null");
			KGResultUtil.callbackOnUiThread(KGResult.getResult(4000, "webUrl is null"), callback);
			// Nothing to show: the activity closes after the report.
			closeActivity();
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						WebActivity.this.webDialog = new WebDialog(activity, webUrl, postDataMap);
						if (noTitle) {
							WebActivity.this.webDialog.hideTopbar();
						}
						// Only with a callback does dismissal report the deep-link URL and finish
						// the activity. Without one, the activity stays open after the dialog
						// closes.
						WebActivity.this.webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (callback != null) {
									KGResultUtil.callbackOnUiThread(KGResult.getSuccessResult(WebActivity.this.webDialog.getDeepLinkUrl()), callback);
									WebActivity.this.closeActivity();
								}
							}
						});
						WebActivity.this.webDialog.show();
					} catch (Exception e) {
						KGResultUtil.callbackOnUiThread(ErrorResultFactory.create(e, TAG, e, 4001), callback);
					}
				}
			});
		}
	}
}
