/*
 * Links a screen's tagged views to the String fields of an entity class by matching each view's
 * tag to a field name. The constructor stores the root view and then runs bindWithBean, which maps
 * each matched tag to the field it should display and flags keys that look like codes (NO/ID
 * suffixes). All view lookups go through a tag-to-view cache that getCachedView fills on demand.
 * updateWithBean copies entity fields onto the views, reflectViewToBean copies view text back, and
 * getValueAndEmptyHint checks a required field and marks its container. The remaining methods
 * enable or disable whole view trees or tagged views.
 */
package net.telvonix.yygk.ui.view;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.telvonix.yygk.R;

/**
 * 界面控件管理器
 * 主要功能：
 * 1.遍历界面上的EditText及TextView，key-value值映射其实体类的成员变量
 * 2.界面控件缓存，提高再次使用时的查找速度
 */

public class ViewManager {
   /**
    * Cache of tag to view; an entry is added only when a lookup finds a view, so a missing tag is
    * searched for again on every call.
    */
   private  ArrayMap<String, View> viewArrayMap = new ArrayMap<>();
   /**
    * Tag to field name used for display; each entry starts as name to itself and may be redirected
    * by bindWithBean to a companion name field.
    */
   private Map<String, String> keyValueMap = new HashMap<String, String>();
    private View contentView;
    /**
     * Only keys containing an underscore get an entry here; reflectViewToBean treats a missing
     * entry as not NO/ID.
     */
    private Map<String,Boolean> keyNoMap=new HashMap<>();//<tag,是否为NO/ID类字段>
    public ViewManager(View contentView,@NonNull  Class claz){
        this.contentView=contentView;
        // contentView must be assigned first, because binding looks views up under it.
        bindWithBean(claz);
    }

