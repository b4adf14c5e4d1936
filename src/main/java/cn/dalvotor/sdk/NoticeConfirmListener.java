/*
 * Handles confirming a notice dialog. Without a URL it does nothing. With one it logs the click
 * through ApiClient; a description of "1" then opens the URL in an external app through a VIEW
 * intent, and any other value opens it in WebviewPageActivity with flag 1.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.entry.ChannelInfo;
import cn.dalvotor.sdk.ui.TipsDialog;

final class NoticeConfirmListener implements TipsDialog.TipsActionListener {
    final Activity activity;
    final ChannelInfo notice;
    final boolean hasUrl;

    NoticeConfirmListener(boolean hasUrl, Activity activity, ChannelInfo notice) {
        this.hasUrl = hasUrl;
        this.activity = activity;
        this.notice = notice;
    }

    @Override // cn.dalvotor.sdk.ui.TipsDialog.TipsActionListener
    public void onConfirm() {
        if (this.hasUrl) {
            // The log is sent before either launch, so it is sent even if starting the activity
            // then fails.
            ApiClient.getInstance(this.activity).sendNoticeLog(1, this.notice.getId(), 0);
            if ("1".equals(this.notice.getDescription())) {
                Uri uri = Uri.parse(this.notice.getUrl());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.activity.startActivity(intent);
                return;
            }
            Intent intent = new Intent(this.activity, WebviewPageActivity.class);
            intent.putExtra("", this.notice.getUrl());
            intent.putExtra("flag", 1);
            this.activity.startActivity(intent);
        }
    }
}
