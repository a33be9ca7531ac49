/*
 * Reuses the on/off screen with an instance initializer that sets key and title before onCreate
 * reads them.
 */
package com.brarelia.call.myfamilyshapecube;

/** Turns the cube's following of the finger on or off, saved under "touch_cube". */
public class Touch_true_or_not extends Tranperacy_true_or_not {

	{
		key = "touch_cube";
		title = "Touch Cube";
	}
}
