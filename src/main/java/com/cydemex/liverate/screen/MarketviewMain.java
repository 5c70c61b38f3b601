/*
 * Login screen for the app, which also offers registration by email and requests runtime
 * permissions. Each reload checks connectivity, picks a device id, stores it, and refills the form
 * when the remember flag is set. A login tap checks the fields and writes the credentials to
 * preferences. It then builds the query string in AppUtils.CREDENTIALS and runs an HTTP GET on a
 * worker thread. A Handler on the UI thread reads the reply: text containing "True" opens
 * MainMenu, and anything else is shown in an alert. The static credential and preference fields
 * are read by other screens such as OrderScript.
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
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MarketviewMain extends Activity implements FullCallback {

	/**
	 * Opened from the "MyPrefs" file in reload; here it holds only the rememberMe flag.
	 */
	SharedPreferences mPrefs;
	String PREFS = "MyPrefs";
	/**
	 * userid and password are overwritten on every valid login tap, and imei by every reload. They
	 * are static, so other screens can read the last values.
	 */
	public static String userid = "", password = "", imei;
	/**
	 * Each of these three strings names a preference file and is also the key inside it.
	 */
	protected static String PREFS_USERNAME = "userName";
	/**
	 * These static handles are reassigned each time they are used, here and in OrderScript, so
	 * they keep no state of their own.
	 */
	protected static SharedPreferences prefUsername;
	protected static String PREFS_PASSWORD = "passWord";
	protected static SharedPreferences prefPassword;
    protected static String PREFS_IMEI = "imEi";
    protected static SharedPreferences prefImei;
	private Button btnlogin, btnregister;
	private EditText edtuserid, edtpassword;
	private CheckBox chkbxremember,chkbxshowpassword;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Relaxes the thread policy so that disk or network calls made on the main thread do not
		// trigger StrictMode penalties.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		askRequiredPermissions();
		edtuserid = (EditText) findViewById(R.id.txtUserId);
		edtpassword = (EditText) findViewById(R.id.txtPassword);
		btnlogin = (Button) findViewById(R.id.btnLoginOK);
		btnregister = (Button) findViewById(R.id.btnRegOK);
		chkbxremember = (CheckBox) findViewById(R.id.chkbxSave);
		chkbxshowpassword = (CheckBox) findViewById(R.id.chkbxshowpassword);
		// Must come after the views are looked up, because reload may fill edtuserid, edtpassword
		// and chkbxremember.
		reload();
		btnregister.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The registration form is a dim-behind, untitled dialog that spans the screen
				// width. It is only closed by Register after its checks pass, or by Cancel.
				final Dialog d = new Dialog(MarketviewMain.this);
				d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View myview = li.inflate(R.layout.mainregister, null);
				d.setContentView(myview);
				d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				d.show();
				Button regButton = (Button) myview.findViewById(R.id.btnReg);
				Button cancelButton = (Button) myview.findViewById(R.id.btnCan);
				final EditText edtUsernm = (EditText) myview.findViewById(R.id.edtUsernm);
				final EditText edtPassword = (EditText) myview.findViewById(R.id.edtPassword);
				final EditText edtMobno = (EditText) myview.findViewById(R.id.edtMobno);
				final CheckBox chkbxmcx = (CheckBox) myview.findViewById(R.id.chkbxmcx);
				final CheckBox chkbxncdex = (CheckBox) myview.findViewById(R.id.chkbxncdex);
				final CheckBox chkbxnse = (CheckBox) myview.findViewById(R.id.chkbxnse);				
				regButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String emailAddresses = "info@mail-one.example,contact@mail-two.example";
						
						String userNm = edtUsernm.getText().toString().trim();
						String passWd = edtPassword.getText().toString().trim();
						String mobNo = edtMobno.getText().toString().trim();
						// Spaces are stripped before the length check, so "a b c" becomes "abc" (3
						// chars) and is rejected.
						String spaceRemovedname = userNm.replace(" ", "");
						if(spaceRemovedname.length() <=3){
							Toast.makeText(MarketviewMain.this,"User Name must be minimum 4 characaters long.", Toast.LENGTH_LONG).show();
							return;
						}else if(passWd.length() <=3){
							Toast.makeText(MarketviewMain.this,"Password must be minimum 4 characaters long.", Toast.LENGTH_LONG).show();
							return;
						}else if(mobNo.length() !=10){
							Toast.makeText(MarketviewMain.this,"Mobile No. must be exact 10 digit long.", Toast.LENGTH_LONG).show();
							return;
						}
						// Builds the list from the checked boxes, for example MCX and NSE give
						// "MCX-NSE" and NCDEX alone gives "-NCDEX".
						String exchng = "";
						if(chkbxmcx.isChecked()){
							exchng = exchng+"MCX";
						}
						if(chkbxncdex.isChecked()){
							exchng = exchng+"-NCDEX";
						}
						if(chkbxnse.isChecked()){
							exchng = exchng+"-NSE";
						}
						// The shortest non-empty result is "MCX" (3 chars), so this only rejects
						// the case where no exchange is checked.
						if(exchng.length() <=2){
							Toast.makeText(MarketviewMain.this,"Please select Exchange.", Toast.LENGTH_LONG).show();
							return;
						}
						String usrName = "User Name = "+spaceRemovedname;
						String pswrd = "Password = "+passWd;
						String mobNum = "Mobile No = "+mobNo;
						String exchange = "Selected Exchanges = "+exchng;
						
						String m = "Ved Live View - New Registration";
						String mgs = m+"\n"+usrName+"\n"+pswrd+"\n"+mobNum+"\n"+exchange;
						// The dialog closes before the chooser opens, so a cancelled chooser does
						// not bring the form back.
						d.dismiss();
						StringBuffer url = new StringBuffer();
						url.append("mailto:").append(emailAddresses);
						url.append("?subject=").append("New Registration");
						url.append("&body=").append(mgs);
						String uriString = url.toString();
						// Only spaces are replaced with %20; no other character in the subject or
						// body is escaped here.
						uriString = uriString.replace(" ", "%20");
						Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uriString));
						startActivity(Intent.createChooser(intent, "Select To Send"));
					}
				});
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override 
					public void onClick(View v) {
						d.dismiss();
					}
				});
			}
		});
		
		chkbxshowpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton,boolean state) {
				// Unchecked masks the password, and checked shows it as plain text.
				if (!state) {
					edtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					edtpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
		btnlogin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				userid = edtuserid.getText().toString().trim();
				password = edtpassword.getText().toString().trim();
				// Input is trimmed first, so whitespace-only input counts as empty.
				if (userid.length() <= 0) {
					edtuserid.setError("Invalid User Name.");
					return;
				} else if (password.length() <= 0) {
					edtpassword.setError("Invalid Password.");
					return;
				}
				// The credentials are written on every valid tap, whatever the remember box says.
				// The box only decides whether reload later uses them.
				prefUsername = getSharedPreferences(PREFS_USERNAME, Context.MODE_PRIVATE);
				Editor editor = prefUsername.edit();
				editor.putString(PREFS_USERNAME, userid);
				editor.commit();
				
				prefPassword = getSharedPreferences(PREFS_PASSWORD, Context.MODE_PRIVATE);
				SharedPreferences.Editor editorp = prefPassword.edit();
				editorp.putString(PREFS_PASSWORD, password);
				editorp.commit();
								
				// A third copy goes to the default preferences under the keys "username" and
				// "pin".
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MarketviewMain.this);
				SharedPreferences.Editor e = sp.edit();
				e.putString("username", userid);
				e.putString("pin", password);
				e.commit();
				// The name and password are URI-encoded but the device id is appended as it is.
				// For example, user "a b" with password "x&y" gives
				// "username=a%20b&password=x%26y&imei=" followed by the id.
				AppUtils.CREDENTIALS = "username=" + Uri.encode(userid) + "&password=" + Uri.encode(password)+"&imei="+imei;
				String url = SystemParameters.loginUrl + AppUtils.CREDENTIALS;
				System.out.println("url=="+SystemParameters.loginUrl);
				// These only flip the rememberMe flag; the stored credentials stay either way.
				if (chkbxremember.isChecked()) {
					saveLoginDetails();
				} else {
					removeLoginDetails();
				}
				loginRequest(url);
			}
		});
	}

	/**
	 * Runs from onCreate and again on every onResume, so the connectivity check and the device id
	 * refresh happen on each return to the screen.
	 */
	private void reload() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(MarketviewMain.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// The alert does not block, so the rest of reload still runs. Its OK button, the only way
		// to close it, finishes the activity.
		if (null == activeNetwork || !activeNetwork.isConnectedOrConnecting()) {
			final AlertDialog alertDialog = new AlertDialog.Builder(MarketviewMain.this).create();
			alertDialog.setTitle("Error!");
			alertDialog.setIcon(R.drawable.alert);
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Intenet connection is not available.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MarketviewMain.this.finish();
				}
			});
			alertDialog.show();
		}
		// A fixed default is used unless the SDK is above P, where Settings.Secure.ANDROID_ID
		// replaces it. The catch puts the default back.
		imei = "12345678901234";
		try{
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				imei = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
			}else {
				imei = "12345678901234";
			}
		}catch (SecurityException se) {
			se.printStackTrace();
			imei = "12345678901234";
		}
		// The chosen id is saved under PREFS_IMEI, where OrderScript reads it back.
		prefImei = getSharedPreferences(PREFS_IMEI, Context.MODE_PRIVATE);
		Editor editorm = prefImei.edit();
		editorm.putString(PREFS_IMEI, imei);
		editorm.commit();
		mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		boolean rememberMe = mPrefs.getBoolean("rememberMe", false);
		if (rememberMe) {
			prefUsername = getSharedPreferences(PREFS_USERNAME, Context.MODE_PRIVATE);
			String userName = prefUsername.getString(PREFS_USERNAME, null);
			prefPassword = getSharedPreferences(PREFS_PASSWORD, Context.MODE_PRIVATE);
			String passWord = prefPassword.getString(PREFS_PASSWORD, null);
			// The form is filled only when both stored values exist, even if rememberMe is true.
			if (userName != null && passWord != null) {
				edtuserid.setText(userName);
				edtpassword.setText(passWord);
				chkbxremember.setChecked(true);
			}
		}
	}

	protected void onResume() {
		// reload runs before super.onResume, so the views may already be refilled when the resume
		// completes.
		reload();
		super.onResume();
	}

	protected void removeLoginDetails() {
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putBoolean("rememberMe", false);
		mEditor.commit();
	}

	protected void saveLoginDetails() {
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putBoolean("rememberMe", true);
		mEditor.commit();
	}

	/**
	 * Runs the request off the UI thread. The progress dialog opened here is dismissed only inside
	 * the handler, on success or on failure.
	 */
	protected void loginRequest(final String loginlink) {

		final ProgressDialog ld = ProgressDialog.show(MarketviewMain.this,"Login!!!", "Please Wait...");
		Thread thread = new Thread() {
			private String responsetext;  
			public void run() {
				
				Message message = Message.obtain();				
				// what is set before the request so the message is sent even after a failure. It
				// then carries no text, and the handler sees an empty string.
				message.what = 2;
				try (InputStream input = openHttpConnection(loginlink)) {
					// openHttpConnection returns null for any non-200 status or connection error.
					// This turns that case into the IOException path.
					if (input == null) {
						throw new IOException("No response");
					}
					InputStreamReader reader = new InputStreamReader(input);
					responsetext = "";
					char[] inputBuffer = new char[2000];
					int charRead;
					// Appends the reply in chunks of up to 2000 chars until read returns -1 at end
					// of stream.
					while ((charRead = reader.read(inputBuffer)) > 0) {
						String readString = String.copyValueOf(inputBuffer, 0, charRead);
						responsetext += readString;
						inputBuffer = new char[2000];
					}
					// Keeps only the text before the marker, so "True<br>Untitled Page..." becomes
					// "True<br>".
					if (responsetext.contains("Untitled Page")) {
						responsetext = responsetext.substring(0,responsetext.indexOf("Untitled Page")).trim();
					}
					Bundle b = new Bundle();
					b.putString("text", responsetext);
					message.setData(b);
				} catch (IOException e) {
					e.printStackTrace();	
				}
				responseHandler.sendMessage(message);					
			}
			
			// Created as a field initializer, so it is built when loginRequest constructs the
			// thread, on the UI thread. handleMessage therefore runs on the main looper and may
			// touch views.
			private Handler responseHandler = new Handler() {
				public void handleMessage(Message message) {
					super.handleMessage(message); 					
					if (message.what == 2) {
						Bundle b = message.getData();
						String responsemsg = b.getString("text", "");
						// Html.fromHtml strips markup so the check below sees plain text.
						String org = Html.fromHtml(responsemsg.trim()).toString();
						responsemsg = org.trim();						
						System.out.println("resp=="+responsemsg);	
						// This is a substring match, so any reply containing "True" anywhere
						// counts as success. An empty reply from a failed request falls to the
						// alert.
						if (responsemsg.contains("True")) {
							Toast.makeText(MarketviewMain.this, "Login Successfully",Toast.LENGTH_SHORT).show();									
							ld.dismiss();
							edtpassword.setText("");	
							edtuserid.setText("");	
							chkbxremember.setChecked(false);
							// The login screen is finished before MainMenu starts, so Back from
							// the menu does not return here. The fields and the checkbox are
							// cleared first.
							finish();
							Intent intent = new Intent(MarketviewMain.this,MainMenu.class);
							startActivity(intent);
						} else {
							ld.dismiss();
							new AlertDialog.Builder(MarketviewMain.this).setMessage(responsemsg).setPositiveButton("OK", null).show();
						}
					}
				}	
			};

			// Returns the body stream only for HTTP 200 and follows redirects. Non-HTTP URLs,
			// malformed URLs and I/O errors are printed and give null.
			private InputStream openHttpConnection(String urlString) {
				InputStream in = null;
				int response = -1;
				
				try {
					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();
					if (!(conn instanceof HttpURLConnection))
						throw new IOException("URL is not an Http URL");
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					response = httpConn.getResponseCode();
					if (response == HttpURLConnection.HTTP_OK) {
						in = httpConn.getInputStream();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return in;
			}
		};
		thread.start();
	}

	/**
	 * Back and Home both finish the screen and send the task to the background. Any other key
	 * returns false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			moveTaskToBack(true);
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_HOME)) {
			finish();
			moveTaskToBack(true);
			return true;
		}
		return false;
	}
	private void askRequiredPermissions(){
		// The request runs only when at least one of the two permissions is missing and the SDK is
		// M or higher, and it always asks for both.
		if (!PermissionUtils.isGranted(this, PermissionEnum.WRITE_EXTERNAL_STORAGE) || !PermissionUtils.isGranted(this,PermissionEnum.READ_PHONE_STATE)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				ArrayList<PermissionEnum> permissionEnums = new ArrayList<>();
				permissionEnums.add(PermissionEnum.WRITE_EXTERNAL_STORAGE);
				permissionEnums.add(PermissionEnum.READ_PHONE_STATE);
				PermissionManager.with(this).permissions(permissionEnums).askagain(true)
				.askagainCallback(new AskagainCallback() {
					@Override
					public void showRequestPermission(AskagainCallback.UserResponse response) {
						// The askagain callback shows the explanation dialog, which passes the
						// user's answer back through response.result.
						showDialog(response);
					}
				})
				.callback(this).ask();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the grant results to PermissionManager, which in turn calls result below
		// through the registered callback.
		PermissionManager.handleResult(requestCode, permissions, grantResults);
		if (PermissionUtils.isGranted(this, PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
			PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE);
		}
	}

	/**
	 * ALLOW passes true and CANCEL passes false to the pending request.
	 */
	private void showDialog(final AskagainCallback.UserResponse response) {
		new AlertDialog.Builder(this).setTitle("Permission Request")
				.setMessage("Application really needs this permission to run all function properly, Allow this permission?")
				.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						response.result(true);
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						response.result(false);
					}
				})
				.show();
	}

	@Override
	public void result(ArrayList<PermissionEnum> permissionGranted, ArrayList<PermissionEnum> permissionDenied, ArrayList<PermissionEnum> permissionDeniedForever, ArrayList<PermissionEnum> permissionAsked) {
		boolean isPermissionAsked = !permissionAsked.isEmpty();
		boolean isPermissionDenied  = !permissionDenied.isEmpty();
		// The prompt appears only when a request was actually made and at least one permission was
		// denied. ALLOW starts the whole request again through askRequiredPermissions.
		if (isPermissionAsked && isPermissionDenied) {
			String appName = getString(R.string.app_name);
			String message = "You haven't allowed all permission requested by " + appName;
			new AlertDialog.Builder(this).setTitle("Permission Request")
					.setMessage(message)
					.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							askRequiredPermissions();
						}
					})
					.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		}
	}
}
