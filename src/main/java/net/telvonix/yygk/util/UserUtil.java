/*
 * Converts JSON arrays of {"id","name"} objects into parallel id/name lists or Participant
 * objects. It also joins ids into a comma-separated string and merges one id/name list pair into
 * another without duplicating ids. Callers keep the two lists in matching order, because
 * filterUser relies on index i in the id list pairing with index i in the name list.
 */
package net.telvonix.yygk.util;

import java.util.ArrayList;

import net.telvonix.yygk.ui.evnet.Participant;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUtil {

    /*解析json格式数组到id和name集合*/
    public static void parseJsonArray2List(String json, ArrayList<String> selectuserid,ArrayList<String> selectusername) {
        // Appends to the caller's lists rather than replacing them. A parse error stops at the
        // failing element and keeps everything added so far. If only "name" is missing, that
        // element's id is added without a name.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                selectuserid.add(jsonObject.getString("id"));
                selectusername.add(jsonObject.getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins with commas and no trailing separator. ["a","b","c"] gives "a,b,c", and an empty list
     * gives "".
     */
    public static String getUserid(ArrayList<String> selectuserid) {
        String userids = "";
        for(int i=0;i<selectuserid.size();i++){
            if(i==0)
                userids = selectuserid.get(0);
            else
                userids += ","+selectuserid.get(i);
        }
        return userids;
    }

    public static ArrayList<Participant> parseJsonArray2ParticipantList(String json) {
        ArrayList<Participant> mParts = new ArrayList<>();
        // A malformed array or element is logged and the participants parsed before it are
        // returned, so the result is never null.
        try {
            mParts.clear();
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                Participant participant = new Participant();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                participant.setUserid(jsonObject.getString("id"));
                participant.setUsername(jsonObject.getString("name"));
                mParts.add(participant);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mParts;
    }

    /*过滤相同id对象*/
    public static void filterUser(ArrayList<String> fromuserid, ArrayList<String> fromusername, ArrayList<String> selectuserid,ArrayList<String> selectusername) {
        // The inner loop also sees ids appended earlier in this same call, so duplicates inside
        // the source lists are dropped too. For selected ["1"] and source ["1","2","2"], the
        // result is ["1","2"].
        for(int i = 0;i<fromuserid.size();i++){
            boolean iscontains = false;
            for (String id:selectuserid){
                iscontains = fromuserid.get(i).equals(id);
                if(iscontains)
                    break;
            }
            if(!iscontains){
                selectuserid.add(fromuserid.get(i));
                selectusername.add(fromusername.get(i));
            }
        }
    }
}
