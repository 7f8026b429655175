/*
 * Lets an adapter give the swipe layout resource id for an item position.
 */
package galtenor.bodong.com.test;

public interface SwipeAdapterInterface {
	int getSwipeLayoutResourceId(int position);
}
