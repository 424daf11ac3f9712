/*
 * A compound input view: a LinearLayout holding an EmotionEditText and an ImageView icon. Most
 * text setters and getters simply forward to the edit text. The constructor walks the SpeechText
 * styleable attributes that the TypedArray reports, applies each one to the edit text or the icon,
 * then applies the layout params and adds both children. Once init() has been called, tapping the
 * icon initialises nothing more but opens a RecognizerDialog from the speech SDK; recognised
 * segments are collected by their sn key and inserted at the cursor when the last one arrives. A
 * single-line setting lays the icon out beside the text; any other line count puts it below the
 * text, aligned right.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.emoji.EmotionEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechText extends LinearLayout {
    private EmotionEditText editText;
    private ImageView icon;

    /**
     * Pixel sizes copied into iconlp by setParams. They stay at 20 px unless the icon width or
     * height attributes are set.
     */
    private int iconHeight = 20, iconWidth = 20;
    /**
     * These two params objects are shared state. setOrient mutates them, possibly several times
     * while the attributes are read, and setParams attaches them to the children.
     */
    private LayoutParams textlp = new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT),
            iconlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

    /**
     * Kept for the toast and the recognizer dialog, both created after construction.
     */
    private Context context;

    public SpeechText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Both children are created before the attribute loop, because every case in the loop
        // writes to one of them.
        editText = new EmotionEditText(context);
        icon = new ImageView(context);

        // Removes the edit text's default background, so only this layout's own background is
        // visible.
        editText.setBackground(null);
        // 获取自定义属性和默认值
        setOrient(0);

        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.SpeechText);

        // getIndexCount covers only the attributes actually set on this view, so an absent
        // attribute never reaches the switch and keeps the field or child default.
        int len = typeArray.getIndexCount();
        for (int i = 0; i < len; i++) {
            int attr = typeArray.getIndex(i);
            int dis;
            // 属性下标对应 R.styleable.SpeechText 中的顺序
            switch (attr) {
                case R.styleable.SpeechText_st15Text: // 文字
                    setText(typeArray.getString(R.styleable.SpeechText_st15Text));
                    break;
                case R.styleable.SpeechText_st14Lines: // 行数
                    // A value of 1 makes setLines switch to horizontal layout; any other value,
                    // including the default 0, keeps it vertical.
                    setLines(typeArray.getInteger(R.styleable.SpeechText_st14Lines, 0));
                    // setLines centres the text for one line; a gravity from the layout wins.
                    if (typeArray.hasValue(R.styleable.SpeechText_st12Gravity)) {
                        setGravity(typeArray.getInteger(R.styleable.SpeechText_st12Gravity, Gravity.LEFT));
                    }
                    break;
                case R.styleable.SpeechText_st13MaxLength: // 最大长度
                    // The default of Integer.MAX_VALUE applies only if the value cannot be read as
                    // an integer. The new array replaces any filters already on the edit text.
                    int n = typeArray.getInteger(R.styleable.SpeechText_st13MaxLength, Integer.MAX_VALUE);
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(n);
                    editText.setFilters(filters);
                    break;
                case R.styleable.SpeechText_st06Padding: // 文字内边距
                    // Because setPadding is overridden, this pads the edit text on all four sides,
                    // not the layout itself.
                    dis = dp2px(typeArray, R.styleable.SpeechText_st06Padding, 0);
                    setPadding(dis, dis, dis, dis);
                    break;
                case R.styleable.SpeechText_st07PaddingLeft:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st07PaddingLeft, 0);
                    // Changes only the left side and keeps the edit text's current top, right and
                    // bottom. When several padding attributes are set, each one overwrites what
                    // the ones before it produced.
                    setPadding(dis, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
                    break;
                case R.styleable.SpeechText_st09PaddingRight:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st09PaddingRight, 0);
                    setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), dis, editText.getPaddingBottom());
                    break;
                case R.styleable.SpeechText_st08PaddingTop:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st08PaddingTop, 0);
                    setPadding(editText.getPaddingLeft(), dis, editText.getPaddingRight(), editText.getPaddingBottom());
                    break;
                case R.styleable.SpeechText_st10PaddingBottom:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st10PaddingBottom, 0);
                    setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(), dis);
                    break;
                case R.styleable.SpeechText_st12Gravity: // 对齐方式
                    setGravity(typeArray.getInteger(R.styleable.SpeechText_st12Gravity, Gravity.LEFT));
                    break;
                case R.styleable.SpeechText_st01Hint: // 提示文字
                    setHint(typeArray.getString(R.styleable.SpeechText_st01Hint));
                    break;
                case R.styleable.SpeechText_st04TextSize: // 文字大小
                    // sp2px already returns pixels, and setTextSize applies the value as
                    // COMPLEX_UNIT_PX, so the size is not scaled a second time.
                    setTextSize(sp2px(typeArray, R.styleable.SpeechText_st04TextSize));
                    break;
                case R.styleable.SpeechText_st03TextColor: // 文字颜色
                    setTextColor(typeArray.getColor(R.styleable.SpeechText_st03TextColor, Color.BLACK));
                    break;
                case R.styleable.SpeechText_st05HintColor: // 提示文字颜色
                    setHintTextColor(typeArray.getColor(R.styleable.SpeechText_st05HintColor, Color.GRAY));
                    break;
                case R.styleable.SpeechText_st11Ellipsize: // 省略方式
                    // 1 maps to END, 2 to MIDDLE, and 0 or any other value to START.
                    int ellipsize = typeArray.getInt(R.styleable.SpeechText_st11Ellipsize, 0);
                    TextUtils.TruncateAt at = TextUtils.TruncateAt.START;
                    if (ellipsize == 1) {
                        at = TextUtils.TruncateAt.END;
                    } else if (ellipsize == 2) {
                        at = TextUtils.TruncateAt.MIDDLE;
                    }
                    setEllipsize(at);
                    break;
                case R.styleable.SpeechText_st02Editable: // 是否可编辑
                    // The same flag enables or disables the icon as well, so a view that cannot be
                    // edited also blocks speech input.
                    editText.setEnabled(typeArray.getBoolean(R.styleable.SpeechText_st02Editable, true));
                    icon.setEnabled(typeArray.getBoolean(R.styleable.SpeechText_st02Editable, true));
                    break;
                case R.styleable.SpeechText_st00Icon: // 图标
                    int src = typeArray.getResourceId(R.styleable.SpeechText_st00Icon, 0);
                    // If the resource id cannot be resolved, getResourceId returns 0 and the
                    // launcher icon is shown instead.
                    icon.setImageResource(src > 0 ? src : R.drawable.ic_launcher);
                    break;
                case R.styleable.SpeechText_st21IconWidth: // 图标宽度
                    // The value is only stored here; it reaches the icon in setParams after the
                    // loop.
                    iconWidth = dp2px(typeArray, R.styleable.SpeechText_st21IconWidth, 40);
                    break;
                case R.styleable.SpeechText_st22IconHeight: // 图标高度
                    iconHeight = dp2px(typeArray, R.styleable.SpeechText_st22IconHeight, 40);
                    break;
                case R.styleable.SpeechText_st16IconPadding: // 图标内边距
                    dis = dp2px(typeArray, R.styleable.SpeechText_st16IconPadding, 0);
                    // This pads the icon itself, unlike the text padding cases above, which go
                    // through the overridden setPadding.
                    icon.setPadding(dis, dis, dis, dis);
                    break;
                case R.styleable.SpeechText_st17IconPaddingLeft:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st17IconPaddingLeft, 0);
                    icon.setPadding(dis, icon.getPaddingTop(), icon.getPaddingRight(), icon.getPaddingBottom());
                    break;
                case R.styleable.SpeechText_st19IconPaddingRight:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st19IconPaddingRight, 0);
                    icon.setPadding(icon.getPaddingLeft(), icon.getPaddingTop(), dis, icon.getPaddingBottom());
                    break;
                case R.styleable.SpeechText_st18IconPaddingTop:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st18IconPaddingTop, 0);
                    icon.setPadding(icon.getPaddingLeft(), dis, icon.getPaddingRight(), icon.getPaddingBottom());
                    break;
                case R.styleable.SpeechText_st20IconPaddingBottom:
                    dis = dp2px(typeArray, R.styleable.SpeechText_st20IconPaddingBottom, 0);
                    icon.setPadding(icon.getPaddingLeft(), icon.getPaddingTop(), icon.getPaddingRight(), dis);
                    break;
            }
        }
        // Must run after the loop, so that the orientation chosen by setLines and the icon size
        // attributes are already in textlp and iconlp.
        setParams();
        addView(editText);
        addView(icon);

        // Recycled last, after every read from the array.
        typeArray.recycle();
    }

    /**
     * getDimension already converts the XML unit to pixels, and applyDimension with
     * COMPLEX_UNIT_PX returns that value unchanged; the cast then truncates it. For example, 10dp
     * at density 1.5 gives 15.0 and therefore 15, while 5dp at density 1.5 gives 7.5 and therefore
     * 7.
     */
    public int dp2px(TypedArray typeArray, int styleable, int defValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                typeArray.getDimension(styleable, defValue), getResources()
                        .getDisplayMetrics());
    }

    /**
     * The fallback is 16sp converted to pixels, for example 32 px at a scaled density of 2.0.
     * getDimensionPixelSize converts the attribute's own unit.
     */
    public int sp2px(TypedArray typeArray, int styleable) {
        int defaut = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, getResources().getDisplayMetrics());
        return typeArray.getDimensionPixelSize(styleable, defaut);
    }

    /**
     * Delegates with null attrs, so the loop reads nothing and the view keeps its defaults:
     * vertical layout and a 20 px icon.
     */
    public SpeechText(Context context) {
        this(context, null);
    }

    /**
     * Holds the most recently opened dialog. Each tap replaces it.
     */
    private RecognizerDialog iatDialog;
    /**
     * 用HashMap存储听写结果
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(context, "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The constructors do not call this, so the icon has no click handler until a caller invokes
     * it. It registers the SDK utility with an app id string before setting the handler.
     */
    public void init() {
        SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APPID");
        //1.创建RecognizerDialog对象
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new recognizer dialog is created on every tap, and its segments start afresh.
                mIatResults.clear();
                // The dialog is built with this view's context and the shared init listener.
                iatDialog = new RecognizerDialog(context, mInitListener);
                iatDialog.setListener(new RecognizerDialogListener() {

                    String resultJson = "[";

                    @Override
                    public void onResult(RecognizerResult recognizerResult, boolean b) {

                        // The text of this one segment, as extracted by JsonParser from the raw
                        // result string.
                        String text = JsonParser.parseIatResult(recognizerResult.getResultString());

                        String sn = null;
                        // 读取json结果中的sn字段
                        try {
                            // A missing sn field gives an empty-string key. A parse failure leaves
                            // sn null, which HashMap accepts as a key.
                            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mIatResults.put(sn, text);

                        // The full text is rebuilt from every stored segment on each callback, so
                        // a revised segment replaces its earlier version in the output.
                        StringBuffer resultBuffer = new StringBuffer();
                        for (String key : mIatResults.keySet()) {
                            resultBuffer.append(mIatResults.get(key));
                        }
                        // b is the SDK's last-result flag. Only then is the accumulated text
                        // written into the field, once.
                        if (b) {
                            String str = resultBuffer.toString();
                            Editable editable;
                            editable = editText.getEditableText();//获取EditText的文字
                            // getSelectionStart returns -1 when there is no cursor; that fails the
                            // range check, and the text is appended instead.
                            int StartInt = editText.getSelectionStart();
                            if (StartInt >= 0 && StartInt <= editable.length()) {
                                editable.insert(StartInt, str);//光标所在位置插入文字
                            } else {
                                editable.append(str);//将文字插在原来文字的后面
                            }
                            editText.requestFocus();//获取焦点
                            // For example, with text "ab", the cursor at 1 and the result "cd",
                            // the field becomes "acdb" and the cursor moves to 3, just after the
                            // inserted text.
                            int newCursorPositon = StartInt + str.length();
                            editText.setSelection(newCursorPositon);//重新设置光标位置
                        }
                    }

                    @Override
                    public void onError(SpeechError speechError) {
                        speechError.getPlainDescription(true);
                    }
                });

                iatDialog.show();
            }
        });
    }

    // 1 表示横向排列，其他值为纵向排列
    public void setOrient(int orientation) {
        // In horizontal mode the text takes its width from weight 1 and fills the height, and the
        // icon sits centred vertically beside it.
        if (orientation == 1) {
            setOrientation(LinearLayout.HORIZONTAL);
            // Because setGravity is overridden, this centres the edit text's content vertically,
            // not the children of this layout.
            setGravity(Gravity.CENTER_VERTICAL);
            textlp.height = LayoutParams.FILL_PARENT;
            textlp.weight = 0;
            textlp.weight = 1;
            iconlp.gravity = Gravity.CENTER_VERTICAL;

        } else {
            setOrientation(LinearLayout.VERTICAL);

            // In vertical mode the text fills the width and takes all the remaining height through
            // height 0 and weight 1, leaving the icon below it, aligned right.
            textlp.width = LayoutParams.FILL_PARENT;
            textlp.height = 0;
            textlp.weight = 1;
            iconlp.gravity = Gravity.RIGHT;
        }
    }

    /**
     * Attaches the shared params objects and copies the current iconWidth and iconHeight into
     * iconlp.
     */
    public void setParams() {
        editText.setLayoutParams(textlp);
        iconlp.width = iconWidth;
        iconlp.height = iconHeight;
        icon.setLayoutParams(iconlp);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public CharSequence getHint() {
        return editText.getHint();
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        editText.setTextColor(colors);
    }

    public final ColorStateList getTextColors() {
        return editText.getTextColors();
    }

    public float getTextSize() {
        return editText.getTextSize();
    }

    public void setTextSize(float size) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setHintTextColor(ColorStateList colors) {
        editText.setHintTextColor(colors);
    }

    public final ColorStateList getHintTextColors() {
        return editText.getHintTextColors();
    }

    public float getTextScaleX() {
        return editText.getTextScaleX();
    }

    public void setTextScaleX(float size) {
        editText.setTextScaleX(size);
    }

    public void setTypeface(Typeface tf) {
        editText.setTypeface(tf);
    }

    public Typeface getTypeface() {
        return editText.getTypeface();
    }

    /**
     * Overridden to pad the edit text, so padding set through this method never applies to the
     * layout or the icon.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        editText.setPadding(left, top, right, bottom);
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        editText.setEllipsize(ellipsis);
    }

    /**
     * Overridden to affect only the edit text's text alignment; the layout's own child gravity is
     * never set through this method.
     */
    @Override
    public void setGravity(int gravity) {
        editText.setGravity(gravity);
    }

    @Override
    public void setFadingEdgeLength(int length) {
        editText.setFadingEdgeLength(length);
    }

    public void setMaxLines(int maxlines) {
        editText.setMaxLines(maxlines);
    }

    public int getMaxLines() {
        return editText.getMaxLines();
    }

    /**
     * Also switches the layout: 1 line gives the horizontal arrangement and any other count gives
     * the vertical one. Both the attribute loop and callers at runtime go through here.
     */
    public void setLines(int lines) {
        editText.setLines(lines);
        setOrient(lines == 1 ? 1 : 0);
    }

    public void setMinLines(int minlines) {
        editText.setMinLines(minlines);
    }

    public int getMinLines() {
        return editText.getMinLines();
    }

    public void setLineSpacing(float add, float mult) {
        editText.setLineSpacing(add, mult);
    }

    public final void append(CharSequence text) {
        editText.append(text);
    }

    public void append(CharSequence text, int start, int end) {
        editText.append(text, start, end);
    }

    public float getLineSpacingMultiplier() {
        return editText.getLineSpacingMultiplier();
    }

    public float getLineSpacingExtra() {
        return editText.getLineSpacingExtra();
    }

    public final void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Returns the edit text's live Editable, so changes made to it show up in the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    public ImageView getIcon() {
        return icon;
    }

    /**
     * Only reassigns the field. The ImageView added as a child in the constructor stays in the
     * layout, and later calls that use the field act on the new object.
     */
    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public EmotionEditText getEditText() {
        return editText;
    }

    /**
     * Only reassigns the field. The child added in the constructor stays in place, while the
     * forwarding setters and getters then use the new object.
     */
    public void setEditText(EmotionEditText editText) {
        this.editText = editText;
    }
}
