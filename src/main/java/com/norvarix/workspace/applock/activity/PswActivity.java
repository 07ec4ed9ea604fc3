/*
 * Hosts both the four-digit PIN keypad and the lock-pattern screen, choosing the layout from
 * requestMode: 1 sets a new PIN, 4 sets a new pattern, and 0 unlocks with whichever password type
 * is saved. On the keypad, onClick appends digits to enteredPin and fills pinIndicators. After
 * four digits it either stores a PIN entered twice or compares the entry with key_passwords, and
 * ResetPinRunnable clears the entry 100 ms later. On the pattern screen, setStage drives
 * PatternStage modes that decide the retry and confirm buttons, and ClearPatternRunnable wipes a
 * wrong pattern after two seconds. Success leads to MainActivity.
 */
package com.norvarix.workspace.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.lib.LibUtils;
import com.norvarix.workspace.applock.service.AppLockService;
import com.norvarix.workspace.applock.ui.LockPatternView;
import com.norvarix.workspace.applock.ui.PatternCell;
import com.norvarix.workspace.applock.ui.PatternChecker;
import com.norvarix.workspace.applock.ui.PatternDisplayMode;
import com.norvarix.workspace.applock.ui.PatternListener;
import com.norvarix.workspace.applock.util.AppLockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for every digit key, the cancel key and both pattern buttons;
 * onClick tells them apart by layoutId first and view id second.
 */
public class PswActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {

    // 数字键背景
    public static final int[] pinBackgrounds = new int[]{
            R.drawable.pin0_bg,
            R.drawable.pin1_bg,
            R.drawable.pin2_bg,
            R.drawable.pin3_bg,
            R.drawable.pin4_bg,
            R.drawable.pin5_bg,
            R.drawable.pin6_bg,
            R.drawable.pin7_bg,
            R.drawable.pin8_bg,
            R.drawable.pin9_bg};

    // 数字按键
    public static final int[] pinIds = new int[]{
            R.id.pin0,
            R.id.pin1,
            R.id.pin2,
            R.id.pin3,
            R.id.pin4,
            R.id.pin5,
            R.id.pin6,
            R.id.pin7,
            R.id.pin8,
            R.id.pin9};

    // 密码输入指示器
    public static final int[] pinIndicatorIds = new int[]{
            R.id.pin_1,
            R.id.pin_2,
            R.id.pin_3,
            R.id.pin_4
    };

    // 当前请求页面
    int requestMode = -1;

    // 当前页面显示
    private int layoutId;

    // 是否随机布局
    private boolean randomKeypad;
    /**
     * Shuffled digits indexed by button position, filled only when randomKeypad is on. Button i
     * shows pinBackgrounds[keypadDigits[i]] and enters that same digit, so the image always
     * matches the input: if keypadDigits[3] is 7, pin3 shows the 7 image and types 7.
     */
    private Integer[] keypadDigits;

    // 引导第一次输入密码
    private String firstPin = "";

    // 输入密码，数字键已经完成
    StringBuffer enteredPin = new StringBuffer();
    /**
     * Number of digits typed so far, kept equal to enteredPin's length. It is also the index of
     * the next indicator to fill, running from 0 up to pinIndicatorIds.length.
     */
    int enteredCount;
    ArrayList<ImageView> pinIndicators = new ArrayList<ImageView>();

    private Handler handler = new Handler();
    private Runnable resetRunnable = new ResetPinRunnable(this);
    private TextView pinTips;

    /**
     * Pattern carried across stages. The retry button sets it to null, and confirming in
     * ChoiceConfirmed hands it to patternChecker.saveLockPattern.
     */
    protected List<PatternCell> savedPattern = null;
    LockPatternView lockPatternView;
    protected TextView patternText;
    Button confirmButton;
    Button retryButton;
    /**
     * Current pattern-setup step. setStage assigns it together with the text, buttons and input
     * state, so onClick can check button presses against it.
     */
    PatternStage stage = PatternStage.Introduction;
    Runnable clearPatternRunnable = new ClearPatternRunnable(this);
    PatternChecker patternChecker;
    /**
     * Set by goToMain; onAnimationEnd opens MainActivity only when this is true.
     */
    private boolean leaveOnAnimationEnd;
    private PatternListener patternListener = new PatternActivityListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String packageName = LibUtils.getAppLock();
        // Finishes when the package name from LibUtils.getAppLock differs from
        // AppLockSettings.getAppPackage for this context.
        if (!packageName.equals(AppLockSettings.getAppPackage(this))) {
            finish();
        }

