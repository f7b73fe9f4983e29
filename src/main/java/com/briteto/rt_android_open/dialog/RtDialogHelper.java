/*
 * Declares an empty public class with no fields or methods.
 */
package com.briteto.rt_android_open.dialog;

public class RtDialogHelper {
}