    /**
     * Disables leaf views only; the ViewGroups themselves keep their enabled state.
     * unBlockView(ViewGroup) below walks the tree the same way.
     */
    public void blockAllChildView(ViewGroup viewGroup){
        for (int i=0;i<viewGroup.getChildCount();i++){
            if(viewGroup.getChildAt(i) instanceof ViewGroup){
                blockAllChildView((ViewGroup)viewGroup.getChildAt(i));
            }else{
                viewGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    public void unBlockView(ViewGroup viewGroup){
        for (int i=0;i<viewGroup.getChildCount();i++){
            if(viewGroup.getChildAt(i) instanceof ViewGroup){
                unBlockView((ViewGroup)viewGroup.getChildAt(i));
            }else{
                viewGroup.getChildAt(i).setEnabled(true);
            }
        }
    }

    public void unBlockView(List<String> list){
        unBlockView(contentView,list);
    }

    /**
     * Enables each view whose tag is listed. A text view without a hint gets a generic input
     * prompt if it is an EditText and a select prompt otherwise. Tags that are not found are
     * skipped, and a null list does nothing.
     */
    public void unBlockView(View rootView,List<String> list){
        if(list==null){
            return;
        }
        for(String tag:list){
            View view= rootView.findViewWithTag(tag);
            if(view!=null){
                view.setEnabled(true);
                if(view instanceof TextView){
                    CharSequence charSequence=((TextView) view).getHint();
                    CharSequence hintTxt=view instanceof EditText?"请输入":"请选择";
                    ((TextView) view).setHint(TextUtils.isEmpty(charSequence)?hintTxt:charSequence);
                }
            }
        }
    }

    public String[] getValueAndEmptyHint(String matched){
        return getValueAndEmptyHint(contentView,matched);
    }

    /** 获取控件值及提示信息
     */
    public String[] getValueAndEmptyHint(View rootView,String matched){
        String hintInfo="";
        String value="";
        // The view always comes from the cache under contentView; rootView is used only to find
        // the label. The result is {text, hint}, and a missing or non-text view yields two empty
        // strings.
        View view=getCachedView(matched);
        if(view!=null&&view instanceof TextView){
            value=((TextView)view).getText().toString();
            String label=getTagLabel(rootView,matched);
            ViewGroup parent= (ViewGroup) view.getParent();
                // Hidden views never produce a hint and leave the parent background untouched.
                if(!view.isShown()){
                    hintInfo="";
                }else {
                    // For an empty value the hint is built from the label; for example, label "姓名"
                    // on an EditText gives "请输入姓名". The parent container gets the error
                    // background, which is reset to none once the field has text.
                    if(TextUtils.isEmpty(value)){
                        if(!TextUtils.isEmpty(label)){
                             hintInfo=view instanceof EditText?"请输入"+label:"请选择"+label;
                        }else{
                            hintInfo="请将必填信息填写完整";
                        }
                        parent.setBackgroundResource(R.drawable.error_bg);
                    }else {
                        parent.setBackgroundResource(0);
                    }
                }
        }
        return new String[]{value, hintInfo};
    }

    /**
     * 将实体类中的数据加载到界面
     */
    public void updateWithBean(Object obj){
        // For each bound tag this reads the entity field named by the mapped value, so a code view
        // redirected to a name field shows the name. Hidden or non-text views are skipped, a null
        // field value leaves the text unchanged, and a missing field only prints a stack trace.
        for (String key : keyValueMap.keySet()) {
            View child=getCachedView(key);
            if(child!=null&&child instanceof TextView&&child.isShown()){
                String value=keyValueMap.get(key);
                try {
                    Field field=obj.getClass().getDeclaredField(value);
                    field.setAccessible(true);
                    Object object=  field.get(obj);
                    if(object!=null){
                        ((TextView)child).setText(object.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 将界面上的控件值反射到实体类中
     */
    public void reflectViewToBean(Object obj){
        View child;
        for (String key : keyValueMap.keySet()) {
            child=getCachedView(key);
            if(child!=null&&child instanceof TextView&&child.isShown()){
                String value=keyValueMap.get(key);
                // Only tags still mapped to themselves are written back; tags redirected to a name
                // field are display-only.
                if(key.equals(value)){
                    // Keys flagged NO/ID are skipped unless specialTag accepts them; keys with no
                    // flag are written.
                    if(!Boolean.TRUE.equals(keyNoMap.get(key))||specialTag(key)){//非NO/ID类字段或特殊字段
                    invokeSetMethod(obj, value, ((TextView) child).getText().toString());
                }
            }
        }
    }
    }

    /**反射设置对象属性
     */
    public void invokeSetMethod(Object obj, String key, String value) {
        // getDeclaredField does not search superclasses. A failure such as a missing field or a
        // type mismatch on set is printed and ignored.
        try {
            Field field=obj.getClass().getDeclaredField(key);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面控件缓存，提高再次使用时的查找速度
     */

    public View getCachedView(String matched){
        View cachedView=viewArrayMap.get(matched);
        if(cachedView==null){
            cachedView=contentView.findViewWithTag(matched);
             if(cachedView!=null){
                viewArrayMap.put(matched, cachedView);
            }
        }
        return cachedView;
    }
    public Map<String, String> getKeyValueMap(){
        return keyValueMap;
    }
    public ArrayMap<String, View> getViewArrayMap() {
        return viewArrayMap;
    }
    /**
     * Empties only the view cache; the tag-to-field bindings remain, and views are found again on
     * the next lookup.
     */
    public void clear(){
        viewArrayMap.clear();
    }

    /**关联界面控件与数据实体属性
     * @param claz 数据实体 Class
     */
    private void bindWithBean(Class claz) {
        List<String> fieldNameList = new ArrayList<>();
        Field[] fields = claz.getDeclaredFields();
        // Only String fields are considered. A field is bound only if a view tagged with its name
        // exists, and that lookup also seeds the cache.
        for(Field field:fields){
            field.setAccessible(true); //设置些属性是可以访问的
            if(field.getType()== String.class){
                String name = field.getName();
                fieldNameList.add(name);
                View child=getCachedView(name);
                if(child!=null){
                    keyValueMap.put(name, name);
                }
            }
        }
        // Second pass over the bound keys only, using fieldNameList (every String field name) to
        // check candidates. The put calls overwrite values of existing keys and do not alter the
        // key set being iterated.
        Iterator iterator=keyValueMap.keySet().iterator();
        while (iterator.hasNext()){
            String key= (String) iterator.next();
            // Splits at the last underscore and keeps the underscore in the suffix. "DEPT_NO"
            // gives prefix "DEPT" and suffix "_NO", which becomes "_NAM", so the key is redirected
            // to DEPT_NAM if that field exists. A suffix without NO or ID, such as "_TYPE",
            // becomes "_TYPENAM" and the key is flagged not NO/ID. Keys without an underscore keep
            // their self-mapping and get no flag.
            int index=key.lastIndexOf("_");
            if (index>=0){
                String subStr=key.substring(index);
                String preStr=key.substring(0,index);
                boolean isNoId=true;
                // replace changes every occurrence inside the suffix, and any suffix containing
                // NO, such as "_NOTE", is also flagged NO/ID.
                if(subStr.contains("NO")){
                    subStr=subStr.replace("NO", "NAM");
                }else if(subStr.contains("ID")){
                    subStr=subStr.replace("ID", "NAM");
                }else{
                    subStr=subStr+"NAM";
                    isNoId=false;
                }
                keyNoMap.put(key,isNoId);
                String newKey=preStr+subStr;
                if(fieldNameList.contains(newKey)){
                    keyValueMap.put(key, newKey);
                }else{
                    // Fallback for NO/ID keys only: the whole key plus NAM, so "DEPT_ID" tries
                    // "DEPT_IDNAM".
                    String newKey2=key+"NAM";
                    if(isNoId&&fieldNameList.contains(newKey2)){
                        keyValueMap.put(key,newKey2);
                    }
                }
            }
        }
    }
    private String getTagLabel(View rootView,String id){
        // The label comes from the view tagged "<id>_LABEL" and is cut before the first '(' or, if
        // there is none, before the first ':'; for example, "电话(必填)" becomes "电话". Without a label
        // view the result is an empty string.
        String labelStr=id+"_LABEL";
        View view=rootView.findViewWithTag(labelStr);
        String label="";
        if(view!=null&&view instanceof TextView){
            label=((TextView)view).getText().toString();
            if(label!=null){
                if(label.indexOf("(")>-1){
                    label=label.substring(0, label.indexOf("("));
                }else if(label.indexOf(":")>-1){
                    label=label.substring(0, label.indexOf(":"));
                }
            }
        }
        return label;
    }
    private boolean specialTag(String tag){
        // Tags written back even when flagged NO/ID: exactly TEL_ID, TTK_ID, or any tag ending in
        // NOT.
        return !TextUtils.isEmpty(tag)&&("TEL_ID".equals(tag)||"TTK_ID".equals(tag)||tag.endsWith("NOT"));
    }
}
