package kr.co.welridex.android.nbc;

/**
 * Empty resource class; it declares no members at all.
 */
public final class R$dimen
{

}
