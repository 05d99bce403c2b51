package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

// 다이얼로그를 닫고 핸들러로 메세지를 보내는 리스너이다
final class HandlerMessageClickListener implements DialogInterface.OnClickListener {
final ATActivity activity;

  HandlerMessageClickListener(ATActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    // Dismiss comes first, then SAVE_CANCEL_AND_NOT_NOTI is queued, so the callback runs after the
    // dialog is closed.
    activity.handler.sendWhat(Constants.SAVE_CANCEL_AND_NOT_NOTI);  
  }
}
