/*
 * Holds a candidate place with its coordinates and distances, ordered by comdistance so a sort
 * puts the nearest first.
 */
package net.telvonix.yygk.ui.sign;

public class StandPlaceInfo implements Comparable<StandPlaceInfo> {
    public String pkValue;
    public String placenam;
    public double latitude;
    public double longitude;
    public int distance;
    public double comdistance;

    @Override
    public int compareTo(StandPlaceInfo another) {
        // Ascending: 3.0 against 5.0 gives -1, and equal values give 0.
        return another.comdistance > comdistance ? -1 : another.comdistance < comdistance ? 1 : 0;
    }
}
