/*
 * Empty configuration class with no fields or methods.
 */
package kr.co.welridex.android.nbc.common;

public class ATConfig {
}
