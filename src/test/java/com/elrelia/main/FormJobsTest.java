/*
 * Fills in and sends the listener form, then reopens it and expects every field to come back from
 * the server's saved row for this device. startForm waits until that row has filled in the name
 * before it returns. choose runs the main looper after each spinner selection so the selection has
 * taken effect.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.elrelia.AppTestBase;
import com.elrelia.bean.Table;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The listener form 听友. */
public class FormJobsTest extends AppTestBase {

	@Test
	public void listenerFormIsSentAndComesBackPreFilled() {
		TingYouActivity form = startForm();
		// With an empty name, OK only shows a toast and the form stays open.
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
		// The picker opens on 1980. updateDate takes a zero-based month, so 4 is May and the text
		// reads 1990-5-20.
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's date callback run before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-5-20", form.yearTextView.getText().toString());

		form.findViewById(R.id.ok).performClick();
		waitUntil(form::isFinishing);
		assertEquals("感谢你的支持，谢谢", ShadowToast.getTextOfLatestToast());

		// A new form loads the saved row from the server, so spinner positions 1, 1, 6 and 7 come
		// back as the selected entries checked below.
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
	private static TingYouActivity startForm() {
		// The query uses a fixed device id and is made before the form starts. If the server
		// already holds a row, the test waits until its name appears; otherwise the form is
		// returned at once.
		List<Table> held = server("QueryUserTable?userid=02:00:00:00:00:00", Table.class).body.table1;
		TingYouActivity form = start(TingYouActivity_.class, TingYouActivity.IntentBuilder(RuntimeEnvironment.getApplication()));
		if (held.size() > 0) {
			waitUntil(() -> form.name.getText().toString().equals(held.get(0).name));
		}
		return form;
	}

	/** Picks an entry of the spinner, as choosing it in the drop-down does. */
	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling runs the selection listener, which Android calls through the looper and not from
		// inside setSelection.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
