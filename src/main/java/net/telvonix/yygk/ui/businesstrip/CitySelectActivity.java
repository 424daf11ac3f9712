/*
 * Lets the user pick a province, then optionally a city and a zone, from three linked lists, and
 * returns the chosen name path and id path to the caller via setResult. The area tree is taken
 * from a SharedPreferences cache when it was stored within the last 7 days; otherwise it is
 * fetched by POST and the JSON response is cached with the current date. The three click handlers
 * share the selection indices and mark the chosen City nodes with ck, clearing the old path before
 * moving an index. getSelectPosition rebuilds both the displayed label and selectno from those
 * indices.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.City;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CitySelectActivity extends BaseActivity{
    private static final String TAG="CitySelectActivity";

    private App app;
    private HeaderLayout mHeaderLayout;
    private String title;

    private ProvinceSelectAdapter mAdapterProvince;
    private CitySelectAdapter mAdapterCity;
    private ZoneSelectAdapter mAdapterZone;
    private ProgressDialog progressDialog;
    private TextView cityselect_address;
    private ListView listviewProvince,listviewCity,listviewZone;
    /**
     * Root of the area tree (provinces, then their cities, then their zones); the province adapter
     * is handed this same list, so clearing and refilling it changes what the province list shows.
     */
    private ArrayList<City> rowsProvince = new ArrayList<City>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Each index is -1 when nothing is chosen at that level; a city is only set after a province
     * is, and a zone only after a city, because the lower lists are filled only by clicks on the
     * level above.
     */
    private int selectProvince = -1,selectCity = -1,selectZone = -1;
    private Toast myToast = null;
    /**
     * Id path of the current selection, rebuilt by getSelectPosition, e.g. "p1@c2@z3" for a zone
     * or "p1" for a province alone.
     */
    private String selectno = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityselect_activity_layout);
        app = (App) getApplication();
        // This preferences file holds "cachedate" and "cachecity", the raw area JSON read back by
        // initData.
        sharedPreferences = getSharedPreferences("PROVINCE_CITY", MODE_PRIVATE);
        editor=sharedPreferences.edit();
        title = getIntent().getStringExtra("title");
        initHeaderView();
        // Order matters: the list views and adapters must exist, and progressDialog must be
        // created, before initData, since parseResponse refreshes mAdapterProvince and
        // getDataFromService shows the dialog.
        initListView();
        initProgress();
        initData();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a province is required; a selection that stops at a province or a city is
                // still returned.
                if(selectProvince==-1){
                    myToast = Toast.makeText(CitySelectActivity.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                }else{
                    Intent i = new Intent();
                    Bundle bundle=new Bundle();
                    // The caller receives the label shown on screen under "selectaddress" and the
                    // "@"-joined id path under "selectaddressno".
                    bundle.putString("selectaddress", cityselect_address.getText().toString());
                    bundle.putString("selectaddressno",selectno);
                    i.putExtras(bundle);
                    CitySelectActivity.this.setResult(RESULT_OK, i);
                    CitySelectActivity.this.finish();
                }
            }
        });
    }
    private void initListView() {
        cityselect_address = (TextView) findViewById(R.id.cityselect_address);
        listviewProvince = (ListView) findViewById(R.id.cityselect_list_province);
        listviewCity = (ListView) findViewById(R.id.cityselect_list_city);
        listviewZone = (ListView) findViewById(R.id.cityselect_list_zone);
        mAdapterProvince = new ProvinceSelectAdapter(CitySelectActivity.this);
        mAdapterProvince.setList(rowsProvince);
        mAdapterCity = new CitySelectAdapter(CitySelectActivity.this);
        mAdapterZone = new ZoneSelectAdapter(CitySelectActivity.this);
        listviewProvince.setAdapter(mAdapterProvince);
        listviewCity.setAdapter(mAdapterCity);
        listviewZone.setAdapter(mAdapterZone);

        listviewProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the ck flags along the old path while the old indices still point at it;
                // reassigning the indices first would leave stale flags set.
                clearSelectPosition();
                selectProvince=i;
                selectCity=-1;
                selectZone=-1;
                rowsProvince.get(selectProvince).ck=true;
                mAdapterProvince.setPosition(i);
                // A new province resets the city highlight, loads that province's cities, and
                // empties the zone list until a city is picked.
                mAdapterCity.setPosition(-1);
                mAdapterCity.setList(rowsProvince.get(i).child);
                mAdapterZone.setList(null);
                cityselect_address.setText(getSelectPosition());
            }
        });
        listviewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Safe to index by selectProvince here because the city list only has rows after a
                // province click has set it.
                clearSelectPosition();
                selectCity=i;
                selectZone=-1;
                mAdapterCity.setPosition(i);
                // Clears any zone highlight and shows the zones of the clicked city.
                mAdapterZone.setPosition(-1);
                rowsProvince.get(selectProvince).ck=true;
                rowsProvince.get(selectProvince).child.get(selectCity).ck=true;
                mAdapterZone.setList(rowsProvince.get(selectProvince).child.get(i).child);
                cityselect_address.setText(getSelectPosition());
            }
        });
        listviewZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks all three nodes of the path so the flags again match the indices after the
                // clear above.
                clearSelectPosition();
                selectZone=i;
                mAdapterZone.setPosition(i);
                rowsProvince.get(selectProvince).ck=true;
                rowsProvince.get(selectProvince).child.get(selectCity).ck=true;
                rowsProvince.get(selectProvince).child.get(selectCity).child.get(selectZone).ck=true;
                cityselect_address.setText(getSelectPosition());
            }
        });
    }

    private void initData() {
        try {
            Calendar cal=Calendar.getInstance();
            Calendar today=Calendar.getInstance();
            // With no stored date the fallback comes from DateFormatUtil; the value is parsed as
            // yyyy-MM-dd, and a parse failure ends in the catch below, which fetches from the
            // server.
            String str_cachedate=sharedPreferences.getString("cachedate", DateFormatUtil.getNowDateHString());
            String str_cachecity=sharedPreferences.getString("cachecity","");
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(str_cachedate);
            cal.setTime(date);
            // The stored date parses to midnight, so the age is counted from the start of the
            // cache day and truncated at each division: 7 days 10 hours is 640800 s, 10680 min,
            // 178 h, 7 days, and the cache is still used.
            long sseconds = (today.getTimeInMillis() - cal.getTimeInMillis())/ 1000;
            long mins=sseconds / 60;
            long hours=mins/60;
            long days=hours/24;
            // cached area list is reused for up to 7 days
            if(days<=7&&!TextUtils.isEmpty(str_cachecity)){
                // Passing false keeps the original cache date, so reading from the cache never
                // extends its 7-day life.
                parseResponse(str_cachecity,false);
            }else {
                getDataFromService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or parsing the cache date falls back to a network load.
            getDataFromService();
        }
    }


    private void clearSelectPosition() {
        // Clears from the deepest level up; each step checks that its indices are set before
        // walking the tree.
        if(selectProvince!=-1&&selectCity!=-1&&selectZone!=-1)rowsProvince.get(selectProvince).child.get(selectCity).child.get(selectZone).ck=false;
        if(selectProvince!=-1&&selectCity!=-1)rowsProvince.get(selectProvince).child.get(selectCity).ck=false;
        if(selectProvince!=-1)rowsProvince.get(selectProvince).ck=false;
    }

    /**
     * Names are concatenated with no separator, while ids are joined with "@"; for province P,
     * city C and zone Z the label is "PCZ" and selectno becomes "idP@idC@idZ".
     */
    private String getSelectPosition() {
        String result="";
        // selectno is reset on every call, so it always matches the label returned.
        selectno="";
        if(selectProvince!=-1) {
            result += rowsProvince.get(selectProvince).name;
            selectno+=rowsProvince.get(selectProvince).no;
        }
        if(selectCity!=-1) {
            result +=rowsProvince.get(selectProvince).child.get(selectCity).name;
            selectno+="@"+rowsProvince.get(selectProvince).child.get(selectCity).no;
        }
        if(selectZone!=-1) {
            result +=rowsProvince.get(selectProvince).child.get(selectCity).child.get(selectZone).name;
            selectno+="@"+rowsProvince.get(selectProvince).child.get(selectCity).child.get(selectZone).no;
        }
        return result;
    }

    private void  getDataFromService(){
        // Hides any toast still on screen before starting a new load.
        if (myToast != null) {
            myToast.cancel();
        }
        // While the dialog is showing a request is taken to be running, so no second request is
        // sent.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAreaList"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    Log.e(TAG, "result = " + responseInfo.result);
                    // true marks the data as fresh from the network, so it gets cached with
                    // today's date.
                    parseResponse(responseInfo.result,true);
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    progressDialog.dismiss();
                    myToast = Toast.makeText(CitySelectActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }
            });
        }
    }


    private void parseResponse(String result,boolean fromhttp) {
        ArrayList<City> cities = new ArrayList<City>();
        ArrayList<City> zones = new ArrayList<City>();
        if (!TextUtils.isEmpty(result)) {
            try {
                // The old tree is dropped before the new one is built, so the adapter never sees
                // both mixed together.
                rowsProvince.clear();
                JSONObject jsonObject = new JSONObject(result);
                // If a "rows", "cities" or "zones" array is missing, optJSONArray returns null and
                // the length() call on it throws, which the catch below handles.
                JSONArray jar = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jar.length(); i++) {
                    City city = new City();
                    // A new list is made for each province so the provinces do not share one city
                    // list.
                    cities = new ArrayList<City>();
                    JSONObject item = jar.getJSONObject(i);
                    city.no = item.optString("id");
                    city.name = item.optString("name");

                    JSONArray jar_c = item.optJSONArray("cities");
                    for (int j = 0; j < jar_c.length(); j++) {
                        City city_c = new City();
                        // Likewise a fresh zone list per city, attached to it once its zones are
                        // read.
                        zones = new ArrayList<City>();
                        JSONObject item_c = jar_c.getJSONObject(j);
                        city_c.no = item_c.optString("id");
                        city_c.name = item_c.optString("name");

                        JSONArray jar_z = item_c.optJSONArray("zones");
                        for (int k = 0; k < jar_z.length(); k++) {
                            City city_z = new City();
                            JSONObject item_z = jar_z.getJSONObject(k);
                            city_z.no = item_z.optString("id");
                            city_z.name = item_z.optString("name");
                            zones.add(city_z);
                        }
                        city_c.child = zones;
                        cities.add(city_c);
                    }
                    city.child = cities;
                    rowsProvince.add(city);
                }
                // Only network results are written to the cache, with the current date as its
                // start.
                if(fromhttp) {
                    editor.putString("cachedate",DateFormatUtil.getNowDateHString());
                    editor.putString("cachecity", result);
                    // commit writes synchronously, so the cache is on disk before parsing returns.
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refreshes the province list even when parsing threw partway; an empty result skips
            // this and leaves the list unchanged.
            mAdapterProvince.setList(rowsProvince);
        }
    }
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }

    /**
     * Builds the same province, city and zone tree from an XML asset, using the nesting depth of
     * "array" elements to tell the levels apart: depth 0 holds province dicts, depth 1 city dicts,
     * depth 2 zone strings.
     */
    public void parse(String xmlPath) {
        // Starts at -1 so the outermost "array" brings the depth to 0, the province level.
        int leval=-1;
        City city=null,city_c=null;
        ArrayList<City> cities = new ArrayList<City>();
        ArrayList<City> zones = new ArrayList<City>();
        XmlPullParser xmlParser = Xml.newPullParser();
        InputStream in = null;
        try {
            in = this.getResources().getAssets().open(xmlPath);
            xmlParser.setInput(in, "utf-8");
            int evtType = xmlParser.getEventType();

            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        String starttag = xmlParser.getName();
                        if (starttag.equalsIgnoreCase("array")) {
                            leval++;
                            if(leval==1){
                                cities = new ArrayList<City>();
                            }else if(leval==2){
                                zones = new ArrayList<City>();
                            }
                        }
                        // A "dict" opens a province at depth 0 or a city at depth 1; its name
                        // comes from the next "string" at that depth.
                        if (starttag.equalsIgnoreCase("dict")) {
                            if(leval==0){
                                city=new City();
                                city.leval=leval;
                            }else if(leval==1){
                                city_c=new City();
                                city_c.leval=leval;
                            }
                        }else if (starttag.equalsIgnoreCase("string")) {
                            // At depths 0 and 1 a string names the open node; at depth 2 each
                            // string becomes a separate zone.
                            if(leval==0&&city!=null)city.name=xmlParser.nextText();
                            else if(leval==1&&city_c!=null)city_c.name=xmlParser.nextText();
                            else if(leval==2){
                                City zone=new City();
                                zone.leval=leval;
                                zone.name=xmlParser.nextText();
                                zones.add(zone);
                            }
                        } else if (starttag.equalsIgnoreCase("key")) {
                            if (xmlParser.nextText().equalsIgnoreCase("zipcode")) {
                                // skip the zipcode value
                                xmlParser.next();
                                xmlParser.next();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endtag = xmlParser.getName();
                        // The depth is lowered before attaching, so closing a city array (1 to 0)
                        // hands the cities to the open province, and closing a zone array (2 to 1)
                        // hands the zones to the open city.
                        if (endtag.equalsIgnoreCase("array")) {
                            leval--;
                            if(leval==0&&city!=null)city.child=cities;
                            else if(leval==1&&city_c!=null)city_c.child=zones;
                        }
                        // Closing a dict appends the finished node to its parent list and clears
                        // it so the next dict starts fresh.
                        if (endtag.equalsIgnoreCase("dict")) {
                            if(leval==0){
                                rowsProvince.add(city);
                                city=null;
                            }else if(leval==1){
                                cities.add(city_c);
                                city_c=null;
                            }
                        } else if (endtag.equalsIgnoreCase("string")) {
                            if(leval==2){}
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed whether parsing finished or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
