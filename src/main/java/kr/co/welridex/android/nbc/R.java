package kr.co.welridex.android.nbc;

public final class R
{

}
