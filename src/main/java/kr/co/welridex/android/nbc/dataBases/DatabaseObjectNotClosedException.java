/*
 * Unchecked exception with only the implicit no-argument constructor, so its message is null.
 */
package kr.co.welridex.android.nbc.dataBases;

public class DatabaseObjectNotClosedException extends RuntimeException {
}
