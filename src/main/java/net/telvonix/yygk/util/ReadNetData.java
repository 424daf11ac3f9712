/*
 * Converts JSON strings from the server into entity objects: a flat user list, a company list, and
 * an Organize holding both departments and users. Each parser catches JSONException and returns
 * whatever it had built so far, never null. Malformed input therefore gives an empty or partial
 * result rather than an error.
 */
package net.telvonix.yygk.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.entity.Organize;
import net.telvonix.yygk.entity.SortUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadNetData {
    /**
     * Expects an object whose attribName key holds an array of user objects. Every field uses
     * optString, so a missing key becomes an empty string, but an array element that isn't an
     * object throws and ends the loop.
     */
    public static List<SortUser> parseJsonToList(String jsonStr, String attribName) {
        List<SortUser> userList = new ArrayList<SortUser>();
        try {
            JSONObject paramJsObj = new JSONObject(jsonStr);
            JSONArray jsonArray = paramJsObj.getJSONArray(attribName);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SortUser tempUser = new SortUser();
                tempUser.setId(jsonObject.optString("id"));
                tempUser.setName(jsonObject.optString("name"));
                tempUser.setPosition(jsonObject.optString("position"));
                tempUser.setOrgNo(jsonObject.optString("orgNo"));
                tempUser.setDept(jsonObject.optString("dept"));
                tempUser.setOrgName(jsonObject.optString("orgName"));
                tempUser.setPhone(jsonObject.optString("phone"));
                tempUser.setCloudSta(jsonObject.optString("cloudSta"));
                tempUser.setEmail(jsonObject.optString("email"));
                userList.add(tempUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Logged under the same fixed tag whichever caller passed the JSON.
            Log.e("ContactFragment", "json解析错误");
        }

        return userList;
    }

    /**
     * Expects a top-level array. The uppercase NAME and ID keys are required: a missing one throws
     * and stops parsing, keeping the companies already added.
     */
    public static List<Company> parseJsonToCom(String jsonStr){
        List<Company> companies = new ArrayList<Company>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i=0;i<array.length();i++){
                Company c = new Company();
                JSONObject object = array.getJSONObject(i);
                c.setCompanyName(object.getString("NAME"));
                c.setId(object.getString("ID"));
                companies.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companies;
    }
    /**
     * Expects an object with both a "depts" and a "users" array. Department id, name and leafage,
     * and user id and name, are required, while the other user fields are optional. If depts
     * fails, users is never read. The lists are attached after the try, so the result always has
     * both lists set, possibly empty.
     */
    public static Organize parseJsonToOrg(String jsonStr) {

        Organize organize=new Organize();
        List<Company> companies = new ArrayList<Company>();
        List<SortUser> sortUsers=new ArrayList<SortUser>();
        try {
            JSONObject jsonObject=new JSONObject(jsonStr);
            JSONArray deptArray=jsonObject.getJSONArray("depts");
            for(int i=0;i<deptArray.length();i++){
                JSONObject dept=deptArray.getJSONObject(i);
                Company company=new Company();
                company.setId(dept.getString("id"));
                company.setCompanyName(dept.getString("name"));
                company.setLeafage(dept.getString("leafage"));
                companies.add(company);
            }
            JSONArray userArray=jsonObject.getJSONArray("users");
            for(int i=0;i<userArray.length(); i++){
                JSONObject user=userArray.getJSONObject(i);
                SortUser tempSortUser=new SortUser();
                tempSortUser.setId(user.getString("id"));
                tempSortUser.setName(user.getString("name"));
                tempSortUser.setPosition(user.optString("position"));
                tempSortUser.setOrgNo(user.optString("orgNo"));
                tempSortUser.setDept(user.optString("dept"));
                tempSortUser.setOrgName(user.optString("orgName"));
                tempSortUser.setPhone(user.optString("phone"));
                tempSortUser.setCloudSta(user.optString("cloudSta"));
                tempSortUser.setEmail(user.optString("email"));
                sortUsers.add(tempSortUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        organize.setCompanyList(companies);
        organize.setSortUserList(sortUsers);
        return organize;
    }
}
