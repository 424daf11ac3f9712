/*
 * Represents a uid and seq pair naming one stroke, written as a flat JSON object.
 */
package com.tencent.boardsdk.report;

import org.json.JSONException;
import org.json.JSONObject;

/*
[{
        "uid" : "...",
        "seq" : 1580457679801
        }
*/
public class UidSeqReportData extends WbReportData {

    public String uid;

    /**
     * Separate from the base seq, which stays 0; toJson writes this value under the "seq" key.
     */
    public long seq2;

    public UidSeqReportData() {
    }

    public UidSeqReportData(String uid, long seq) {
        this.uid = uid;
        this.seq2 = seq;
    }

    public UidSeqReportData fromJson(JSONObject json) throws JSONException {
        uid = json.getString("uid");
        seq2 = json.getLong("seq");

        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = new JSONObject();
        top.put("uid", uid);
        top.put("seq", seq2);
        return top;
    }
}
