/*
 * Shows a personal-details form (name, sex, birthday, education, profession, specialty, phone,
 * books and proposal), fills it from the server and sends it back. Once the views are bound,
 * getTable requests the saved row for a userid taken from the Wi-Fi MAC address, and refresh
 * copies the first row into the widgets. Spinner listeners keep sex, educationual, profession and
 * specialty in step with the selections. Pressing ok runs submit, which URL-encodes every field
 * into a GET request under the same userid and shows a progress dialog. The response or error
 * listener dismisses that dialog, and an error code of zero closes the screen.
 */
package com.elrelia.main;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Result;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Table;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

@EActivity(R.layout.activity_tingyou)
public class TingYouActivity extends YangtzeActivity {

	public static Intent IntentBuilder(Context context) {
		return new TingYouActivity_.IntentBuilder_(context).get();
	}

	@ViewById(R.id.profession)
	public Spinner professionSpinner;

	@ViewById(R.id.specialty)
	public Spinner specialtySpinner;
	@ViewById(R.id.education)
	public Spinner educationSpinner;
	@ViewById(R.id.sex)
	public Spinner sexSpinner;
	@ViewById(R.id.year)
	public TextView yearTextView;
	@ViewById(R.id.name_edit)
	public EditText name;
	@ViewById(R.id.tel)
	public EditText tel;
	@ViewById(R.id.books)
	public EditText booksEditText;

	@ViewById(R.id.proposal)
	public EditText proposalEditText;

	public String sex;
	/**
	 * The order of each option array must match its spinner adapter, because listeners map
	 * positions back by index and refresh maps stored strings to positions through getIndex.
	 */
	public String[] SEXS = { "男", "女" };
	final String Educationuals[] = { "研究生及以上", "大学本科", "高中/中专及以下" };
	final String Specialtys[] = { "哲学", "经济学", "管理学", "文学", "工学", "法学",
			"历史学", "理学", "教育学", "医学", "农学" };
	final String Professions[] = { "公务员", "事业单位", "国有企业", "民营企业", "三资企业",
			"军人", "学生", "个体/自由职业者", "退休人员", "其他" };
	/**
	 * These three fields, like sex, hold the current spinner choices: only the selection listeners
	 * set them, and submit sends them.
	 */
	public String educationual;
	public String specialty;
	public String profession;

	/**
	 * Copies a stored row into the form. Each spinner is positioned by getIndex, so a value not
	 * found in its array selects the first entry; for example, an unknown sex shows 男.
	 */
	private void refresh(Table table) {
		name.setText(table.name);
		booksEditText.setText(table.recommendedbooks);
		proposalEditText.setText(table.proposal);
		tel.setText(table.telenum);
		yearTextView.setText(table.birthday);
		sexSpinner.setSelection(getIndex(SEXS, table.sex));
		professionSpinner.setSelection(getIndex(Professions, table.profession));
		educationSpinner.setSelection(getIndex(Educationuals,
				table.educational));
		specialtySpinner.setSelection(getIndex(Specialtys, table.specialty));
	}

