/*
 * Pair of command and sub-command strings, set once in the constructor and serialised as a JSON
 * object with the keys cmd and sub_cmd.
 */
package com.tencent.boardsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandMessage {

    private String cmd;
    private String subCmd;

    public CommandMessage(String cmd, String subCmd) {
        this.cmd = cmd;
        this.subCmd = subCmd;
    }

    public String getCmd() {
        return cmd;
    }

    public String getSubCmd() {
        return subCmd;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null value leaves its key out, because org.json's put with a null value removes the
        // key.
        jsonObject.put("cmd", cmd);
        jsonObject.put("sub_cmd", subCmd);

        return jsonObject;
    }
}
