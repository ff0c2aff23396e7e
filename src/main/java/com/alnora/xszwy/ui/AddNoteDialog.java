/*
 * Bottom-anchored dialog where the user types a note, which becomes a TraceAction stamped with the
 * current time and passed to an OnAddNote listener. The constructor builds the dialog once. show
 * clears the text, shows the dialog and opens the soft keyboard a moment later. OK and Cancel both
 * dismiss it.
 */
package com.alnora.xszwy.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alnora.xszwy.R;
import com.alnora.xszwy.trace.DateUtil;
import com.alnora.xszwy.trace.TraceAction;

import java.util.Timer;
import java.util.TimerTask;

public class AddNoteDialog implements OnClickListener {
	private Dialog alertDialog;
	private Button cancel, ok;
	private Context context;
	private Window window;
	private EditText ev_desc;
	private OnAddNote onAddNote;
	private InputMethodManager imm;

	public interface OnAddNote {
		public void onAddNote(TraceAction traceAction);
	}

	public AddNoteDialog(Context context, OnAddNote onAddNote) {
		this.context = context;
		alertDialog = new Dialog(context);
		this.onAddNote = onAddNote;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_note, null);
		cancel = (Button) view.findViewById(R.id.cancel);
		ok = (Button) view.findViewById(R.id.ok);
		ev_desc = (EditText) view.findViewById(R.id.ev_desc);
		alertDialog.setCanceledOnTouchOutside(true);
		// The dialog is shown and dismissed at once here, so it is hidden when the constructor
		// returns and appears only through show().
		alertDialog.show();
		window = alertDialog.getWindow();
		alertDialog.dismiss();
		window.setContentView(view);
		window.getAttributes().width = LayoutParams.MATCH_PARENT;
		window.getAttributes().height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this dialog bring up the soft
		// keyboard.
		alertDialog.getWindow().clearFlags(
				LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void show() {
		if (ev_desc != null) {
			// The text is cleared on every show, so a note left from an earlier opening is not
			// reused.
			ev_desc.setText(null);
		}
		alertDialog.show();
		// The keyboard is requested 300 ms later on the Timer's own thread, and the timer cancels
		// itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm = (InputMethodManager) ev_desc.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(ev_desc, 0);
				timer.cancel();
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The text is trimmed first, so a whitespace-only note creates no action. Without a
			// listener, none is created either.
			String desc = ev_desc.getText().toString().trim();
			if (!desc.isEmpty() && onAddNote != null) {
				TraceAction action = new TraceAction();
				// Type 2 marks the action as a note; the trimmed text is stored with the current
				// time in milliseconds.
				action.setType(2);
				action.setTimeStamp(DateUtil.getMillis());
				action.setActionNote(desc);
				onAddNote.onAddNote(action);
			}
			// falls through: the dialog is dismissed after adding a note
		case R.id.cancel:
			alertDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
