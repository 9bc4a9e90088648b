/*
 * Builds a horizontal box in code: a single-line EditText that takes the spare width, and a 搜索
 * button at its natural width. The button and the keyboard action both call search, which passes
 * getText to the listener only when one is set. setText and showKeyBoard let a caller preset the
 * text and raise the keyboard.
 */
package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框: an input box with a "搜索" button. The button and the keyboard's search key both hand
 * the trimmed text to the OnSearchClickListener.
 */
public class SearchEditText extends LinearLayout {

	public interface OnSearchClickListener {
		void onSearchClick(String searchText);
	}

	private EditText mEditText;
	private OnSearchClickListener onSearchClickListener;

	public SearchEditText(Context context) {
		super(context);
		init(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEditText.setHint("请输入搜索关键字");
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A zero minimum lets the box shrink to the parent's height instead of the EditText
		// default.
		mEditText.setMinimumHeight(0);
		// No vertical padding, so the text fits a title bar's low box.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		// At density 2 this is 16 px on the left and right.
		mEditText.setPadding(padding, 0, padding, 0);
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action covers keyboards that send it. The Enter key-down check covers
				// a key event sent instead; event is null when only an action id arrives.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					// Returning true consumes the action. Any other action returns false and keeps
					// its default handling.
					return true;
				}
				return false;
			}
		});
		// Width 0 with weight 1 gives the field all the width the button leaves.
		addView(mEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		Button button = new Button(context);
		button.setText("搜索");
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Both minimums are zeroed: setMinHeight is TextView's and setMinimumHeight is View's, and
		// either one alone would keep the button taller than the bar.
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void search() {
		// With no listener set, a search does nothing.
		if (onSearchClickListener != null) {
			onSearchClickListener.onSearchClick(getText());
		}
	}

	/**
	 * The trimmed text, never null.
	 */
	public String getText() {
		return mEditText.getText().toString().trim();
	}

	/**
	 * A null text empties the box.
	 */
	public void setText(String text) {
		mEditText.setText(text == null ? "" : text);
		// Puts the cursor after the new text, so typing continues at its end.
		mEditText.setSelection(mEditText.getText().length());
	}

	/**
	 * Focuses the box and opens the soft keyboard, a moment later so that the window is shown.
	 */
	public void showKeyBoard() {
		mEditText.requestFocus();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is requested only when the system returns an input method service.
				if (imm != null) {
					imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 300);
	}

	public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
		this.onSearchClickListener = onSearchClickListener;
	}
}
