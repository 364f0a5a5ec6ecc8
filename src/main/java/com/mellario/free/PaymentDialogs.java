/*
 * Builds the payment dialogs and signed request URLs, and polls the SDK for a MID at startup.
 * initSdk caches app and device info, then calls requestMid, which either hands the MID to a
 * ResultCallback or reschedules itself through MidRetryTask on the shared timer until five retries
 * are spent. showDialog and showWaitDialog build their views in code from classpath PNGs that
 * loadBitmap loads and sizes by FreePayment.scale. Each of the two keeps its open dialog in its
 * own static field, so the next call can close it first. buildSignedUrl and verifySign share one
 * sorted query-string form and the same MD5 signature, so both must agree on key order and key.
 */
package com.mellario.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.charge.activity.EnterChargeCenter;
import com.mellario.freesky.basic.AppInfo;
import com.mellario.freesky.basic.DeviceInfo;
import com.mellario.freesky.basic.FsSdkBasic;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class PaymentDialogs {
    /**
     * requestMid uses this to schedule retries; it must be assigned before a MID read fails, or
     * the schedule call throws NullPointerException.
     */
    static Timer timer = null;

    /**
     * Counts the retries requestMid has spent; it is static, so it counts across every call rather
     * than per request.
     */
    private static int retryCount = 0;

    /**
     * Both info fields are filled by initSdk from the SDK instance and are null until then.
     */
    static DeviceInfo deviceInfo = null;

    static AppInfo appInfo = null;

    /**
     * Holds the last value requestMid read; zero or below means no MID yet.
     */
    static int mid = 0;

    /**
     * Holds the wait dialog from showWaitDialog. It is kept apart from currentDialog, so both
     * kinds can be open at once and closed separately.
     */
    private static AlertDialog dialog = null;

    /**
     * Holds the dialog from showDialog; dismissDialog clears it, so at most one such dialog is
     * tracked.
     */
    static Dialog currentDialog = null;


    /**
     * 加载Bitmap
     */
    static Bitmap loadBitmap(Context ctx, String name) {
        Bitmap result = null;
        // Images are read from the classpath, not from Android resources, so the PNGs must sit in
        // this package's folder next to these classes.
        InputStream is = ctx.getClass().getResourceAsStream("/com/mellario/free/" + name + ".png");
        // Any failure is swallowed, including a missing resource that leaves result null, so
        // callers may get null or an unscaled bitmap.
        try {
            result = BitmapFactory.decodeStream(is);
            // Sizes are relative to a base scale of 1.5: a 300x100 PNG at scale 2.0 becomes
            // 400x133, since 100*2/1.5=133.3 truncates.
            int w = (int) (result.getWidth() * FreePayment.scale / 1.5);
            int h = (int) (result.getHeight() * FreePayment.scale / 1.5);
            // Rescaling is skipped at exactly 1.5, and also when a side truncates to zero, which
            // createScaledBitmap would reject; a 1-pixel image at scale 0.75 gives 0.
            if (FreePayment.scale != 1.5f && w > 0 && h > 0) {
                result = Bitmap.createScaledBitmap(result, w, h, true);
            }
        } catch (Exception e) {
        } finally {
            if (is != null) try {
                is.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns the MD5 of param with key appended, as 32 lowercase hex digits; returns null if
     * getting the digest or the UTF-8 bytes throws.
     */
    static String md5Hex(String param, String key) {
        String result = null;
        param = param + key;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(param.getBytes("UTF-8"));
            result = "";
            for (int i = 0; i < digest.length; i++) {
                // OR-ing with 0xFFFFFF00 forces eight hex digits, so substring(6) keeps exactly
                // two with any leading zero: byte 0x0A gives "ffffff0a" and then "0a".
                result += Integer.toHexString((0X000000FF & digest[i]) | 0xFFFFFF00).substring(6);
            }
        } catch (Exception e) {
        }
        return result;
    }

    static String buildSignedUrl(String address, String path, Map<String, String> paramsMap) {
        String param = buildQueryString(paramsMap);
        StringBuilder sb = new StringBuilder("http://" + address + "/" + path);
        sb.append('?').append(param);
        sb.append("&sekey=" + md5Hex(param, "YOUR_SIGN_SALT"));
        return sb.toString();
    }

    /**
     * Keys are sorted, so the same map always yields the same string and signature whatever its
     * iteration order; null values are written as "null", and a null map returns null.
     */
    private static String buildQueryString(Map<String, String> paramsMap) {
        if (paramsMap != null) {
            StringBuilder sb = new StringBuilder();
            List<String> keyList = new ArrayList<String>(paramsMap.keySet());
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                sb.append(key).append('=').append(paramsMap.get(key)).append('&');
            }
            // Removes the trailing '&'; with an empty map there is nothing to delete, so
            // deleteCharAt(-1) throws StringIndexOutOfBoundsException.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }

    static void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            // Clearing the field makes a repeated call do nothing.
            currentDialog = null;
        }
    }

    static void initSdk(Activity activity, ResultCallback task) {
        /*
         * 初始化SDK
         */
        FsSdkBasic.setAppContext(activity);
        FsSdkBasic fsSdk = FsSdkBasic.getInstance();
        appInfo = fsSdk.getAppInfo();
        deviceInfo = fsSdk.getDeviceInfo();
        /*
         * 获取MID
         */
        requestMid(fsSdk, task);
    }

    /**
     * Default callback for requestMid: a positive MID calls PaymentApi.startRequest(0), and any
     * other value posts what=-1 to FreePayment.handler.
     */
    public static class ResultCallback {
        ResultCallback() {
        }

        public void onResult(int mid) {
            if (mid > 0) {
                PaymentApi.startRequest(0);
            } else { // 初始化MID失败
                Message msg = new Message();
                msg.what = -1;
                FreePayment.handler.sendMessage(msg);
            }
        }
    }

    /**
     * Click listener that only closes currentDialog; showDialog uses it for any button given no
     * listener.
     */
    public static final class DismissClickListener implements OnClickListener {
        protected DismissClickListener() {
        }

        @Override
        public final void onClick(View v) {
            dismissDialog();
        }
    }

    /**
     * Swaps a view's background between two named PNGs: clickBg on focus or touch down, normalBg
     * on focus loss, touch up or cancel.
     */
    public static final class PressStateListener implements OnFocusChangeListener, OnTouchListener {
        private Context context;
        private String normalBg;
        private String clickBg;

        @SuppressWarnings("deprecation")
        public final void onFocusChange(View view, boolean focus) {
            if (focus) {
                setBackgroundImage(context, view, clickBg, false);
            } else {
                setBackgroundImage(context, view, normalBg, false);
            }
        }

        @SuppressWarnings("deprecation")
        public final boolean onTouch(View view, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                setBackgroundImage(context, view, clickBg, false);
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                setBackgroundImage(context, view, normalBg, false);
            }
            // Returning false leaves the touch unconsumed, so the button's click listener still
            // fires.
            return false;
        }

        public PressStateListener(Context context, String normalBg, String clickBg) {
            this.normalBg = normalBg;
            this.clickBg = clickBg;
            this.context = context;
        }
    }

    /**
     * Replaces any open showDialog dialog with one built in code: a header, a separator, the
     * message, a captcha input row when captchaDialog is set and a captcha bitmap exists, then
     * zero to two buttons.
     */
    static void showDialog(final Activity activity, String title, String msg, final String firstBtn, final OnClickListener firstBtnClick, final String secondBtn,
                           final OnClickListener secondBtnClick, boolean captchaDialog) {
        // Closing first keeps currentDialog pointing at the only dialog this method has open.
        dismissDialog();
        currentDialog = new Dialog(activity, android.R.style.Theme_Panel);
        final LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setBackgroundImage(activity, rootLayout, "dialogBG", false);// 背景
        // Plain dialogs put an info icon beside the title; captcha dialogs show a centered title
        // alone.
        if (!captchaDialog) {
            /* 详情提示内容布局 */
            LinearLayout contentLayout = new LinearLayout(activity);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 提示图片
            final ImageView infoIcon = new ImageView(activity);
            infoIcon.setImageBitmap(loadBitmap(activity, "infoIcon"));
            LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.setMargins(20, 10, 10, 10);
            contentLayout.addView(infoIcon, para);
            // 提示标题
            TextView textView = new TextView(activity);
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
            textView.setTextColor(Color.BLACK);
            para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.setMargins(10, 10, 0, 10);
            contentLayout.addView(textView, para);
            rootLayout.addView(contentLayout);
        } else {// 标题
            TextView textView = new TextView(activity);
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
            textView.setTextColor(Color.BLACK);
            LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.CENTER;
            para.setMargins(0, 10, 0, 3);
            rootLayout.addView(textView, para);
        }
        // 分割线
        ImageView separate = new ImageView(activity);
        separate.setImageBitmap(loadBitmap(activity, "sepLine"));
        // The separator is 322 px wide at base 1.5, so at scale 2.0 it is 429 (322*2/1.5=429.3
        // truncated).
        LayoutParams para = new LayoutParams((int) (322 * FreePayment.scale / 1.5), LayoutParams.WRAP_CONTENT);
        para.gravity = Gravity.CENTER;
        para.setMargins(2, 2, 2, 2);
        rootLayout.addView(separate, para);
        if (!captchaDialog) {
            // 内容
            TextView msgText = new TextView(activity);
            msgText.setText(msg);
            msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
            msgText.setTextColor(Color.BLACK);
            // Reuses the separator's params, so the message gets the same fixed width, centering
            // and margins.
            rootLayout.addView(msgText, para);
        } else {
            TextView msgText = new TextView(activity);
            msgText.setText(msg);
            msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * FreePayment.scale);
            msgText.setTextColor(Color.BLACK);
            para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.setMargins(10, 2, 5, 2);
            rootLayout.addView(msgText, para);

            // The input row is added only when FreePayment.bitmapDrawable holds an image;
            // otherwise FreePayment.captchaInput and captchaImage keep whatever they held before.
            if (FreePayment.bitmapDrawable != null) {
                LayoutParams para3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout inputLayout = new LinearLayout(activity);
                inputLayout.setOrientation(LinearLayout.HORIZONTAL);
                inputLayout.setGravity(Gravity.RIGHT);
                rootLayout.addView(inputLayout, para3);
                LayoutParams para4;
                para4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The input and image are stored in FreePayment statics, so code outside this
                // method can reach the typed code and the shown image.
                FreePayment.captchaInput = new EditText(activity);
                FreePayment.captchaInput.setHeight(35);
                // Caps the entry at four characters, and the number input type brings up a numeric
                // keyboard.
                InputFilter[] filters = {new MaxLengthFilter(4)};
                FreePayment.captchaInput.setFilters(filters);
                para4.weight = 1;
                para4.setMargins(10, 0, 10, 0);
                FreePayment.captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputLayout.addView(FreePayment.captchaInput, para4);
                para4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                FreePayment.captchaImage = new ImageView(activity);
                FreePayment.captchaImage.setImageBitmap(FreePayment.bitmapDrawable.getBitmap());
                FreePayment.captchaImage.setClickable(true);
                FreePayment.captchaImage.setOnClickListener(new CaptchaImageClickListener());
                para4.setMargins(0, 0, 0, 0);
                inputLayout.addView(FreePayment.captchaImage, para4);
                para4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                para4.setMargins(0, 0, 20, 0);
                TextView textView = new TextView(activity);
                textView.setText(Html.fromHtml("<u>看不清</u>"));
                textView.setTextSize(16);
                textView.setTextColor(Color.BLUE);
                textView.setClickable(true);
                // Both the image and this link call PaymentApi.startRequest(1).
                textView.setOnClickListener(new CaptchaTextClickListener());
                inputLayout.addView(textView, para4);
            }
        }
        // 按钮
        OnFocusChangeListener focusChangeListener = new PressStateListener(activity, "btnNormal", "btnClick");
        // One listener instance serves every button, which works because it keeps no per-view
        // state; the cast holds because PressStateListener implements both interfaces.
        OnTouchListener touchListener = (OnTouchListener) focusChangeListener;
        int listenerSize = 0;
        // Counts the labels that are neither null nor empty to choose between no button, one
        // button or two.
        if (firstBtn != null && !firstBtn.equals("")) listenerSize += 1;
        if (secondBtn != null && !secondBtn.equals("")) listenerSize += 1;
        if (listenerSize > 0) {
            LinearLayout buttonLayout = new LinearLayout(activity);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER);
            // With one label, the lone button takes firstBtn's text and firstBtnClick.
            if (listenerSize == 1) {
                Button btn = new Button(activity);
                btn.setText(firstBtn);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
                para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                para.gravity = Gravity.CENTER;
                para.setMargins(5, 5, 5, 5);
                btn.setOnFocusChangeListener(focusChangeListener);
                btn.setOnTouchListener(touchListener);
                // A null listener falls back to DismissClickListener, so the button still closes
                // the dialog.
                if (firstBtnClick != null) {
                    btn.setOnClickListener(firstBtnClick);
                } else {
                    btn.setOnClickListener(new DismissClickListener());
                }
                btn.setBackgroundDrawable(new BitmapDrawable(loadBitmap(activity, "btnNormal")));
                buttonLayout.addView(btn, para);
            } else {
                Button btn = new Button(activity);
                btn.setText(firstBtn);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
                para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Equal weights split the row evenly between the two buttons.
                para.weight = 0.5f;
                btn.setTextColor(Color.BLACK);
                // Captcha dialogs drop the top margin, so the buttons sit closer to the input row.
                if (!captchaDialog) {
                    para.setMargins(10, 5, 5, 5);
                } else {
                    para.setMargins(10, 0, 5, 5);
                }
                btn.setOnFocusChangeListener(focusChangeListener);
                btn.setOnTouchListener(touchListener);
                if (firstBtnClick != null) {
                    btn.setOnClickListener(firstBtnClick);
                } else {
                    btn.setOnClickListener(new DismissClickListener());
                }
                btn.setBackgroundDrawable(new BitmapDrawable(loadBitmap(activity, "btnNormal")));
                buttonLayout.addView(btn, para);
                para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                para.weight = 0.5f;
                if (!captchaDialog) {
                    para.setMargins(5, 5, 10, 5);
                } else {
                    para.setMargins(5, 0, 10, 5);
                }
                btn = new Button(activity);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
                btn.setText(secondBtn);
                btn.setTextColor(Color.BLACK);
                btn.setOnFocusChangeListener(focusChangeListener);
                btn.setOnTouchListener(touchListener);
                if (secondBtnClick != null) {
                    btn.setOnClickListener(secondBtnClick);
                } else {
                    btn.setOnClickListener(new DismissClickListener());
                }
                btn.setBackgroundDrawable(new BitmapDrawable(loadBitmap(activity, "btnNormal")));
                buttonLayout.addView(btn, para);
            }
            rootLayout.addView(buttonLayout);
        }
        /* 增加内容布局 */
        LayoutParams params;
        // Plain dialogs get a fixed size of 457 by 247 (217+30) at scale 1.5, each term scaled and
        // truncated on its own; captcha dialogs wrap their content.
        if (!captchaDialog) {
            params = new LayoutParams((int) (457 * FreePayment.scale / 1.5),
                    (int) (217 * FreePayment.scale / 1.5) + (int) (30 * FreePayment.scale / 1.5));
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        /* 对话框显示 */
        currentDialog.setCancelable(false);
        // The dialog is not cancelable, so the back key cannot close it; only a button listener or
        // dismissDialog does.
        currentDialog.setContentView(rootLayout, params);
        currentDialog.show();
    }

    @SuppressWarnings("deprecation")
    static void showWaitDialog(final Activity activity, final String content, boolean isGetToken) {
        // Replaces any earlier wait dialog, while a currentDialog from showDialog stays open.
        cancelAlertDialog();
        /* 主容器布局 */
        final LinearLayout vlayout = new LinearLayout(activity);
        vlayout.setOrientation(LinearLayout.VERTICAL);
        setBackgroundImage(activity, vlayout, "dialogBG", false);// 背景

        if (isGetToken) {//  正在获取Token

            // 图标
            final ImageView icon = new ImageView(activity);
            icon.setImageBitmap(loadBitmap(activity, "tokenIcon"));
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.CENTER;
            para.weight = 0.3f;
            para.setMargins(0, 5, 0, 5);
            vlayout.addView(icon, para);

            // 提示
            final TextView ctvCard = new TextView(activity);
            ctvCard.setText(content);
            ctvCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
            ctvCard.setTextColor(Color.BLACK);
            // Reuses the icon's params, so the text is centered with the same margins and 0.3
            // weight.
            vlayout.addView(ctvCard, para);

            // 进度条
            final ProgressBar progress = new ProgressBar(activity);
            para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.CENTER;
            para.setMargins(0, 0, 0, 10);
            vlayout.addView(progress, para);
        } else {

            /* 详情提示内容布局 */
            final LinearLayout masterLayout = new LinearLayout(activity);
            masterLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 提示图片
            ImageView infoIcon = new ImageView(activity);
            infoIcon.setImageBitmap(loadBitmap(activity, "infoIcon"));
            LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.setMargins(20, 10, 10, 10);
            masterLayout.addView(infoIcon, para);
            // 提示标题
            TextView textView = new TextView(activity);
            textView.setText("提示");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
            textView.setTextColor(Color.rgb(0, 0, 0));
            para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.setMargins(10, 10, 0, 10);
            masterLayout.addView(textView, para);
            vlayout.addView(masterLayout);

            // 分割线
            ImageView separate = new ImageView(activity);
            separate.setImageBitmap(loadBitmap(activity, "sepLine"));
            para = new LayoutParams((int) (322 * FreePayment.scale / 1.5), LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.CENTER;
            para.setMargins(2, 2, 2, 2);
            vlayout.addView(separate, para);

            /* 等待中提示内容布局 */
            final LinearLayout vContLayout = new LinearLayout(activity);
            masterLayout.setOrientation(LinearLayout.HORIZONTAL);

            ProgressBar progress = new ProgressBar(activity);
            para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.setMargins(20, 10, 5, 0);
            vContLayout.addView(progress, para);

            textView = new TextView(activity);
            textView.setText(content);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FreePayment.scale);
            textView.setTextColor(Color.BLACK);
            para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.CENTER;
            para.setMargins(10, 10, 0, 0);
            vContLayout.addView(textView, para);

            // The spinner-and-text row spans the full width under the separator.
            vlayout.addView(vContLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        }

        /* 增加内容布局 */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (457 * FreePayment.scale / 1.5),
                (int) (217 * FreePayment.scale / 1.5) + (int) (20 * FreePayment.scale / 1.5));
        // vlayout gets a fixed box of 457 by 237 at base 1.5, each term truncated separately: at
        // scale 2.0 that is 609 by 289+26=315.
        RelativeLayout rootLayout = new RelativeLayout(activity);
        // The bottom padding is sized by EnterChargeCenter.SCALE, not by FreePayment.scale.
        rootLayout.setPadding(0, 0, 0, (int) (20 * EnterChargeCenter.SCALE / 1.5));
        rootLayout.addView(vlayout, params);

        dialog = new AlertDialog.Builder(activity).create();// disable click back key
        dialog.setCancelable(false);
        dialog.show();
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, and that layout would replace a view set earlier.
        dialog.getWindow().setContentView(rootLayout);
    }

    @SuppressWarnings("deprecation")
    static void setBackgroundImage(Context context, View v, String backgroundName, Boolean repeat) {
        BitmapDrawable drawable = new BitmapDrawable(loadBitmap(context, backgroundName));
        // 设置平铺
        if (repeat) {
            drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
            drawable.setDither(true);
        }
        v.setBackgroundDrawable(drawable);
    }

    static boolean verifySign(Map<String, String> map, String sekey) {
        // Recomputes the signature over the sorted params with the same key as buildSignedUrl and
        // compares it to sekey. It returns false on null input or a failed digest, and an empty
        // map throws from buildQueryString.
        if (map == null || sekey == null) return false;
        String paramStr = buildQueryString(map);
        String sign = md5Hex(paramStr, "YOUR_SIGN_SALT");
        return sign != null && sign.equals(sekey);
    }

    static void cancelAlertDialog() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field makes a repeated call do nothing.
            dialog = null;
        }
    }

    /**
     * InputFilter that keeps the field's total length at most maxLength, which is 4.
     */
    public static final class MaxLengthFilter implements InputFilter {
        private int maxLength = 4;

        public final CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
            // keep is the room left once the replaced span is removed: with "12" in the field and
            // "345" typed at the end, keep = 4 - (2 - 0) = 2, so only "34" is inserted.
            int keep = this.maxLength - (dst.length() - (dend - dstart));
            if (keep <= 0) {
                // Returning "" rejects the insertion, and returning null below accepts it
                // unchanged.
                return "";
            } else if (keep >= end - start) return null;
            else {
                return src.subSequence(start, start + keep);
            }
        }

        public MaxLengthFilter(int size) {
        }
    }

    /**
     * Reads the MID; while it is not positive, it retries after 2000 ms through MidRetryTask, at
     * most five times in all, and then calls onResult(-1). A positive MID goes straight to
     * onResult.
     */
    static void requestMid(FsSdkBasic fsSdk, ResultCallback task) {
        mid = fsSdk.getMID();
        if (mid <= 0) {
            // A task is built on every failed read but is scheduled only while retries remain.
            TimerTask tt = new MidRetryTask(fsSdk, task);
            if (retryCount < 5) {
                // The retry runs on the Timer's own thread, so after a retry onResult is called
                // off the caller's thread.
                timer.schedule(tt, 2000L);
                retryCount += 1;
            } else {
                task.onResult(-1);
            }
        } else {
            task.onResult(mid);
        }
    }
}
