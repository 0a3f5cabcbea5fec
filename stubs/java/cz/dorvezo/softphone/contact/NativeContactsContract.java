/*
 * Stand-in for the engine's NativeContactsContract (native): which contacts the engine asks the app to pick.
 * Nothing built reads it; the engine stand-in only passes it through.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.ali.Pointer;

public class NativeContactsContract extends Pointer {
}