        // 判断请求来源
        Intent intent = getIntent();
        // An explicit request_extra wins. Without it, the mode follows whether the lock is
        // enabled: 0 to unlock with the saved secret, or 1 to set a PIN.
        if (intent != null && intent.hasExtra("request_extra")) {
            requestMode = intent.getIntExtra("request_extra", 1);
        } else {// 主页进入
            boolean lockEnabled = AppLockSettings.isLockEnabled(this);
            if (lockEnabled)
                requestMode = 0;
            else
                requestMode = 1;
        }

        // 根据请求模式判断使用哪个页面
        layoutId = R.layout.pwd;
        // The pwd layout is the default, so any other mode, or a mode-0 password type other than 1
        // or 2, gets the keypad.
        if (requestMode == 1) {// 密码
            layoutId = R.layout.pwd;
        } else if (requestMode == 4) {// 图案
            layoutId = R.layout.pattern_layout;
        } else if (requestMode == 0) {
            int type = AppLockSettings.getPasswordType(this);
            if (type == 1) {
                layoutId = R.layout.pwd;
            } else if (type == 2) {
                layoutId = R.layout.pattern_layout;
            }
        }

        setContentView(layoutId);
        if (layoutId == R.layout.pwd) {
            // randomKeypad must be set, and keypadDigits filled, before the button loop below
            // indexes them.
            randomKeypad = SettingItem.getPrefBoolean(this, "key_random_keyborad", false);
            if (randomKeypad) {
                keypadDigits = AppLockSettings.shuffleDigits(10);
            }
            // Keypad background color.
            findViewById(R.id.keypad).setBackgroundColor(Color.argb(50, 0, 0, 0));
            pinTips = (TextView) findViewById(R.id.pin_tips);

            for (int i = 0; i < pinIds.length; i++) {
                Button button = (Button) findViewById(pinIds[i]);
                // Each button's image comes from the digit it will enter, so the shuffled and
                // plain layouts share one code path.
                button.setBackgroundResource(pinBackgrounds[randomKeypad ? keypadDigits[i] : i]);
                button.setOnClickListener(this);
            }

            for (int i = 0; i < pinIndicatorIds.length; i++) {
                ImageView indicator = (ImageView) findViewById(pinIndicatorIds[i]);
                indicator.setImageResource(R.drawable.pin_btn_normal);
                pinIndicators.add(indicator);
            }

            TextView cancelButton = (TextView) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(this);
            Typeface typeface = AppLockSettings.getLightTypeface(this);
            cancelButton.setTypeface(typeface);
            pinTips.setTypeface(typeface);
        } else {
            // In the pattern layout, feedback is switched off, and the view is cleared and shown
            // in Correct mode before any stage is applied.
            lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
            patternText = (TextView) findViewById(R.id.pattern_text);
            lockPatternView.setOnPatternListener(patternListener);
            lockPatternView.setFeedbackEnabled(false);
            patternChecker = new PatternChecker(this);
            confirmButton = (Button) findViewById(R.id.confirm_btn);
            retryButton = (Button) findViewById(R.id.retry_btn);
            confirmButton.setOnClickListener(this);
            retryButton.setOnClickListener(this);
            lockPatternView.clearPattern();
            lockPatternView.setDisplayMode(PatternDisplayMode.Correct);
            // With a request mode set, setup starts at Introduction. setStage uses patternText and
            // both buttons, which are found above.
            if (requestMode != -1) {
                setStage(PatternStage.Introduction);
            } else {
                patternText.setText(R.string.pattern_save_confirm);
                lockPatternView.setDisplayMode(PatternDisplayMode.Correct);
                confirmButton.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
            }

            // Only pattern setup (mode 4) uses the retry and confirm buttons. Every other mode
            // hides them, and View.GONE here overrides whatever setStage showed.
            if (requestMode != 4) {
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
        }

        // Unlock mode shows the icon for whichever layout is in use. In the pattern layout the
        // prompt text is hidden, and the drawn path can also be hidden by preference.
        if (requestMode == 0) {
            findViewById(layoutId == R.layout.pwd ? R.id.iv_icon : R.id.iv_icon_2).setVisibility(View.VISIBLE);

            if (layoutId == R.layout.pattern_layout) {
                patternText.setVisibility(View.GONE);
                // 根据设置隐藏图案滑动轨迹
                if (SettingItem.getPrefBoolean(this, "key_hide_draw_path", false)) {
                    lockPatternView.setPathHidden(true);
                }
            }
        }


        // key_background is an index into WallpaperActivity.wallpapers, defaulting to 0;
        // saveWallpaper stores it reduced modulo that array's length.
        int bgResId = SettingItem.getPrefInt(this, "key_background", 0);
        findViewById(R.id.bg).setBackgroundResource(WallpaperActivity.wallpapers[bgResId]);
        // key_enable defaults to true, so the lock service is started unless that preference is
        // false.
        boolean enabled = SettingItem.getPrefBoolean(this, "key_enable", true);
        if (enabled) {
            Intent lock = new Intent(this, AppLockService.class);
            this.startService(lock);
        }

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home item leaves through goToMain; the superclass is still called afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                goToMain();
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onClick(View v) {

        if (layoutId == R.layout.pwd) {// 密码键盘
            // Starts as "0"; each digit case replaces it, and cancel returns early before it is
            // used.
            String keyInput = "0";
            switch (v.getId()) {
                case R.id.cancel: {
                    // Cancel removes the last digit and unfills its indicator, and does nothing
                    // when no digit is entered. With 3 digits entered, indicator index 2 is
                    // cleared and enteredCount becomes 2.
                    if (enteredCount != 0) {
                        enteredPin.deleteCharAt(enteredPin.length() - 1);
                        ImageView indicator = pinIndicators.get(enteredCount - 1);
                        indicator.setImageResource(R.drawable.pin_btn_normal);
                        enteredCount--;
                    }
                    return;
                }
                case R.id.pin1:
                    keyInput = randomKeypad ? (keypadDigits[1] + "") : "1";
                    break;
                case R.id.pin2:
                    keyInput = randomKeypad ? (keypadDigits[2] + "") : "2";
                    break;
                case R.id.pin3:
                    keyInput = randomKeypad ? (keypadDigits[3] + "") : "3";
                    break;
                case R.id.pin4:
                    keyInput = randomKeypad ? (keypadDigits[4] + "") : "4";
                    break;
                case R.id.pin5:
                    keyInput = randomKeypad ? (keypadDigits[5] + "") : "5";
                    break;
                case R.id.pin6:
                    keyInput = randomKeypad ? (keypadDigits[6] + "") : "6";
                    break;
                case R.id.pin7:
                    keyInput = randomKeypad ? (keypadDigits[7] + "") : "7";
                    break;
                case R.id.pin8:
                    keyInput = randomKeypad ? (keypadDigits[8] + "") : "8";
                    break;
                case R.id.pin9:
                    keyInput = randomKeypad ? (keypadDigits[9] + "") : "9";
                    break;
                case R.id.pin0:
                    keyInput = randomKeypad ? (keypadDigits[0] + "") : "0";
                    break;
            }

            // 输入密码
            if (enteredCount < pinIndicatorIds.length) {
                // Appended only while fewer than four digits are in, so the buffer never grows
                // past pinIndicatorIds.length.
                enteredPin.append(keyInput);
                ImageView indicator = pinIndicators.get(enteredCount);
                indicator.setImageResource(R.drawable.pin_btn_press);
                enteredCount++;
            }

            // 成功输入4个字符
            if (enteredCount >= pinIndicatorIds.length) {
                // Mode 1 is PIN setup. Every other mode, including 0, checks the entry against the
                // stored key_passwords.
                switch (requestMode) {
                    case 1: {// 修改密码情况

                        // firstPin stays empty until the first four digits are taken, so this
                        // branch records them and asks for confirmation.
                        if ("".equals(firstPin)) {// 第一次输入
                            firstPin = enteredPin.toString();
                            pinTips.setText(R.string.confirm_pins);
                        } else {
                            // A match saves the PIN and leaves. A mismatch keeps firstPin, so the
                            // next four digits are compared with the first entry again rather than
                            // restarting setup.
                            if (enteredPin.toString().equals(firstPin)) {// 第二次输入正确
                                SettingItem.putPrefString(this, "key_passwords", firstPin);
                                Toast.makeText(this, "New password saved", Toast.LENGTH_LONG).show();
                                goToMain();
                                break;
                            } else {// 第二次输入错误
                                pinTips.setText(R.string.retry_pin);
                            }
                        }

                        // 清空输入，复位，下次输入
                        scheduleReset();
                        break;
                    }

                    default: {// 主页登陆情况

                        String storedPin = SettingItem.getPrefString(this, "key_passwords", "");
                        // Compares the whole entry as a string. A wrong entry shows the error tip
                        // and is cleared by the scheduled reset.
                        boolean pswRight = storedPin.equals(enteredPin.toString());
                        if (pswRight) {// 输入正确

                            goToMain();
                        } else {// 输入错误
                            pinTips.setText(R.string.pin_not_right);
                            // 清空输入，复位，下次输入
                            scheduleReset();
                        }
                    }
                }
            }
        } else {// 图形

            switch (v.getId()) {
                case R.id.retry_btn:
                    // The retry button follows the stage's left mode: Retry discards savedPattern
                    // and restarts at Introduction, Cancel returns to MainActivity, and any other
                    // mode throws.
                    if (stage.leftMode
                            == LeftButtonMode.Retry) {// 可重试
                        savedPattern = null;
                        lockPatternView.clearPattern();
                        setStage(PatternStage.Introduction);
                    } else if (stage.leftMode
                            == LeftButtonMode.Cancel) {// 可取消
                        AppLockSettings.openActivity(this, MainActivity.class, true);
                    } else {
                        throw new IllegalStateException("left footer button pressed, but stage of " +
                                stage + " doesn't make sense");
                    }
                    break;
                case R.id.confirm_btn:
                    // The confirm button follows the stage's right mode. Continue is valid only
                    // from FirstChoiceValid and Confirm only from ChoiceConfirmed; anything else
                    // throws IllegalStateException.
                    if (stage.rightMode
                            == RightButtonMode.Continue) {// 可继续
                        if (stage != PatternStage.FirstChoiceValid) {
                            throw new IllegalStateException("expected ui stage " + PatternStage.FirstChoiceValid
                                    + " when button is " + RightButtonMode.Continue);
                        }
                        setStage(PatternStage.NeedToConfirm);
                    } else if (stage.rightMode
                            == RightButtonMode.Confirm) {// 可确认
                        if (stage != PatternStage.ChoiceConfirmed) {
                            throw new IllegalStateException("expected ui stage "
                                    + PatternStage.ChoiceConfirmed + " when button is "
                                    + RightButtonMode.Confirm);
                        }
                        // Saving the pattern also empties key_passwords and sets key_lock_pattern
                        // to "pattern", so the PIN is no longer kept alongside the pattern.
                        patternChecker.saveLockPattern(savedPattern);
                        SettingItem.putPrefString(this, "key_passwords", "");
                        SettingItem.putPrefString(this, "key_lock_pattern", "pattern");
                        AppLockSettings.openActivity(this, MainActivity.class, true);
                    } else if (stage.rightMode
                            == RightButtonMode.Ok) {// 确定
                        // Ok resets the view to an empty, Correct-mode grid and starts over at
                        // Introduction.
                        lockPatternView.clearPattern();
                        lockPatternView.setDisplayMode(PatternDisplayMode.Correct);
                        setStage(PatternStage.Introduction);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the lock enabled, backing out of PIN setup goes to MainActivity instead of just
        // finishing.
        boolean open = AppLockSettings.isLockEnabled(this);
        if (open && requestMode == 1) {// 第一次进入，只能主页进入
            goToMain();
            return;
        }

        finish();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (leaveOnAnimationEnd) {
            AppLockSettings.openActivity(this, MainActivity.class, true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    // 复位
    private void scheduleReset() {
        // The 100 ms delay lets the fourth indicator show as filled before ResetPinRunnable clears
        // the entry.
        handler.postDelayed(resetRunnable,100);
    }

    private void goToMain() {
        leaveOnAnimationEnd = true;
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Applies a PatternStage in one pass: header text, left and right button text and enablement,
     * input on or off, display mode, then any per-stage clearing. Input is enabled only for stages
     * whose patternEnabled is true.
     */
    final void setStage(PatternStage stage) {
        this.stage = stage;

        // ChoiceTooShort's header is a format string, and 4 fills its argument through getString.
        if (stage == PatternStage.ChoiceTooShort) {
            patternText.setText(getResources().getString(stage.headerMessage,
                    4));
        } else {
            patternText.setText(stage.headerMessage);
        }

        if (stage.leftMode == LeftButtonMode.Gone) {
            retryButton.setVisibility(View.GONE);
        } else {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText(stage.leftMode.text);
            retryButton.setEnabled(stage.leftMode.enabled);
        }

        confirmButton.setText(stage.rightMode.text);
        confirmButton.setEnabled(stage.rightMode.enabled);

        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }

        lockPatternView.setDisplayMode(PatternDisplayMode.Correct);

        // Introduction and NeedToConfirm start from an empty grid. The two error stages show the
        // pattern as Wrong and clear it after the delay. FirstChoiceValid and ChoiceConfirmed keep
        // the drawn pattern visible.
        switch (this.stage) {
            case Introduction:
                lockPatternView.clearPattern();
                break;
            case ChoiceTooShort:
                lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case FirstChoiceValid:
                break;
            case NeedToConfirm:
                lockPatternView.clearPattern();
                break;
            case ConfirmWrong:
                lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case ChoiceConfirmed:
                break;
        }
    }

    /*
     * Clear the pattern later
     */
    final void scheduleClearPattern() {
        // Removing the pending runnable first means repeated calls leave a single clear, timed
        // 2000 ms from the latest call.
        this.lockPatternView.removeCallbacks(clearPatternRunnable);
        this.lockPatternView.postDelayed(clearPatternRunnable, 2000L);
    }

}
