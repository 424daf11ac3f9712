/*
 * Binds a key and a TextView to parallel lists of option numbers and names, where one index is one
 * option, plus the chosen number, which starts empty.
 */
package net.telvonix.yygk.entity;

import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerSelectedInfo {
    public String key;
    public TextView textView;
    public String selectNo = "";
    public ArrayList<String> no_results = new ArrayList<String>();
    public ArrayList<String> name_results = new ArrayList<String>();

    public SpinnerSelectedInfo(String key, TextView textView) {
        this.key = key;
        this.textView = textView;
    }

    public SpinnerSelectedInfo(String key, TextView textView, ArrayList<String> no_results, ArrayList<String> name_results) {
        this.key = key;
        this.textView = textView;
        // Stores the passed lists themselves in place of the empty defaults, so later changes to
        // them show here too.
        this.no_results = no_results;
        this.name_results = name_results;
    }

    public SpinnerSelectedInfo(String key, TextView textView, String[] no_array, String[] name_array) {
        this.key = key;
        this.textView = textView;
        // Loops over no_array's length and copies both arrays in step, so {"1","2"} with {"A","B"}
        // gives [1,2] and [A,B]; a name_array shorter than no_array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < no_array.length; i++) {
            this.no_results.add(no_array[i]);
            this.name_results.add(name_array[i]);
        }
    }
}
