/*
 * Contract for a leave-row editor: add a row, collect all rows, and receive activity results
 * forwarded by the host.
 */
package net.telvonix.yygk.ui.leave;

import android.content.Intent;

import java.util.List;

interface LeaveEdit {

    void add();

    List<LeaveDetail> getLeaves();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
