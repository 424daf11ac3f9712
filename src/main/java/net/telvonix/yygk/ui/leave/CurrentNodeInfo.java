/*
 * Holds the current approval node with its handler's id and name; the three-argument constructor
 * takes node, id, then name.
 */
package net.telvonix.yygk.ui.leave;

public class CurrentNodeInfo {
    public String handler;//当前预审人
    public String handlerid;//当前预审人Id
    public String approvenode;

    public CurrentNodeInfo() {
    }

    public CurrentNodeInfo(String approvenode, String handlerid, String handler) {
        this.approvenode = approvenode;
        this.handlerid = handlerid;
        this.handler = handler;
    }
}
