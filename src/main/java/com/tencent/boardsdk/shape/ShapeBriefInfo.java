/*
 * Immutable summary of a shape: its uid, sequence and a position. The two-argument constructor
 * leaves x and y at 0, so a position of 0,0 may mean none was given.
 */
package com.tencent.boardsdk.shape;

public class ShapeBriefInfo {
  private String uid;
  private long   seq;
  private float  x;
  private float  y;

  public ShapeBriefInfo(String uid, long seq){
    this.uid = uid;
    this.seq = seq;
  }


  public ShapeBriefInfo(String uid, long seq, float x, float y) {
    this.uid = uid;
    this.seq = seq;
    this.x = x;
    this.y = y;
  }

  public String getUid() {
    return uid;
  }

  public long getSeq() {
    return seq;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }


  @Override
  public String toString() {
    return "ShapeBriefInfo{" +
        "uid='" + uid + '\'' +
        ", seq=" + seq +
        ", x=" + x +
        ", y=" + y +
        '}';
  }
}
