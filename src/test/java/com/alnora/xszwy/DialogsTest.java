/*
 * Robolectric checks of the custom dialogs. They cover parts that stay hidden until set, the
 * minimum window width, and which dialogs close on a button click. They also check that the more
 * dialog runs its listener only after it closes, and that the note dialog hands on only non-blank
 * text. Clicked views are recorded in one list.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.xszwy.dialog.CustomAlertDialogAlignCenter;
import com.alnora.xszwy.dialog.CustomAlterDialogforcheck;
import com.alnora.xszwy.newmainactivity.MoreDialog;
import com.alnora.xszwy.trace.TraceAction;
import com.alnora.xszwy.ui.AddNoteDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The custom dialogs, the more dialog and the note dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own host activity and an
	 * empty click list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<View> clicks = new ArrayList<>();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void customDialogsShowPartsWhenSetAndOnlyTheFirstDismissesOnClick() {
		CustomAlertDialogAlignCenter center = new CustomAlertDialogAlignCenter(activity);
		TextView message = (TextView) center.findViewById(R.id.dialog_message);
		Button positive = (Button) center.findViewById(R.id.dialog_positive_button);
		// Message and positive button stay gone until they are set.
		assertEquals(View.GONE, message.getVisibility());
		assertEquals(View.GONE, positive.getVisibility());
		center.setMessage("消息");
		// Index 0 puts the text_dialog_cancle string on the positive button.
		center.setPositiveName(0);
		center.setPositiveClickListener(clicks::add);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(activity.getString(R.string.text_dialog_cancle), positive.getText().toString());
		center.show();
		shadowOf(Looper.getMainLooper()).idle();
		// 280 dp in pixels: at density 1 that is 280, at density 2 it is 560.
		int minWidth = Math.round(280 * activity.getResources().getDisplayMetrics().density);
		assertTrue(center.getWindow().getDecorView().getWidth() >= minWidth);
		positive.performClick();
		assertEquals(1, clicks.size());
		// The click both reached the listener and dismissed this dialog.
		assertFalse(center.isShowing());

		CustomAlterDialogforcheck check = new CustomAlterDialogforcheck(activity);
		check.setMessage("下载翠屏山景区的离线语音包（约12MB）？");
		check.setNegativeClickListener(clicks::add);
		check.setPositiveClickListener(clicks::add);
		check.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.getWindow().getDecorView().getWidth() >= minWidth);
		assertTrue(check.findViewById(R.id.dialog_negative_button).getHeight() > 0);
		assertTrue(check.findViewById(R.id.dialog_positive_button).getHeight() > 0);
		check.findViewById(R.id.dialog_positive_button).performClick();
		assertEquals(2, clicks.size());
		// Unlike the first dialog, this one reaches the listener but stays shown after the click.
		assertTrue(check.isShowing());
		assertFalse(check.ischeck());
		((CheckBox) check.findViewById(R.id.check)).setChecked(true);
		// ischeck follows the checkbox directly.
		assertTrue(check.ischeck());
	}

	@Test
	public void moreDialogRunsTheChosenListenerAfterClosing() {
		MoreDialog more = new MoreDialog(activity, true, true);
		more.setOnSpotOnClickListener(clicks::add);
		more.show();
		assertEquals(View.VISIBLE, more.findViewById(R.id.ll_download).getVisibility());
		View spot = more.findViewById(R.id.ll_spot);
		spot.performClick();
		// The dialog closes at once, but the listener has not run yet.
		assertFalse(more.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// Only after the looper idles does the listener run, and it receives the clicked row.
		assertEquals(1, clicks.size());
		assertSame(spot, clicks.get(0));

		// A false third argument hides the download row.
		MoreDialog noDownload = new MoreDialog(activity, true, false);
		noDownload.show();
		assertEquals(View.GONE, noDownload.findViewById(R.id.ll_download).getVisibility());
	}

	@Test
	public void noteDialogHandsOnOnlyNonBlankNotes() {
		List<TraceAction> notes = new ArrayList<>();
		AddNoteDialog note = new AddNoteDialog(activity, notes::add);
		note.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ev_desc)).setText("   ");
		// Spaces only: nothing is handed on, yet the dialog still closes.
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(notes.isEmpty());
		assertFalse(dialog.isShowing());
		// The same dialog object is shown again, so the reference from getLatestDialog still
		// holds.
		note.show();
		((EditText) dialog.findViewById(R.id.ev_desc)).setText("风景很好");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(1, notes.size());
		assertEquals(2, notes.get(0).getType());
		assertEquals("风景很好", notes.get(0).getActionNote());
		assertTrue(notes.get(0).getTimeStamp() > 0);
	}
}
