package com.tencent.bugly.imsdk.proguard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class x {

  private static boolean l = false;
  private static String h;
  private static Context j;

  private static StringBuilder e;

  private static StringBuilder d;
  private static String k;
  private static String i;
  private static a g;
  private static SimpleDateFormat b = null;
  private static int m;
  private static boolean f;
  public static boolean a_4 = true;
  private static int c = 5120;

  private static Object n = new Object();

  static {
    try {
      b = new SimpleDateFormat("MM-dd HH:mm:ss");
    } catch (Throwable th) {
    }
  }

  private static boolean b(String level, String tag, String message) {
    try {
      com.tencent.bugly.imsdk.crashreport.common.info.a info = com.tencent.bugly.imsdk.crashreport.common.info.a.b();
      if (!(info == null || info.C == null)) {
        return info.C.appendLogToNative(level, tag, message);
      }
    } catch (Throwable th) {
      if (!w.a(th)) {
        th.printStackTrace();
      }
    }
    return false;
  }

  public static synchronized void a(Context context) {
    if (!l && context != null && a_4) {
      try {
        e = new StringBuilder(0);
        d = new StringBuilder(0);
        j = context;
        com.tencent.bugly.imsdk.crashreport.common.info.a info = com.tencent.bugly.imsdk.crashreport.common.info.a.a(j);
        h = info.d;
        i = "";
        k = j.getFilesDir().getPath() + "/buglylog_" + h + "_" + i + ".txt";
        m = android.os.Process.myPid();
      } catch (Throwable th) {
      }
      l = true;
    }
  }

  public static void a(int size) {
    synchronized (n) {
      c = size;
      if (size < 0) {
        c = 0;
      } else if (size > 10240) {
        c = 10240;
      }
    }
  }

  public static void a(String level, String tag, Throwable th) {
    if (th != null) {
      String message = th.getMessage();
      if (message == null) {
        message = "";
      }
      a(level, tag, message + "\n" + y.b(th));
    }
  }

  public static synchronized void a(String level, String tag, String message) {
    if (l && a_4) {
      b(level, tag, message);
      long tid = (long) android.os.Process.myTid();
      d.setLength(0);
      if (message.length() > 30720) {
        message = message.substring(message.length() - 30720, message.length());
      }
      Date date = new Date();
      String time = b != null ? b.format(date) : date.toString();
      StringBuilder sb = d;
      sb.append(time);
      sb.append(" ");
      sb.append(m);
      sb.append(" ");
      sb.append(tid);
      sb.append(" ");
      sb.append(level);
      sb.append(" ");
      sb.append(tag);
      sb.append(": ");
      sb.append(message);
      sb.append("\u0001\r\n");
      final String line = d.toString();
      synchronized (n) {
        e.append(line);
        if (e.length() > c && !f) {
          f = true;
          // Flush the buffered lines to the log file on a background thread.
          v.a().a(new Runnable() {
            public void run() {
              synchronized (x.n) {
                try {
                  if (x.g == null) {
                    a logFile = new a(x.k);
                    x.g = logFile;
                  } else if (x.g.b == null || x.g.b.length() + x.e.length() > x.g.e) {
                    x.g.a();
                  }

                  if (x.g.a) {
                    x.g.a(x.e.toString());
                    x.e.setLength(0);
                  } else {
                    x.e.setLength(0);
                    x.e.append(line);
                  }

                  x.f = false;
                } catch (Throwable th) {
                }

              }
            }
          });
        }
      }
    }
  }


  public static byte[] a(boolean includeFile) {
    byte[] bytes = null;
    if (!a_4) {
      return null;
    }
    synchronized (n) {
      try {
        File file = (!includeFile || g == null || !g.a) ? null : g.b;
        if (!(e.length() == 0 && file == null)) {
          bytes = y.a(file, e.toString());
        }
      } catch (Throwable th) {
      }
    }
    return bytes;
  }


  public static final class a {
    private String c = null;
    private File b = null;
    private long e = 30720L;
    private long d = 0L;
    private boolean a = false;


    public a(String path) {
      if (path != null && !path.equals("")) {
        this.c = path;
        this.a = this.a();
      }
    }

    // Recreates an empty log file at the configured path.
    private synchronized boolean a() {
      boolean created = false;

      try {
        this.b = new File(this.c);
        if (this.b.exists() && !this.b.delete()) {
          this.a = false;
          return created;
        }

        if (!this.b.createNewFile()) {
          this.a = false;
          return created;
        }
      } catch (Throwable th) {
        this.a = false;
        return created;
      }

      return true;
    }

    public final synchronized boolean a(String text) {
      boolean written = false;
      if (this.a) {
        FileOutputStream stream = null;

        try {
          stream = new FileOutputStream(this.b, true);
          byte[] bytes = text.getBytes("UTF-8");
          stream.write(bytes);
          stream.flush();
          stream.close();
          this.d += (long) bytes.length;
        } catch (Throwable th) {
          this.a = false;
          return written;
        } finally {
          if (stream != null) {
            try {
              stream.close();
            } catch (IOException ioe) {
            }
          }

        }

        written = true;
      }

      return written;
    }
  }
}
