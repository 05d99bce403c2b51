/*
 * Callback to which ATHandler forwards each handled message when one is set.
 */
package kr.co.welridex.android.nbc.framework;

import android.os.Message;

/**
 * Message handler interface
 */
public interface IHandler{
    boolean handle(Message msg);
}
