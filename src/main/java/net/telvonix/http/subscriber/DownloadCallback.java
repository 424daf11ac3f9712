package net.telvonix.http.subscriber;

import java.io.File;

/**
 * 文件下载回调：onNext 收到下载完成的文件
 */
public class DownloadCallback extends SimpleSubscriber<File> {
}
