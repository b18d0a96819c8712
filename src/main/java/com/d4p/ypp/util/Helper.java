/*
 * Collects static Android helpers: dialogs and toasts, regex checks for phone numbers, emails, ID
 * numbers and passwords, HTTP GET and POST over HttpURLConnection, an update check, image scaling
 * math and an MD5 hex digest. getJsonRequest and postJsonRequest first check connectivity through
 * isNetwork and show a spinner ProgressDialog. They then run getData or postData on a new thread
 * and post the parsed JSON back through the shared static Handler to a RequestListener's
 * onComplete or onFail. The failure paths in getData and postData post their own dialogs and
 * cancel the spinner; a request that fails before any body is read yields null from getData or an
 * empty string from postData. The three show...Dialog helpers cast the Context to Activity and
 * return null when it is finishing.
 */
package com.d4p.ypp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.d4p.ypp.R;
import com.hyphenate.easeui.utils.RequestListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
	/**
	 * Holds the dialog from the latest showLoadDialog call; each call replaces the reference, so
	 * only the newest one is reachable here.
	 */
	public static ProgressDialog progressDialog = null;
	/**
	 * Read only by exitAppDialog; every static method takes its own Context parameter instead.
	 */
	private static Context context = null;

	/**
	 * The no-argument constructor binds it to the Looper of the thread that initializes this
	 * class, so every Runnable the worker threads below post to it runs on that thread.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * Each new instance overwrites the shared static field, so the most recently constructed
	 * Helper decides which Context exitAppDialog uses.
	 */
	public Helper(Context context) {
		Helper.context = context;
	}

	public static ProgressDialog showLoadDialog(String message, Context context,
			boolean isTouchColose) {
		// The cast throws ClassCastException for a non-Activity Context.
		if (((Activity) context).isFinishing())
			return null;
		progressDialog = ProgressDialog.show(context, "提示", message);
		// isTouchColose decides whether a tap outside the spinner dismisses it.
		progressDialog.setCanceledOnTouchOutside(isTouchColose);
		return progressDialog;

	}

	/**
	 * @param context
	 *            上下文对象
	 * @param message
	 *            显示在对话框文本框的文字
	 * @param isCloseActivity
	 *            是否在对话框关闭的时候,将Activity也关闭掉
	 * @return 显示的对话框，Activity正在结束时为null
	 */
	public static Dialog showDialog(final Context context, final String message,
			boolean isCloseActivity) {
		if (((Activity) context).isFinishing())
			return null;
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_text);
		TextView t = (TextView) dialog.findViewById(R.id.text);
		t.setText(message);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Finishing is tied to cancel, which covers the back key and taps outside; a programmatic
		// dismiss() does not fire the cancel listener, so the Activity stays open then.
		if (isCloseActivity) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					((Activity) context).finish();

				}
			});
		}
		return dialog;

	}
	/**
	 * Reports the user's choice once through requestListener: the ok button calls
	 * onComplete(null), while the close button and a back-key cancel both call onFail("").
	 * dismiss() does not trigger the cancel listener, so a button press never also produces the
	 * cancel callback. A null requestListener throws on the first click.
	 */
	public static Dialog showIsOkDialog(final Context context, String ok_btn_text,
			String close_btn_text, String titleStr, String message,final RequestListener requestListener) {
		if (((Activity) context).isFinishing())
			return null;
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_is_confirm);
		TextView view = (TextView) dialog.findViewById(R.id.title);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		Button close_btn = (Button) dialog.findViewById(R.id.close_btn);
		Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
		// An empty titleStr keeps the title defined in the layout; a null titleStr throws here.
		if (titleStr.length() > 0)
			view.setText(titleStr);
		text.setText(message);
		ok_btn.setText(ok_btn_text);
		close_btn.setText(close_btn_text);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestListener.onComplete(null);
				dialog.dismiss();

			}
		});
		close_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestListener.onFail("");
				dialog.dismiss();
			}
		});
		//不点击外面关闭dialog
		dialog.setCanceledOnTouchOutside(false);
		// With outside taps disabled, this fires only for the back key or an explicit cancel().
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				requestListener.onFail("");
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;

	}
	public static void showToast( Context context ,String message){
		Toast.makeText(context, message,  Toast.LENGTH_SHORT).show();
		
	}
	/**
	 *  验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13x, 15x (any digit but 4), 17x or 18x;
		// 13812345678 matches as 13, 8, then eight digits, while 15412345678 fails on the 4. A
		// null argument throws NullPointerException.
		Pattern p = Pattern
				.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 *  
	 * 禁用非法字符串(允许英文，数字和汉字)
	 * @param text
	 * @return 是否只含允许的字符
	 */
	public static boolean isIIIegalCharacter(String text) {
		// The + with matches() requires a non-empty string made only of ASCII letters, digits or
		// characters from U+4E00 to U+9FA5, so "" returns false and "ab_1" fails on the
		// underscore.
		Pattern p = Pattern
				.compile("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
		Matcher m = p.matcher(text);
		return m.matches();
	}
	/**
	 * 字符串中是否含有中文
	 * @param text
	 * @return 是否含有中文
	 */
	public static boolean isHaveChinese(String text) {
		boolean temp = false;
		// find() stops at the first character in U+4E00..U+9FA5 anywhere in text, so one such
		// character among ASCII is enough.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(text);
		if (m.find()) {
			temp = true;
		}
		return temp;
	}
	/**
	 * <p>Title: isguhuaNumber</p>
	 * <p>验证固话格式</p>
	 * @param number
	 * @return 是否为固话号码
	 */
	public static boolean isguhuaNumber(String number){
        boolean result = false;
           if (number==null) {
               return false;
           }
           // The area-prefix check runs first, then the 11-12 length window, then the full
           // pattern; 01012345678 has length 11 and matches as 0, 10, then eight digits.
           boolean resultFirst = isAreaNumber(number);
           if (resultFirst) {
               int size = number.length();
               if (size>=11 && size<=12) {
                   Pattern pattern = Pattern.compile("^0\\d{2,3}\\d{8,9}$");
                   result = pattern.matcher(number).matches();
               }
           }
           return result;
    }
	 /**
     * 验证电话号码(手机或固话)
     * @param number
     * @return True 是电话号码 False 不是电话号码
     */
    public static boolean isPhoneNumber (String number) {
           boolean isphone = false;
           // isguhuaNumber is tried only when the mobile check fails; a null number throws in
           // isMobileNO instead of returning false.
           if(isMobileNO(number)){
               isphone = true;
           }else if(isguhuaNumber(number)){
               isphone = true;
           }
           return isphone;
     }
    public static boolean isAreaNumber(String number){
        if(number != null){
               // Only the prefix is checked: a 0 followed by two or three digits, so "010" alone
               // already passes.
               String regex = "^0[0-9]{2,3}\\d*";
               if(number.matches(regex)){
                      return true;
               }
        }      
        return false;
 	}
   
	/** 判断邮箱格式
	 * @param str
	 * @return 是否为邮箱格式
	 */
	public static boolean isEmail(String str) {
		System.out.println("邮箱："+str);
		String str1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str1);
		Matcher m = p.matcher(str);

		return m.matches();
	}

	/**
	 * 判断是不是数字
	 * 
	 * @param text
	 * @return 是否只含数字
	 */
	public static boolean isNumeric(String text) {
		// The * quantifier lets the empty string match, so "" returns true; null throws
		// NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(text);

		return isNum.matches();
	}

	/**
	 * 判断字符串是否是数字或字母
	 * 
	 * @param mobiles
	 * @return 是否只含数字或字母
	 */
	public static boolean isLetterOrNO(String mobiles) {

		// The + makes an empty string return false; "abc123" passes, "abc 123" fails on the space.
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	/**
	 * @param text
	 *            判断是不是身份证
	 * @return 是否为身份证号格式
	 */
	public static boolean personIdValidation(String text) {
		// Accepts 15 digits, 18 digits, or 17 digits followed by x or X, so 12345678901234567X
		// matches regx; only digit count and the last character are checked.
		String regx = "[0-9]{17}[xX]";
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";
		return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}

	/**
	 * @param password
	 * @return 是否含有字母
	 */
	public static boolean isContainLetter(String password) {
		// find() succeeds on the first ASCII letter anywhere, so "123a" returns true.
		return Pattern.compile("(?i)[a-zA-Z]").matcher(password).find();
	}

	/**
	 * 判断密码是否含有数字
	 * 
	 * @param password
	 * @return 是否含有数字
	 */
	public static boolean isContainNumber(String password) {
		// Same scan for the digits 0-9, so "abc1" returns true.
		return Pattern.compile("(?i)[0-9]").matcher(password).find();
	}

	/**
	 * @param context
	 *            上下文对象
	 * @param listener
	 *            监听对象 为NULL值不触发
	 * @param isShowDialog
	 *            无网络时是否显示提示对话框
	 * @return 网络是否可用
	 */
	public static boolean isNetwork(Context context, RequestListener listener,
			boolean isShowDialog) {
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		// No active network and a disabled background-data setting both count as offline;
		// listener.onFail("") fires before the optional dialog, so request callers learn of the
		// failure here and no thread is started.
		if (netinfo == null || !cm.getBackgroundDataSetting()) {
			if (listener != null) {
				listener.onFail("");
			}
			if (isShowDialog)
				Helper.showDialog(context,
						context.getString(R.string.network_anomaly), false);
			result = false;
		}
		return result;
	}
	/**
	 * <p>Title: getJsonRequest</p>
	 * @param context	上下文对象
	 * @param urlString 访问链接的字符串
	 * @param isShowDialog	是否显示加载对话框
	 * @param jsonKey	json最外层括号的键
	 * @param listener	监听对象
	 */
	public static void getJsonRequest(

			final Context context, final String urlString,
			final boolean isShowDialog, final String jsonKey,
			final RequestListener listener) {
		// Built on the calling thread before the network check and shared with getData and the
		// posted callbacks, which cancel it.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (isNetwork(context, listener, isShowDialog)) {
			if (isShowDialog)
				pd.show();
			new Thread() {
				public void run() {
					try {
						// On failure getData has already posted its own dialog and returns null,
						// which makes the JSONObject parse throw so the catch below also reports
						// onFail.
						final String response = getData(urlString, context,
								pd, isShowDialog);
						final JSONObject json = new JSONObject(response);
						// The code sits inside the object under jsonKey: for
						// {"k":{"rsp_code":"1"}} with jsonKey "k", rsp_code is "1" and onComplete
						// gets the whole object.
						final String rsp_code = json.getJSONObject(jsonKey)
								.getString("rsp_code");
					   
						if (listener != null) {
							// Callbacks and dialogs touch views, so they are posted to mHandler
							// rather than run on this worker thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {

									if (rsp_code.equals("1")) {
										listener.onComplete(json);
									} else {
										String err_msg;
										try {
											err_msg = json.getJSONObject(
													jsonKey).getString(
													"err_msg");
											// Any other code shows err_msg from the same inner
											// object and passes it to onFail; a missing err_msg
											// gives onFail("") and no dialog.
											showDialog(context, err_msg, false);
											listener.onFail(err_msg);
										} catch (JSONException e) {
											e.printStackTrace();
											listener.onFail("");
										}

									}
									pd.cancel();
								}
							});

						}
					} catch (Exception e) {
						e.printStackTrace();
						// Connection, parse and missing-key failures all end here with onFail("")
						// and the spinner cancelled.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null)
									listener.onFail("");
								pd.cancel();
							}
						});
					}
				}
			}.start();
		}

	}

	/**
	 * <p>Title: postJsonRequest</p>
	 * @param context  上下文对象
	 * @param url		访问连接的URL
	 * @param parameter 访问链接所需的参数
	 * @param isShowDialog	是否显示对话框
	 * @param jsonKey
	 * @param listener
	 */
	public static void postJsonRequest(final Context context,
			final String url, final String parameter,
			final boolean isShowDialog, final String jsonKey,
			final RequestListener listener) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (isNetwork(context, listener, isShowDialog)) {
			if (isShowDialog)
				pd.show();
			new Thread() {
				public void run() {
					try {
						String response = postData(url, parameter,
								PublicMethod.getSystemInfo(context), context,
								pd, isShowDialog, listener);
						// A blank body returns without a second callback, since postData already
						// reported it.
						if(response.trim().length() == 0 || response == null)
							return;
						final JSONObject json = new JSONObject(response);
						// Unlike getJsonRequest, status and message are top-level and success is
						// "9999"; a missing field throws JSONException into the first catch below.
						final String rsp_code = json.getString("status");
						 final String message = json.getString("message");

						if (listener != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {

									if (rsp_code.equals("9999")) {
										listener.onComplete(json);
									} else {
										// 过滤设备编号、userId和经纬度的错误信息
										if ((message.indexOf("该设备编号并未在数据库") < 0)
												&& (message.indexOf("您输入userId不存") < 0)
												&& (message.indexOf("经纬度") < 0)) {
										showDialog(context, message, false);
										}
										// onFail gets the whole response as JSON text, whether or
										// not the dialog was shown, so callers can read status
										// themselves.
										listener.onFail(json.toString());

									}
									if(!((Activity) context).isFinishing()){
										pd.cancel();
									}
									
								}
							});
						}
					} catch (JSONException e) {
						// A malformed body shows the json_error dialog and reports onFail("").
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showDialog(context,
										context.getString(R.string.json_error),
										false);
								if (listener != null)
									listener.onFail("");
								pd.cancel();
							}
						});
						System.out.println("请求"+context.getString(R.string.json_error));
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showDialog(context,
										context.getString(R.string.json_error),
										false);
								if (listener != null)
									listener.onFail("");
								pd.cancel();
							}
						});

					}
				}

			}.start();
		}

	}
	/**
	 * <p>Title: getData</p>
	 * @param urlStr
	 * @param context
	 * @param pd
	 * @param isShowDialog
	 * @return 返回数据的第一行，失败时为null
	 */

	public static String getData(final String urlStr, final Context context,
			final ProgressDialog pd, final boolean isShowDialog) {
		// Stays null unless the read completes, so every failure path returns null.
		String result = null;
		try {
			
			System.out.println("链接:"+urlStr);
			URL url = new URL(urlStr);
			HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
			// 30-second timeouts, against 7 seconds in postData and getVersion.
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// Only the first line is kept, decoded with the platform default charset, so the
			// response is expected on one line.
			result = br.readLine();
			br.close();
			conn.disconnect();
			System.out.println("数据："+result);
		} catch (MalformedURLException e) {
			System.out.println("1");
			e.printStackTrace();
		}  catch (Exception e) {
			System.out.println("3");
			// A malformed URL above only prints a trace; other failures post the server_error
			// dialog when isShowDialog is set and cancel the spinner.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isShowDialog)
					Helper.showDialog(context,context.getString(R.string.server_error),
							false);
					pd.cancel();
				}
			});

		}
		return result;
	}
	/**
	 * <p>Title: postData</p>
	 * @param urlStr
	 * @param parameter
	 * @param logParameter
	 * @param c
	 * @param pd
	 * @param isShow
	 * @param listener
	 * @return 返回的数据，失败时为空字符串
	 */

	public static String postData(final String urlStr, String parameter,
			String logParameter, final Context c, final ProgressDialog pd,
			final boolean isShow, final RequestListener listener) {
		PublicMethod.showLogMessage("请求链接：", urlStr +"  ,  " + parameter);
		String data = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlStr)
					.openConnection();
			// Output must be enabled before the body can be written; connect and read time out
			// after 7 seconds each.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(7000);
			connection.setReadTimeout(7000);
			connection.setRequestMethod("POST");
			connection.setUseCaches(true);
			connection.setInstanceFollowRedirects(true);
			connection.connect();

			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			// writeBytes keeps only the low eight bits of each char, so parameter is expected as
			// an already-encoded string such as a=1&b=2.
			out.writeBytes(parameter);
			PublicMethod.showLogMessage("请求码：", connection.getResponseCode()+"");
			// getResponseCode sends the request and waits for the status; HTTP 500 posts the
			// failure callbacks and returns "" without reading the body.
			if(HttpURLConnection.HTTP_INTERNAL_ERROR == connection
					.getResponseCode()){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isShow)
							Helper.showDialog(c, c.getString(R.string.server_error),
									false);
						if (listener != null)
							listener.onFail("");
						pd.cancel();
					}

				});
				connection.disconnect();
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "utf-8"));
			String strLine;
			// Lines are joined with no separator, so "ab" and "cd" come back as "abcd".
			while ((strLine = reader.readLine()) != null) {
				data += strLine;
			}

			// A non-200 status that reaches this point is only logged; its body is still returned.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				PublicMethod.showLogMessage("请求错误码：", connection.getResponseCode()+"");
			}
			// A blank body is reported through runOnUiThread, which needs c to be an Activity; ""
			// is still returned so postJsonRequest stops without parsing.
			if(data.trim().length() == 0 || data.equals("")){
				((Activity) c).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isShow)
							Helper.showDialog(c, c.getString(R.string.server_data_null),
									false);
						if (listener != null)
							listener.onFail("");
						pd.cancel();
					}
				});
			}
			out.flush();
			out.close();
			reader.close();
			connection.disconnect();
		} catch (SocketTimeoutException e1) {
			// Timeouts, bad URLs and other I/O errors each post onFail(""), an optional
			// network_anomaly dialog and a spinner cancel, then fall through to return data, still
			// empty unless the body was already read.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onFail("");
					if (isShow)
					Helper.showDialog(c, c.getString(R.string.network_anomaly),
							false);
					pd.cancel();
				}
			});
		} catch (MalformedURLException e1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onFail("");
					if (isShow)
					Helper.showDialog(c, c.getString(R.string.network_anomaly),
							false);
					pd.cancel();
				}
			});
		} catch (IOException e1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onFail("");
					if (isShow)
					Helper.showDialog(c, c.getString(R.string.network_anomaly),
							false);
					pd.cancel();
				}
			});
		} catch (Exception e) {
			System.out.println("3");
			if (isShow)
				Helper.showDialog(c, c.getString(R.string.network_anomaly), false);
			// Any remaining exception posts onFail and, when isShow is set, the server_error
			// dialog.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onFail("");
					if (isShow)
					Helper.showDialog(c, c.getString(R.string.server_error),
							false);
					pd.cancel();
				}
			});

		}
		PublicMethod.showLogMessage("请求返回数据：", data);
		return data;

	}

	/**
	 * <p>Title: exitAppDialog</p>
	 * <p>Description: 退出应用提示弹窗</p>
	 */
	public void exitAppDialog() {
		// Uses the static context from the constructor, so a Helper must be built with the Context
		// the dialog belongs to first.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");

		builder.setPositiveButton("確認",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming first moves to the home screen through ACTION_MAIN with
						// CATEGORY_HOME, then System.exit(0) ends the whole process.
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						context.startActivity(startMain);

						System.exit(0);// 正常退出App
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * <p>Title: getAdaptationHeight</p>
	 * <p>Description: 返回自适应高度</p>
	 * @param thisWidth			原图片的宽度
	 * @param thisHeight		原图片的高度
	 * @param width				需要转换的宽度
	 * @return					自适应高度
	 */
	public static int getAdaptationHeight(int thisWidth, int thisHeight,
			int width) {

		// Integer math keeps the aspect ratio: 400 wide, 300 high, scaled to width 200 gives
		// 300*200/400 = 150. The result truncates toward zero and a zero thisWidth throws
		// ArithmeticException.
		return (thisHeight * width / thisWidth);
	}

	/**
	 * <p>Title: getAdaptationWidth</p>
	 * <p>Description:返回自适应宽度</p>
	 * @param thisWidth			原图片的宽度
	 * @param thisHeight		原图片的高度
	 * @param height			需要转换的高度
	 * @return					自适应宽度
	 */
	public static int getAdaptationWidth(int thisWidth, int thisHeight,
			int height) {

		// 400x300 scaled to height 150 gives 400*150/300 = 200; a zero thisHeight throws
		// ArithmeticException.
		return (thisWidth * height / thisHeight);
	}

	/**
	 * 轮播广告开启定时器
	 * 
	 * @param h
	 * @return 定时器，页面关闭时须 cancel()
	 */
	public static Timer showAdverScoll(final Handler h) {
		Timer mTimer = new Timer();
		// The Timer thread sends a first message after 7000 ms and another every 7000 ms, each
		// with arg1 = 4; h handles it on its own Looper.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message m = new Message();
				m.arg1 = 4;
				h.sendMessage(m);
			}
		}, 7000, 7000);
		return mTimer;
	}

	public static void getVersion(final Context context) {
		new Thread() {
			public void run() {
				super.run();
				try {
					// Runs on its own thread and reads only the first line of the version JSON,
					// with 7-second timeouts.
					URL url = new URL(HttpURl.UPDATE_VERSION);
					HttpURLConnection conn;
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(7000);
					conn.setReadTimeout(7000);
					InputStream in = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					String str = br.readLine();
					br.close();
					conn.disconnect();
					System.out.println("请求版本："+str);
					JSONObject json = new JSONObject(str);
					
					PackageInfo packageInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					final String d_url = json.getString("android_download_url");
					// Versions become integers with the dots removed: installed 1.2.3 gives 123
					// and a server 1.3.0 gives 130, so 123 < 130 shows the prompt. Other non-digit
					// characters make parseInt throw into the final catch.
					int currentVersion = Integer.parseInt(packageInfo.versionName.replace(".", ""));
					int newVersion = Integer.parseInt(json.getString("android_version").replace(".", ""));
					System.out.println("请求版本："+currentVersion+"  ,  "+newVersion+"   ,"+(currentVersion < newVersion));
					if (currentVersion < newVersion) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Built via runOnUiThread, so context must be an Activity;
								// confirming opens android_download_url with ACTION_VIEW,
								// cancelling does nothing.
								Helper.showIsOkDialog(context, "确定", "取消",
										"", "有新版本可更新！", new RequestListener() {
											@Override
											public void onFail(String code) {

											}

											@Override
											public void onComplete(JSONObject result) {
												Uri uri = Uri.parse(d_url);
												Intent intent = new Intent(Intent.ACTION_VIEW, uri);
												context.startActivity(intent);

											}
										});
							}
						});
					}
				} catch (MalformedURLException e) {
					System.out.println("1");
					e.printStackTrace();
				}  catch (Exception e) {
					// Any fetch, parse or package-lookup failure only prints a marker; no dialog
					// or callback follows.
					System.out.println("3");
				}
			}
		}.start();

	}

	public static void postJsonRequest() {

	}

	/**
	 * <p>Title: setButtonBackEvent</p>
	 * <p>Description: 设置返回按钮事件 关闭当前Activity </p>
	 * @param c	上下文对象
	 * @param v 
	 */
	public static void setButtonBackEvent(final Context c ,View v){
		// c is cast on each click, so a non-Activity context throws ClassCastException only when
		// the view is tapped.
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ((Activity) c).finish();
			}
		});
	} 
	/**
	 * 计算字符串的MD5值(小写十六进制)
	 */
	public static final String createMD5(String input) {
		// 用来将字节转换成 16 进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			// Uses the platform default charset, so non-ASCII input can hash differently where
			// that default differs.
			byte[] btInput = input.getBytes();
			// 获得 MD5 摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens to int with sign extension, so >>> 4 then & 0xf is needed for
				// 0-15: 0xAB, stored as -85, gives 'a' then 'b'. A 16-byte digest yields 32
				// characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null input or a missing MD5 implementation is caught and leaves result null.
		return result;
	}
}
