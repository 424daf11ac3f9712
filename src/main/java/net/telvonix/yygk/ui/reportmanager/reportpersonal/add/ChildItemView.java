/*
 * Defines a repeatable block of child rows on the report form: add a row, expose its view, and
 * turn rows into and from a JSONArray.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 子item接口
 */
interface ChildItemView {
    void onNewItemAdd();
    View getView();
    JSONArray getData() throws JSONException;
    void setData(JSONArray jsonArray);

}
