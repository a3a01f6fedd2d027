/*
 * Single-method callback contract that receives an int location for positioning an item.
 */
package net.bravatix.interf;

public interface CommonPopupwindowDAO {
	public void positionItem(int location);
}
