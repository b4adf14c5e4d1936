package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.entry.ChannelInfo;
import cn.dalvotor.sdk.ui.TipsDialog;

final class NoticeConfirmListener implements TipsDialog.TipsActionListener {
    final Activity activity;
    final ChannelInfo payInfo;
    final boolean sendNotice;

    NoticeConfirmListener(boolean sendNotice, Activity activity, ChannelInfo payInfo) {
        this.sendNotice = sendNotice;
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override // cn.dalvotor.sdk.ui.TipsDialog.TipsActionListener
    public void onConfirm() {
        if (this.sendNotice) {
            ApiClient.getInstance(this.activity).sendNoticeLog(1, this.payInfo.getId(), 0);
            if ("1".equals(this.payInfo.getDescription())) {
                Uri uri = Uri.parse(this.payInfo.getUrl());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.activity.startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(this.activity, WebviewPageActivity.class);
            intent2.putExtra("", this.payInfo.getUrl());
            intent2.putExtra("flag", 1);
            this.activity.startActivity(intent2);
        }
    }
}