	@AfterViews
	public void afterView() {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getTable only queues the request. Volley delivers the response later on the main thread,
		// after the adapters below are set, so refresh selects within them.
		getTable();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, SEXS);
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				sex = SEXS[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 学历

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, Educationuals);
		educationSpinner.setAdapter(adapter1);
		educationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						educationual = Educationuals[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 职业
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, Professions);
		professionSpinner.setAdapter(adapter2);
		professionSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						profession = Professions[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// 专业
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, Specialtys);
		specialtySpinner.setAdapter(adapter4);
		specialtySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						specialty = Specialtys[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 出生日期
		yearTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog;
				// The dialog opens at 1 January 1980 (month 0) every time, not at the date already
				// shown.
				datePickerDialog = new DatePickerDialog(TingYouActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, hence the +1; picking 5 March
								// 1990 writes "1990-3-5" with no zero padding.
								yearTextView.setText(new StringBuilder()
										.append(year).append("-")
										.append((monthOfYear + 1)).append("-")
										.append((dayOfMonth)).toString());
							}
						}, 1980, 0, 1);

				datePickerDialog.show();
			}
		});

	}

	@Click
	public void ok() {
		submit();
	}

	public ProgressDialog dialog;

	public void submit() {
		String name_ed = name.getText().toString().trim();
		String tel_ed = tel.getText().toString().trim();

		// Only the name is required; an empty or whitespace-only name shows a toast and sends
		// nothing.
		if (name_ed.equals("")) {
			toastInfo("请填写名称");
		} else {
			dialog = new ProgressDialog(TingYouActivity.this);
			dialog.setMessage("正在处理中...");
			dialog.show();
			RequestQueue requestQueue = MyVolley
					.getRequestQueue(TingYouActivity.this);
			try {
				// The Wi-Fi MAC address from SIMCardInfo serves as the user id, the same key
				// getTable queries with.
				String userid = new SIMCardInfo(TingYouActivity.this)
						.getWifiMacAddress(TingYouActivity.this);
				// Form values are UTF-8 URL-encoded so Chinese text and spaces survive the query
				// string; for example, a space becomes +.
				String url = "http://library-service.example:9080/Cjjt_New/services/mh/SaveUserTable?userid="
						+ userid
						+ "&name="
						+ URLEncoder.encode(name_ed, "utf-8")
						+ "&sex="
						+ URLEncoder.encode(sex, "utf-8")
						+ "&birthday="
						+ URLEncoder.encode(yearTextView.getText().toString(),
								"utf-8")
						+ "&educationual="
						+ URLEncoder.encode(educationual, "utf-8")
						+ "&profession="
						+ URLEncoder.encode(profession, "utf-8")
						+ "&specialty="
						+ URLEncoder.encode(specialty, "utf-8")
						+ "&telenum="
						+ URLEncoder.encode(tel_ed, "utf-8")
						+ "&recommendbooks="
						+ URLEncoder.encode(booksEditText.getText().toString(),
								"utf-8")
						+ "&proposal="
						+ URLEncoder.encode(proposalEditText.getText()
								.toString(), "utf-8");
				StringRequest request = new StringRequest(Request.Method.GET,
						url, createLisener1(), errorListener());
				request.setTag(this);
				requestQueue.add(request);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shared by both requests. It shows the Volley error and dismisses the dialog only when one
	 * exists, since a getTable failure can arrive before any submit has created it.
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		};
	}

	private Response.Listener<String> createLisener1() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// The dialog is dismissed before parsing, so it closes even when the JSON is
				// malformed.
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					Gson gson = new Gson();
					Result result = gson.fromJson(response, Result.class);
					// Gson returns null for an empty response, which is ignored without a message.
					if (result == null) {
						return;
					}
					// An errorcode of 0 thanks the user and closes the screen; any other code
					// shows the server's errormsg and keeps the form open.
					if (result.head.errorcode == 0) {
						toastInfo("感谢你的支持，谢谢");
						TingYouActivity.this.finish();
					} else {
						toastInfo(result.head.errormsg);
					}
				} catch (JsonSyntaxException e) {
					toastInfo("结果解析错误");
					e.printStackTrace();
				}
			}
		};
	}

	public void getTable() {
		RequestQueue requestQueue = MyVolley
				.getRequestQueue(TingYouActivity.this);
		String userid = new SIMCardInfo(TingYouActivity.this)
				.getWifiMacAddress(TingYouActivity.this);
		String url = "http://library-service.example:9080/Cjjt_New/services/mh/QueryUserTable?userid="
				+ userid;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				createLisener2(), errorListener());
		request.setTag(this);
		requestQueue.add(request);
	}

	private Response.Listener<String> createLisener2() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The TypeToken keeps the generic Result1<Table> type at runtime, so Gson can fill
				// body.table1 with Table objects.
				Type type = new TypeToken<Result1<Table>>() {
				}.getType();
				Result1<Table> result = null;
				try {
					Gson gson = new Gson();
					result = gson.fromJson(response, type);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					// Only the first row is used; an empty table leaves the form blank.
					if (result.body.table1.size() > 0) {
						refresh(result.body.table1.get(0));
					}
				} else {
					toastInfo(result.head.errormsg);
				}
			}
		};

	}

	/**
	 * Linear search using equals that returns the first match, or 0 when the value is null or
	 * absent; for example, getIndex(SEXS, "女") is 1.
	 */
	public int getIndex(String[] list, String value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

}
