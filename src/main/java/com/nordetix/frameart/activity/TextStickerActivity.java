/*
 * Lets the user edit a text sticker's string and its alignment, then hands both back to the
 * activity that launched it. setup reads the text, a gravity int and a watermark id from the
 * launching Intent and fills the editor. The current alignment lives in the gravity field. The
 * gravity buttons, the radio group and setGravity all update it, and each also applies it to the
 * EditText. The confirm menu item returns the text, the alignment as an int and the unchanged id
 * with RESULT_OK. Back and Up close the page without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface.Gravity;
import com.nordetix.frameart.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class TextStickerActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public static final String KEY_TEXT = "text";
    public static final String KEY_GRAVITY = "gravity";
    public static final String KEY_WATERMARK_ID = "id";
    private Gravity gravity = Gravity.LEFT;

    private EditText mainText;
    private RadioGroup toolRadioGroup;
    private int watermarkId;

	/**
	 * Reports the resume to MobclickAgent and calls openInterstitial on the shared GdtView
	 * instance. Both run on every resume, including a return from another screen.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
		GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_06);
	}

    /**
     * Paired with MobclickAgent.onResume so each resume has a matching pause report.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unlike finishPage this does not hide the keyboard, and like it this sets no result, so the
     * caller sees RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
        showPageFinishAnim();
    }

    private void finishPage() {
        // Hides the keyboard if it is open; a closed one stays closed.
        hideSoftKeyboard();
        finish();
        showPageFinishAnim();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the layout, including the
        // bottom tools, is resized above the keyboard rather than covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_text_sticker);
        // Must follow setContentView, because setup looks up views that only exist once the layout
        // is set.
        setup();
    }

    private void setup() {
        Intent intent = getIntent();
        String text = intent.getStringExtra(KEY_TEXT);
        // If the caller sends no gravity, LEFT is passed to Gravity.getGravity as it stands.
        int gravityInt = intent.getIntExtra(KEY_GRAVITY, android.view.Gravity.LEFT);
        // -1 stands for "no id sent"; confirm sends this value back unchanged so the caller can
        // match the result to its watermark.
        watermarkId = intent.getIntExtra(KEY_WATERMARK_ID, -1);


        mainText = (EditText) findViewById(R.id.main_edit_text);
        // A missing text extra gives null here, which leaves the field empty.
        mainText.setText(text);
        CharSequence sequenceText = mainText.getText();
        // An EditText normally holds an Editable, which is Spannable, so the cursor move runs in
        // the usual case.
        if (sequenceText instanceof Spannable) {
            Spannable spanText = (Spannable) sequenceText;
            Selection.setSelection(spanText, sequenceText.length()); // place the cursor at the end
        }


        ViewGroup toolGroup = (ViewGroup) findViewById(R.id.bottom_tools);
        View leftBtn = toolGroup.findViewById(R.id.btn_gravity_left);
        View centerBtn = toolGroup.findViewById(R.id.btn_gravity_center);
        View rightBtn = toolGroup.findViewById(R.id.btn_gravity_right);
        leftBtn.setOnClickListener(this);
        centerBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // Must be assigned before setGravity, which checks a button in this group.
        toolRadioGroup = (RadioGroup) findViewById(R.id.bottom_tools_layout);
        setGravity(gravityInt);
        // Registered only after setGravity, so the initial check() does not call onCheckedChanged
        // again.
        toolRadioGroup.setOnCheckedChangeListener(this);

        // The Up arrow is shown without the home icon or logo; pressing it arrives in
        // onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(R.string.page_text_title);
    }

    /**
     * menu.add(CharSequence) gives the item id Menu.NONE (0), which is why onOptionsItemSelected
     * handles it in the default branch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem add = menu.add(getString(R.string.confirm));
        add.setIcon(R.drawable.fa_icon_determine);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishPage();
                // The page is already finishing; the return value comes from the superclass for
                // this item.
                handled = super.onOptionsItemSelected(item);
                break;
            default:
                // confirm item: return the edited text to the caller
                EventUtil.Text.submit(getApplicationContext());
                Intent intent = new Intent();
                intent.putExtra(TextStickerActivity.KEY_TEXT, mainText.getText().toString());
                // Converts the enum back to the int form through getGravityInt, the same form this
                // page read from KEY_GRAVITY.
                intent.putExtra(TextStickerActivity.KEY_GRAVITY, getGravity());
                intent.putExtra(TextStickerActivity.KEY_WATERMARK_ID, watermarkId);
                CommonUtil.setCustomSaveHintFlag(true);
                // Set before finishPage so the result is delivered to the caller when the activity
                // closes.
                setResult(RESULT_OK, intent);
                finishPage();
        }

        return handled;
    }

    private void showPageFinishAnim() {
        // Called right after finish(): no enter animation for the screen underneath, and this page
        // leaves with share_activity_down.
        overridePendingTransition(0, R.anim.share_activity_down);
    }

    private int getGravity() {
        return gravity.getGravityInt();
    }

    /**
     * Maps the int to the enum, then applies it to both the text and the radio group. CENTER
     * becomes CENTER_HORIZONTAL, so the vertical placement of the text is left as it is.
     */
    private void setGravity(int gravityInt) {
        gravity = Gravity.getGravity(gravityInt);
        switch (gravity) {
            case LEFT:
                mainText.setGravity(android.view.Gravity.LEFT);
                toolRadioGroup.check(R.id.gravity_left);
                break;
            case RIGHT:
                mainText.setGravity(android.view.Gravity.RIGHT);
                toolRadioGroup.check(R.id.gravity_right);
                break;
            case CENTER:
                mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                toolRadioGroup.check(R.id.gravity_center);
                break;
        }

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Handles the separate gravity buttons. These update the field and the text alignment but do
     * not change which radio button is checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gravity_left:
                mainText.setGravity(android.view.Gravity.LEFT);
                gravity = Gravity.LEFT;
                break;
            case R.id.btn_gravity_center:
                mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                gravity = Gravity.CENTER;
                break;
            case R.id.btn_gravity_right:
                mainText.setGravity(android.view.Gravity.RIGHT);
                gravity = Gravity.RIGHT;
                break;
        }
    }

    /**
     * Runs for user taps on the radio group. It is not called for the initial check() in setup,
     * because the listener is added after it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.gravity_left:
                mainText.setGravity(android.view.Gravity.LEFT);
                gravity = Gravity.LEFT;
                break;
            case R.id.gravity_center:
                mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                gravity = Gravity.CENTER;
                break;
            case R.id.gravity_right:
                mainText.setGravity(android.view.Gravity.RIGHT);
                gravity = Gravity.RIGHT;
                break;
        }
    }
}
