/*
 * Declares four constants with no fields or methods of their own.
 */
package gui.helper;

public enum status {
	FREE, NEW, CONNECT, REM_CONNECTION;
}
