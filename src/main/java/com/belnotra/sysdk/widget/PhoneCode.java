/*
 * A six-slot verification code bar. Typed or pasted characters reach et_code, are moved one per
 * entry into the codes list, and the field is emptied again. showCode then copies the list into
 * six TextViews, recolours six underline views and notifies the listener. Pressing delete removes
 * the last entry through the key listener. The constructors inflate the layout and bind the views
 * before any public method can run, and showCode and clearCode depend on those bound views.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotra.sysdk.utils.InputMethodUtils;
import com.belnotra.sysdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：验证码填写条
 */
public class PhoneCode extends RelativeLayout {

    /**
     * Kept for inflation, resource id lookups, the input method service and showing the keyboard.
     */
    private Context context;

    /**
     * Gives callers the field that actually receives keystrokes, not the six display slots.
     */
    public EditText getEt_code() {
        return et_code;
    }

    public PhoneCode(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    /**
     * Inflating with this as parent attaches the layout to this RelativeLayout. Views must be
     * bound before initEvent, which registers listeners on et_code.
     */
    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "mw_phone_code"), this);
        initView(rootView);
        initEvent();
    }

    /**
     * Display slots, one code character each, in list order.
     */
    private TextView tv_code1;
    private TextView tv_code2;
    private TextView tv_code3;
    private TextView tv_code4;
    private TextView tv_code5;
    private TextView tv_code6;
    private EditText et_code;

    /**
     * Underline views under the six slots, painted by setColor.
     */
    private View v1;
    private View v2;
    private View v3;
    private View v4;
    private View v5;
    private View v6;

    private void initView(View rootView) {
        tv_code1 = rootView.findViewById(ResourceUtils.getViewId(context, "tv_code1"));
        tv_code2 = rootView.findViewById(ResourceUtils.getViewId(context, "tv_code2"));
        tv_code3 = rootView.findViewById(ResourceUtils.getViewId(context, "tv_code3"));
        tv_code4 = rootView.findViewById(ResourceUtils.getViewId(context, "tv_code4"));
        tv_code5 = rootView.findViewById(ResourceUtils.getViewId(context, "tv_code5"));
        tv_code6 = rootView.findViewById(ResourceUtils.getViewId(context, "tv_code6"));
        et_code = rootView.findViewById(ResourceUtils.getViewId(context, "et_code"));
        v1 = rootView.findViewById(ResourceUtils.getViewId(context, "v1"));
        v2 = rootView.findViewById(ResourceUtils.getViewId(context, "v2"));
        v3 = rootView.findViewById(ResourceUtils.getViewId(context, "v3"));
        v4 = rootView.findViewById(ResourceUtils.getViewId(context, "v4"));
        v5 = rootView.findViewById(ResourceUtils.getViewId(context, "v5"));
        v6 = rootView.findViewById(ResourceUtils.getViewId(context, "v6"));
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each input is moved into codes and the field is emptied again, so et_code never
                // holds more than one input at a time.
                if (editable != null && editable.length() > 0) {
                    et_code.setText("");
                    // With six entries already stored, new input is still cleared from the field
                    // but ignored, and no listener call is made.
                    if (codes.size() < 6) {
                        // A paste or autofill is split into one entry per character; characters
                        // past the sixth entry are dropped.
                        for (char c : editable.toString().toCharArray()) {
                            if (codes.size() < 6) codes.add(String.valueOf(c));
                        }
                        showCode();
                    }
                }
            }
        });
        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete acts, so one press removes one entry and not two.
                if (KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(codes.size()>0){
                        codes.remove(codes.size()-1);
                        showCode();
                        // The event is consumed only when an entry was removed. With an empty
                        // list, false lets the EditText handle delete as usual.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Emptying the list and redrawing blanks all slots, turns v1 blue and calls onInput. The
     * setText("") after that fires afterTextChanged with empty text, which does nothing.
     */
    public void clearCode() {
        codes.clear();
        showCode();
        et_code.setText("");
    }

    /**
     * Entered characters, at most six, each stored as a one-character string. The watcher, key
     * listener, showCode and getPhoneCode all share this list.
     */
    private List<String> codes = new ArrayList<>();

    /**
     * Slots beyond the list size get empty text, so with three entries slots 4 to 6 are blanked.
     * Each change to codes ends in this call, which also runs setColor and callBack.
     */
    private void showCode() {
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        String code5 = codes.size() >= 5 ? codes.get(4) : "";
        String code6 = codes.size() >= 6 ? codes.get(5) : "";
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        tv_code5.setText(code5);
        tv_code6.setText(code6);
        setColor();
        callBack();
    }

    /**
     * 设置下划线颜色
     */
    private void setColor() {
        // All underlines are reset to gray, then the one under the next empty slot turns blue. For
        // example, four entries make v5 blue.
        int colorGray = Color.parseColor("#dddddd");
        int colorBlue = Color.parseColor("#0279FF");

        v1.setBackgroundColor(colorGray);
        v2.setBackgroundColor(colorGray);
        v3.setBackgroundColor(colorGray);
        v4.setBackgroundColor(colorGray);
        v5.setBackgroundColor(colorGray);
        v6.setBackgroundColor(colorGray);
        if (codes.size() == 0) {
            v1.setBackgroundColor(colorBlue);
        }
        if (codes.size() == 1) {
            v2.setBackgroundColor(colorBlue);
        }
        if (codes.size() == 2) {
            v3.setBackgroundColor(colorBlue);
        }
        if (codes.size() == 3) {
            v4.setBackgroundColor(colorBlue);
        }
        if (codes.size() == 4) {
            v5.setBackgroundColor(colorBlue);
        }
        // With five or six entries the last underline stays blue, because there is no seventh
        // slot.
        if (codes.size() >= 5) {
            v6.setBackgroundColor(colorBlue);
        }
    }

    /**
     * Null until set, and callBack does nothing while it is null.
     */
    private OnInputListener onInputListener;

    /**
     * 返回验证码
     */
    private void callBack() {
        // Runs on every redraw. onSuccess gets the joined code only when exactly six entries
        // exist, and otherwise onInput is called, also after deletions and clearCode. For example,
        // with two entries stored, pasting "123456" adds "1" to "4", drops "5" and "6", and
        // reports "12" followed by "1234".
        if (onInputListener == null) return;
        // 成功
        if (codes.size() == 6) {
            onInputListener.onSuccess(getPhoneCode());
        }else{
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {

        /**
         * 验证码位数不够
         */
        void onInput();

        /**
         * 验证码输入成功
         *
         * @param phoneCode 返回已输入的验证码
         */
        void onSuccess(String phoneCode);
    }

    private InputMethodManager imm;

    /**
     * Focus is requested at once, but the keyboard is shown 1000 ms later through a runnable
     * posted on et_code.
     */
    public void showSoftInput() {
        if (et_code != null) {
            et_code.requestFocus();
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtils.showInputMethod(context, et_code);
                }
            }, 1000);
        }
    }

    /**
     * Joins the entries in order, so ["4","0","7"] gives "407". It returns an empty string when
     * nothing has been entered.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }
}
