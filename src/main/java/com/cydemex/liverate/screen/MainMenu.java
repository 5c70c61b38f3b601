/*
 * Shows the app's main menu as a grid of nine titles, each with an icon. Tapping a title either
 * finishes this screen and starts another one, shows the server's alerts in a dialog, opens a
 * change-password dialog or logs out. onCreate loads the saved username, password and device id
 * into three fields that every request query string is built from. The password change and the
 * logout each read the server reply on a new thread and post it to a Handler bound to the UI
 * thread, which acts on the text. The back key and leaving the app through onUserLeaveHint both
 * start a logout.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainMenu extends Activity {

	private GridView gridView;
	private GridviewAdapter mAdapter;

	private ArrayList<String> listTitle;
	private ArrayList<Integer> listIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridmenu);

		// A permit-all thread policy means StrictMode reports nothing about work done directly in
		// this activity's click handlers on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		ImageView imgback = (ImageView) findViewById(R.id.imageViewBack);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				logoutMethod();
			}
		});

		// Each value sits in its own preferences file under the same key name, defaults to an
		// empty string and is also kept in MarketviewMain's static fields for other screens.
		MarketviewMain.prefUsername = getSharedPreferences(MarketviewMain.PREFS_USERNAME, Context.MODE_PRIVATE);
		preUserMM = MarketviewMain.prefUsername.getString(MarketviewMain.PREFS_USERNAME, "");
		MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD, Context.MODE_PRIVATE);
		prePassMM = MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, "");
		MarketviewMain.prefImei = getSharedPreferences(MarketviewMain.PREFS_IMEI, Context.MODE_PRIVATE);
		prefImeMM = MarketviewMain.prefImei.getString(MarketviewMain.PREFS_IMEI, "");

		prepareList();
		mAdapter = new GridviewAdapter(this, listTitle, listIcon);
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(mAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Reference comparison works here because getItem returns the very String objects
				// added in prepareList, and equal string literals in one program are the same
				// interned object. Only one title can match, so at most one branch runs.
				if (mAdapter.getItem(position) == "MarketWatch") {
					// The menu is finished before the next screen starts, so it does not stay
					// below that screen.
					finish();
					Intent myintent = new Intent(MainMenu.this, MarketWatch.class);
					startActivity(myintent);
				}

				if (mAdapter.getItem(position) == "HajirBhav") {
					finish();
					Intent myintent = new Intent(MainMenu.this, HajirBhav.class);
					startActivity(myintent);
				}

				if (mAdapter.getItem(position) == "BazaarBhav") {
					finish();
					Intent myintent = new Intent(MainMenu.this, BazaarBhav.class);
					startActivity(myintent);
				}

				if (mAdapter.getItem(position) == "Select Script") {
					finish();
					Intent myintent = new Intent(MainMenu.this, SelectScript.class);
					startActivity(myintent);
				}

				if (mAdapter.getItem(position) == "All Alerts") {

					// The username and password are URI-encoded but the device id is appended as
					// stored.
					String alertmsg = "username=" + Uri.encode(preUserMM) + "&password=" + Uri.encode(prePassMM) + "&imei=" + prefImeMM;

					String alviewlink = SystemParameters.BBGET_ALLALERT_URL + alertmsg;

					// Each "*" in the reply becomes a dashed line between alerts, and an empty
					// reply is replaced by a fixed message.
					String response = MarketWatch.readalertfrmserver(alviewlink).replace("*", "\n" + "-----------------------" + "\n");

					if (response == null || response.equals("")) {
						response = "There is no Alert Message";
					}

					new AlertDialog.Builder(MainMenu.this).setTitle("Alert Message").setIcon(R.drawable.alert).setMessage(response).setPositiveButton("OK", new  DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}

				if (mAdapter.getItem(position) == "Settings") {
					finish();
					startActivity(new Intent(MainMenu.this, Setting.class));
				}

				if (mAdapter.getItem(position) == "About") {
					finish();
					startActivity(new Intent(MainMenu.this, About.class));

				}

				if (mAdapter.getItem(position) == "Logout & Exit") {
					logoutMethod();
				}

				if (mAdapter.getItem(position) == "Change Password") {

					final Dialog customDialog = new Dialog(MainMenu.this);
					// The dialog dims what is behind it, has no title bar, fills the width, and
					// cannot be cancelled, so only its two buttons close it.
					customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View dialogView = inflater.inflate(R.layout.changepassword, null);
					customDialog.setContentView(dialogView);
					customDialog.setCancelable(false);
					customDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					customDialog.show();

					// The field with id txtUserId holds the old password and the one with id
					// txtPassword holds the new one.
					final EditText txtOldPassword = (EditText) dialogView.findViewById(R.id.txtUserId);
					final EditText txtNewPassword = (EditText) dialogView.findViewById(R.id.txtPassword);
					Button btnOk = (Button) dialogView.findViewById(R.id.btnLoginOK);
					Button btnCancel = (Button) dialogView.findViewById(R.id.btnRegOK);

					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String oldPassword = txtOldPassword.getText().toString().trim();
							String newPassword = txtNewPassword.getText().toString().trim();

							// The saved password is read again so that a change made earlier in
							// this session is compared, not the value read in onCreate.
							prePassMM = MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, "");

							if (oldPassword.equals(prePassMM)) {

								// The trimmed new password needs at least four characters: "abc"
								// shows a toast, while "abcd" closes the dialog and sends the
								// request.
								if (newPassword.length() > 3) {
									// The three placeholders in the template are filled with the
									// URI-encoded username, old password and new password.
									String changepasslink = SystemParameters.chgpassURL.replace("<unm>", Uri.encode(preUserMM)).replace("<ops>", Uri.encode(oldPassword)).replace("<nps>", Uri.encode(newPassword));

									customDialog.dismiss();
									changePasswordRequest(changepasslink, newPassword);
								}

								else
									Toast.makeText(MainMenu.this, "Invalid New Password.", Toast.LENGTH_LONG).show();

							}

							else
								Toast.makeText(MainMenu.this, "Old Password does not match.", Toast.LENGTH_LONG).show();
						}
					});

					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});

				}

			}
		});
	}

	/**
	 * Sends the change-password request on a new thread and, when the reply says "Successfully",
	 * saves newp as the password and rebuilds the shared credential string.
	 */
	protected void changePasswordRequest(String requestlink, final String newp) {
		final ProgressDialog progressDialog = ProgressDialog.show(MainMenu.this, "Login!!!", "Please Wait...");
		new Thread() {
			public void run() {
				// A message with what 2 is always sent, even after a failure; its bundle is then
				// empty, the handler reads "", and the user sees an empty alert while the progress
				// dialog is dismissed.
				Message message = Message.obtain();
				message.what = 2;
				try (InputStream in = openHttpConnection(requestlink)) {
					if (in == null) {
						throw new IOException("No response");
					}
					InputStreamReader isr = new InputStreamReader(in);
					int charRead;
					responsetext = "";
					char[] inputBuffer = new char[2000];
					// The reader returns -1 at the end of the stream, so the loop appends each
					// chunk of up to 2000 characters until the server stops sending.
					while ((charRead = isr.read(inputBuffer)) > 0) {

						String readString = String.copyValueOf(inputBuffer, 0, charRead);
						responsetext += readString;
						inputBuffer = new char[2000];
					}

					// Everything from "Untitled Page" onward is dropped, so "Changed Successfully
					// Untitled Page..." becomes "Changed Successfully".
					if (responsetext.contains("Untitled Page")) {
						int stripfrom = responsetext.indexOf("Untitled Page");
						responsetext = responsetext.substring(0, stripfrom).trim();
					}
					Bundle bundle = new Bundle();
					bundle.putString("text", responsetext);
					message.setData(bundle);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				responseHandler.sendMessage(message);
			}

			private String responsetext;

			// This field is set while the anonymous Thread is built, which happens on the caller's
			// UI thread, so messages from run() are handled on that thread and may touch views.
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						// fromHtml removes markup so that the check on the next line looks at
						// plain text.
						responsetext = Html.fromHtml(msg.getData().getString("text", "").trim()).toString().trim();
						System.out.println("resp==" + responsetext);

						if (responsetext.contains("Successfully")) {
							// On success the new password is committed to preferences and the
							// field, and AppUtils.CREDENTIALS is rebuilt in the same query format
							// that logout uses.
							MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = MarketviewMain.prefPassword.edit();
							editor.putString(MarketviewMain.PREFS_PASSWORD, newp);
							editor.commit();
							prePassMM = newp;
							AppUtils.CREDENTIALS = "username=" + Uri.encode(preUserMM) + "&password=" + Uri.encode(newp) + "&imei=" + prefImeMM;
							Toast.makeText(MainMenu.this, "Login Successfully", Toast.LENGTH_SHORT).show();
						} else {
							new AlertDialog.Builder(MainMenu.this).setMessage(responsetext).setPositiveButton("OK", null).show();
						}

						progressDialog.dismiss();
					}
				}
			};

			// Returns null for a malformed URL, a non-HTTP URL, an I/O error or any status other
			// than 200, and run() turns that null into the "No response" path.
			private InputStream openHttpConnection(String urlString) {
				InputStream in = null;
				int response = -1;
				URL url;
				try {
					url = new URL(urlString);
					URLConnection conn = url.openConnection();
					if (!(conn instanceof HttpURLConnection))
						throw new IOException("URL is not an Http URL");
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					response = httpConn.getResponseCode();
					if (response == HttpURLConnection.HTTP_OK)
						in = httpConn.getInputStream();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return in;
			}
		}.start();
	}

	// ///////////////////////////////////////////////Logout method Start//////////////////////////////////////////////////////////////

	private String preUserMM, prePassMM, prefImeMM;

	/**
	 * Sends a logout request built from the current credentials. When the reply contains
	 * "Successful" it finishes this screen and moves the task to the back; otherwise it shows the
	 * reply in a dialog.
	 */
	protected void logoutMethod() {

		// Built from prePassMM at call time, so a password changed in this session is used.
		String logoutmsg = "username=" + Uri.encode(preUserMM) + "&password=" + Uri.encode(prePassMM) + "&imei=" + prefImeMM;
		String requestlink = SystemParameters.logoutUrl + logoutmsg;

		final ProgressDialog progressDialog = ProgressDialog.show(MainMenu.this, "Logout!!!", "Please Wait...");
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				message.what = 2;
				try (InputStream in = openHttpConnection(requestlink)) {
					if (in == null) {
						throw new IOException("No response");
					}
					InputStreamReader isr = new InputStreamReader(in);
					int charRead;
					responsetext = "";
					char[] inputBuffer = new char[2000];
					while ((charRead = isr.read(inputBuffer)) > 0) {

						String readString = String.copyValueOf(inputBuffer, 0, charRead);
						responsetext += readString;
						inputBuffer = new char[2000];
					}

					Bundle bundle = new Bundle();
					bundle.putString("text", responsetext);
					message.setData(bundle);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				responseHandler.sendMessage(message);
			}

			private String responsetext;

			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						String responsemsg = msg.getData().getString("text", "").trim();
						responsemsg = Html.fromHtml(responsemsg).toString().trim();
						// A reply containing "Successfully" also matches this shorter word.
						if (responsemsg.contains("Successful")) {
							Toast.makeText(MainMenu.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
							finish();
							// After finish the task is also moved to the back, so the app leaves
							// the foreground instead of showing whatever screen is below.
							MainMenu.this.moveTaskToBack(true);
						} else {
							progressDialog.dismiss();
							new AlertDialog.Builder(MainMenu.this).setMessage(responsemsg).setPositiveButton("OK", null).show();
						}
					}
				}
			};

			private InputStream openHttpConnection(String urlString) {
				InputStream in = null;
				int response = -1;
				URL url;
				try {
					url = new URL(urlString);
					URLConnection conn = url.openConnection();
					if (!(conn instanceof HttpURLConnection))
						throw new IOException("URL is not an Http URL");
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					response = httpConn.getResponseCode();
					if (response == HttpURLConnection.HTTP_OK)
						in = httpConn.getInputStream();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return in;
			}
		}.start();
	}

	// ///////////////////////////////////////////////Logout method End//////////////////////////////////////////////////////////////

	public void prepareList() {
		// Titles and icons are parallel lists: the same index gives a cell's title and icon, and
		// the order here sets the grid order.
		listTitle = new ArrayList<String>();
		listTitle.add("MarketWatch");
		listTitle.add("Select Script");
		listTitle.add("HajirBhav");
		listTitle.add("BazaarBhav");
		listTitle.add("All Alerts");
		listTitle.add("Settings");
		listTitle.add("Change Password");
		listTitle.add("About");
		listTitle.add("Logout & Exit");

		listIcon = new ArrayList<Integer>();
		listIcon.add(R.drawable.markwatch);
		listIcon.add(R.drawable.editscript);
		listIcon.add(R.drawable.hajirbhavlogo);
		listIcon.add(R.drawable.bazaarbhav);
		listIcon.add(R.drawable.alert);
		listIcon.add(R.drawable.settting);
		listIcon.add(R.drawable.chgpin);
		listIcon.add(R.drawable.userinfo);
		listIcon.add(R.drawable.logouertt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent events) {
		// Back starts a logout instead of closing the screen, and Home is reported as handled; any
		// other key returns false without calling the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			logoutMethod();
			return true;
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return false;
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		logoutMethod();
	}

	/**
	 * Serves the title at each position from getItem; the click listener in onCreate compares that
	 * value to choose the action.
	 */
	public class GridviewAdapter extends BaseAdapter {

		private ArrayList<String> listTitle;
		private ArrayList<Integer> listIcon;
		private Activity activity;

		public GridviewAdapter(Activity activity, ArrayList<String> listTitle, ArrayList<Integer> listIcon) {
			super();
			this.listTitle = listTitle;
			this.listIcon = listIcon;
			this.activity = activity;
		}

		@Override
		public int getCount() {

			return listTitle.size();
		}

		@Override
		public String getItem(int position) {
			return listTitle.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			public TextView txtViewTitle;
			public ImageView imgViewIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			ViewHolder holder;

			// A new cell is inflated only when there is no recycled view; its two child views are
			// kept in a ViewHolder tag so that reuse skips findViewById.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.gridview_row, null);

				holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);

				holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);

				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtViewTitle.setText(listTitle.get(position));

			holder.imgViewIcon.setImageResource(listIcon.get(position));

			return convertView;
		}

	}

}
