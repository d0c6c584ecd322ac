package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.elrelia.AppTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J23 the listener form 听友. */
public class FormJobsTest extends AppTestBase {

	@Test
	public void listenerFormIsSentAndComesBackPreFilled() throws Exception {
		TingYouActivity form = startForm();
		form.name.setText("");
		form.findViewById(R.id.ok).performClick();
		assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		form.name.setText("王小明");
		form.tel.setText("13800000000");
		form.booksEditText.setText("史记");
		form.proposalEditText.setText("多办讲座");
		choose(form.sexSpinner, 1);
		choose(form.educationSpinner, 1);
		choose(form.professionSpinner, 6);
		choose(form.specialtySpinner, 7);
		form.yearTextView.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1980, picker.getDatePicker().getYear());
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-5-20", form.yearTextView.getText().toString());

		form.findViewById(R.id.ok).performClick();
		waitUntil(form::isFinishing);
		assertEquals("感谢你的支持，谢谢", ShadowToast.getTextOfLatestToast());

		TingYouActivity next = startForm();
		assertEquals("王小明", next.name.getText().toString());
		assertEquals("13800000000", next.tel.getText().toString());
		assertEquals("史记", next.booksEditText.getText().toString());
		assertEquals("多办讲座", next.proposalEditText.getText().toString());
		assertEquals("1990-5-20", next.yearTextView.getText().toString());
		assertEquals("女", next.sexSpinner.getSelectedItem());
		assertEquals("大学本科", next.educationSpinner.getSelectedItem());
		assertEquals("学生", next.professionSpinner.getSelectedItem());
		assertEquals("理学", next.specialtySpinner.getSelectedItem());
	}

	/** Starts the form once the server's answer for this device has been applied. */
	private static TingYouActivity startForm() throws Exception {
		String userid = "02:00:00:00:00:00";
		JsonArray held;
		try (InputStreamReader in = new InputStreamReader(new URL(
				"http://api.example:9080/Cjjt_New/services/mh/QueryUserTable?userid=" + userid).openStream(),
				StandardCharsets.UTF_8)) {
			held = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body").getAsJsonArray("table1");
		}
		TingYouActivity form = start(TingYouActivity_.class, TingYouActivity.IntentBuilder(RuntimeEnvironment.getApplication()));
		if (held.size() > 0) {
			String name = held.get(0).getAsJsonObject().get("name").getAsString();
			waitUntil(() -> form.name.getText().toString().equals(name));
		}
		return form;
	}

	/** Picks an entry of the spinner, as choosing it in the drop-down does. */
	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
